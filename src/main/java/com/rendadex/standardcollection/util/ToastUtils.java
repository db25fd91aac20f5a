/*
 * Shows a short toast with the given text; the tasks' after and error methods call it on the main
 * thread.
 */
package com.rendadex.standardcollection.util;

import android.content.Context;
import android.widget.Toast;

/**
 * @ClassName: ToastUtils
 * @Description: 提示
 *
 */
public class ToastUtils {

	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
