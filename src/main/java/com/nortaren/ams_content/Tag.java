/*
 * Name/value pair with no setters, kept in a ResultMetadata's tag list.
 */
package com.nortaren.ams_content;

public class Tag {

	private String name;
	private String value;

	public Tag(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
