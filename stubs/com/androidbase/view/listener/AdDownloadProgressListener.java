/*
 * Stand-in for the androidbase library's AdDownloadProgressListener (no registry serves it).
 */
package com.androidbase.view.listener;

public interface AdDownloadProgressListener {
	/** The bytes of the file held so far. */
	void onDownloadSize(int readsize);
}
