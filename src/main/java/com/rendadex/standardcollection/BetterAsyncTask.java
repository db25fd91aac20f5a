/*
 * Template for background jobs. The optional progress dialog opens on the main thread before the
 * job, and the subclass's doCheckedInBackground runs off that thread. On completion the dialog
 * closes and exactly one of handleError or after receives the outcome.
 */
package com.rendadex.standardcollection;

import android.content.Context;
import android.os.AsyncTask;

import com.rendadex.standardcollection.widget.CustomProgressDialog;

/**
 * @ClassName: BetterAsyncTask
 * @Description: 异步任务基类，可在执行时显示加载框，异常交给handleError
 *
 */
public abstract class BetterAsyncTask<P, Pr, R> extends AsyncTask<P, Pr, R> {
	private Context context;
	private boolean mIsShow;
	private CustomProgressDialog mDialog;
	private Exception error;

	public BetterAsyncTask(Context context, boolean mIsShow) {
		this.context = context;
		this.mIsShow = mIsShow;
	}

	@Override
	protected void onPreExecute() {
		if (mIsShow) {
			mDialog = new CustomProgressDialog(context);
			mDialog.setMessage("加载中...");
			mDialog.show();
		}
	}

	@Override
	protected final R doInBackground(P... params) {
		try {
			return doCheckedInBackground(context, params);
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	protected R doCheckedInBackground(Context context, P... params) throws Exception {
		return null;
	}

	@Override
	protected void onPostExecute(R result) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// A stored error takes precedence; in that case the result is null, because the catch
		// block returned null.
		if (error != null) {
			error.printStackTrace();
			handleError(context, error);
		} else {
			after(context, result);
		}
	}

	protected abstract void handleError(Context context, Exception error);

	protected abstract void after(Context context, R result);
}
