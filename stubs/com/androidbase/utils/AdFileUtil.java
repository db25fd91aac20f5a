/*
 * Stand-in for the androidbase library's AdFileUtil (no registry serves it): the file length
 * that a URL's server gives.
 */
package com.androidbase.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdFileUtil {

	public static int getContentLengthFormUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			return conn.getContentLength();
		} finally {
			conn.disconnect();
		}
	}
}
