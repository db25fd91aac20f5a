/*
 * Stand-in for the androidbase library's FileDownloader (no registry serves it): downloads a
 * DownFile into external storage download/cache_files/<file name>, going on from the length
 * already saved with an HTTP Range request. One thread whatever the thread count asked.
 */
package com.androidbase.download;

import android.content.Context;
import android.os.Environment;

import com.androidbase.view.listener.AdDownloadProgressListener;

import java.io.File;

public class FileDownloader {
	private final DownFile downFile;
	private final File saveFile;
	private final DownFileDao dao;
	private DownloadThread thread;
	private boolean flag = true;

	public FileDownloader(Context context, DownFile downFile, String fileName, int threadNum) {
		this.downFile = downFile;
		this.dao = DownFileDao.getInstance(context);
		File dir = new File(Environment.getExternalStorageDirectory(), "download" + File.separator + "cache_files");
		dir.mkdirs();
		this.saveFile = new File(dir, fileName);
		if (!saveFile.exists() || saveFile.length() < downFile.getDownLength()) {
			downFile.setDownLength(0);
		}
		dao.save(downFile);
	}

	/** Downloads the rest of the file, reporting the bytes held after each block. */
	public void download(AdDownloadProgressListener listener) throws Exception {
		if (!flag) {
			return;
		}
		thread = new DownloadThread(this, downFile.getDownUrl(), saveFile, downFile.getDownLength(), listener);
		thread.start();
		thread.join();
		if (thread.getError() != null) {
			throw thread.getError();
		}
	}

	void update(int downLength) {
		downFile.setDownLength(downLength);
		dao.save(downFile);
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public DownloadThread getThreads() {
		return thread;
	}
}
