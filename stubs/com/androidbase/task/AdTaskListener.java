/*
 * Stand-in for the androidbase library's AdTaskListener (no registry serves it): get() runs in
 * the background, update() on the main thread after it.
 */
package com.androidbase.task;

public interface AdTaskListener {
	void get();

	void update();
}
