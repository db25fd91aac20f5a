/*
 * Builds a view intent for a local file, with the MIME type guessed from its extension.
 */
package com.rendadex.standardcollection.widget;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * @ClassName: AndroidFileUtil
 * @Description: 用对应类型的应用打开文件
 *
 */
public class AndroidFileUtil {

	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}
}
