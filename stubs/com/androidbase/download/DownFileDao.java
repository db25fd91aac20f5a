/*
 * Stand-in for the androidbase library's DownFileDao (no registry serves it): keeps each
 * download's progress in SQLite, one row per URL, through the FinalDb stand-in.
 */
package com.androidbase.download;

import android.content.Context;

import net.tsz.afinal.FinalDb;

public class DownFileDao {
	private static final String DB_NAME = "download.db";
	private final Context context;

	private DownFileDao(Context context) {
		this.context = context;
	}

	public static DownFileDao getInstance(Context context) {
		return new DownFileDao(context);
	}

	/** The stored download of this URL, or null. */
	public synchronized DownFile getDownFile(String downUrl) {
		for (DownFile downFile : FinalDb.create(context, DB_NAME, false).findAll(DownFile.class)) {
			if (downFile.getDownUrl().equals(downUrl)) {
				return downFile;
			}
		}
		return null;
	}

	/** Stores the download, replacing the row kept for its URL. */
	public synchronized void save(DownFile downFile) {
		FinalDb db = FinalDb.create(context, DB_NAME, false);
		DownFile old = getDownFile(downFile.getDownUrl());
		if (old != null) {
			db.delete(old);
		}
		downFile.setId(0);
		db.save(downFile);
	}
}
