/*
 * Looks up metadata for a fingerprint id from a CSV service at baseURL, turning each record's
 * first two columns into a Tag. getMetadata takes the cover, title and artist tags out of that
 * list and puts them on a ResultMetadata, downloading the cover into the app cache directory; the
 * remaining tags go on as a list. setBaseURL must be called with a non-empty value first, or
 * getTags throws an IllegalArgumentException that getMetadata does not catch.
 */
package com.nortaren.ams_content;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.csvreader.CsvReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class MetadataServiceClient {

	private String baseURL = null;

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public ResultMetadata getMetadata(Context ctx, String fpId) {
		ResultMetadata result = new ResultMetadata(fpId);
		List<Tag> tags = null;
		try {
			tags = getTags(fpId);
		} catch (IOException e) {
			Log.w(getClass().getName(), "cannot get tags for fingerprint: " + fpId, e);
		}
		if (tags != null) {
			// Iterating over a copy lets matched tags be removed from the original list without a
			// ConcurrentModificationException.
			List<Tag> tagsCopy = new ArrayList<Tag>(tags);
			for (Tag tag: tagsCopy) {
				if ("cover".equals(tag.getName())) {
					try {
						result.setCover(downloadRemoteFile(ctx, tag.getValue()));
						// Removal comes only after a successful download, so a cover tag whose
						// download fails stays in the returned tags.
						tags.remove(tag);
					} catch (IOException e) {
						Log.w(getClass().getName(), "invalid cover url '" + tag.getValue() + "'", e);
					}
				}
				if ("title".equals(tag.getName())) {
					result.setTitle(tag.getValue());
					tags.remove(tag);
				}
				if ("artist".equals(tag.getName())) {
					result.setArtist(tag.getValue());
					tags.remove(tag);
				}
			}
			// When getTags fails or returns null, no tag list is set on the result.
			result.setTags(tags);
		}
		return result;
	}

	private List<Tag> getTags(String fpId) throws IOException {
		if (this.baseURL == null || this.baseURL.length() == 0) {
			throw new IllegalArgumentException("baseURL must not be empty");
		}
		// fpId is appended as one encoded path segment after the base URL's path.
		Uri uri = Uri.parse(this.baseURL).buildUpon().appendPath(fpId).build();
		Log.d(getClass().getName(), "getTags uri:" + uri.toString());
		InputStream in = null;
		try {
			in = NetTools.getUrlHTTPInputStream(uri.toString(), "text/csv");
			// A null stream means the service returned no content, so getMetadata leaves the tags
			// unset.
			if (in == null)
				return null;
			CsvReader r = new CsvReader(in, Charset.forName("UTF-8"));
			List<Tag> tags = new ArrayList<Tag>();
			while (r.readRecord()) {
				tags.add(new Tag(r.get(0), r.get(1)));
			}
			return tags;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {}
		}
	}

	private File downloadRemoteFile(Context context, String remoteUrl) throws IOException {
		// The cache file is named after the URL-encoded remote URL, so requesting the same URL
		// again reuses the same file.
		File tempFile = new File(context.getCacheDir(), URLEncoder.encode(remoteUrl));
		Log.d(getClass().getName(), "downloadRemoteFile: '" + remoteUrl + "' -> '" + tempFile + "' exists: " + tempFile.exists());
		if (tempFile.exists())
			return tempFile;
		FileOutputStream fout = new FileOutputStream(tempFile);
		InputStream in = null;
		try {
			in = NetTools.getUrlHTTPInputStream(remoteUrl, null);
			if (in == null)
				throw new IOException("no content for '" + remoteUrl + "'");
			pipeFile(in, fout);
		} catch (IOException e) {
			// don't keep an incomplete file in the cache
			fout.close();
			tempFile.delete();
			throw e;
		}
		return tempFile;
	}

	private void pipeFile(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			int read = 0;
			// The loop stops at end of stream (-1), but it also stops if a read returns 0.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			// Closing both streams here means downloadRemoteFile does not close them itself after
			// a successful copy.
			out.close();
			in.close();
		}
	}
}
