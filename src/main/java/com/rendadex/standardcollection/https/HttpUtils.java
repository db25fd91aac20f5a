/*
 * Performs a blocking HTTP GET and returns the whole response body decoded as UTF-8. It must run
 * off the main thread, which is why the activities call it from doCheckedInBackground.
 */
package com.rendadex.standardcollection.https;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @ClassName: HttpUtils
 * @Description: 网络请求
 *
 */
public class HttpUtils {

	/** GET请求，返回内容文本 */
	public static String getByHttpClient(Context context, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			// Runs whether reading succeeds or throws, so the connection is released either way.
			conn.disconnect();
		}
	}
}
