/*
 * Holds the metadata found for one fingerprint id. The id is fixed at construction, while title,
 * artist, cover and tags stay null until they are set.
 */
package com.nortaren.ams_content;

import java.io.File;
import java.util.List;

public class ResultMetadata {

	private String fpId;
	private String title;
	private String artist;
	/**
	 * A local file; the test expects it inside the app cache directory.
	 */
	private File cover;
	private List<Tag> tags;

	public ResultMetadata(String fpId) {
		this.fpId = fpId;
	}

	public String getFpId() {
		return fpId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public File getCover() {
		return cover;
	}

	public void setCover(File cover) {
		this.cover = cover;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}
}
