/*
 * Stand-in for the androidbase library's AdThread (no registry serves it): runs a task's get()
 * on a thread of its own, then its update() on the main thread.
 */
package com.androidbase.task;

import android.os.Handler;
import android.os.Looper;

public class AdThread {

	public void execute(final AdTaskItem item) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				item.listener.get();
				main.post(new Runnable() {
					@Override
					public void run() {
						item.listener.update();
					}
				});
			}
		}.start();
	}
}
