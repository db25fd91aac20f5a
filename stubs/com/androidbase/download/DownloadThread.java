/*
 * Stand-in for the androidbase library's DownloadThread (no registry serves it): fetches a URL
 * from a start offset with an HTTP Range request and writes it into the file at that offset.
 */
package com.androidbase.download;

import com.androidbase.view.listener.AdDownloadProgressListener;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	private final FileDownloader downloader;
	private final String downUrl;
	private final File saveFile;
	private final AdDownloadProgressListener listener;
	private int downLength;
	private volatile boolean flag = true;
	private Exception error;

	public DownloadThread(FileDownloader downloader, String downUrl, File saveFile, int downLength,
			AdDownloadProgressListener listener) {
		this.downloader = downloader;
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.downLength = downLength;
		this.listener = listener;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(downUrl).openConnection();
			if (downLength > 0) {
				conn.setRequestProperty("Range", "bytes=" + downLength + "-");
			}
			InputStream in = conn.getInputStream();
			RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
			try {
				file.seek(downLength);
				byte[] buffer = new byte[8192];
				int len;
				while (flag && (len = in.read(buffer)) != -1) {
					file.write(buffer, 0, len);
					downLength += len;
					downloader.update(downLength);
					if (listener != null) {
						listener.onDownloadSize(downLength);
					}
				}
			} finally {
				file.close();
				in.close();
			}
		} catch (Exception e) {
			error = e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	Exception getError() {
		return error;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
