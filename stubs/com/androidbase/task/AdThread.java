/*
 * Stand-in for the androidbase library's AdThread (no registry serves it): runs a task's get()
 * in the background, then its update() on the main thread.
 */
package com.androidbase.task;

import android.os.AsyncTask;

public class AdThread extends AsyncTask<AdTaskItem, Void, AdTaskItem> {

	@Override
	protected AdTaskItem doInBackground(AdTaskItem... items) {
		items[0].listener.get();
		return items[0];
	}

	@Override
	protected void onPostExecute(AdTaskItem item) {
		item.listener.update();
	}
}
