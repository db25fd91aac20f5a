/*
 * Stand-in for the androidbase library's AdTaskItem (no registry serves it): a task for AdThread.
 */
package com.androidbase.task;

public class AdTaskItem {
	public AdTaskListener listener;
}
