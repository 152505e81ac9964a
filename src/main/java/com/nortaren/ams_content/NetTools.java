/*
 * Opens a URL as an HTTP stream, optionally setting the Accept header.
 */
package com.nortaren.ams_content;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetTools {

	public static InputStream getUrlHTTPInputStream(String url, String accept) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (accept != null)
			conn.setRequestProperty("Accept", accept);
		// Any status but 200 drops the connection and returns null, so callers must check for
		// null.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		return conn.getInputStream();
	}
}
