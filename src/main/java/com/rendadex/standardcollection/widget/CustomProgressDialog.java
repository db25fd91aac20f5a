/*
 * A title-less progress dialog with a transparent window background and a message line, which can
 * be shown at once or after a delay. The delay is handled by posting one reused Runnable to a
 * Handler; when it fires, it calls show(). Calling setCountdownBeforeShow again first removes any
 * pending post, so at most one delayed show is queued. cancelShowing removes that post and
 * dismisses the dialog.
 */
package com.rendadex.standardcollection.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendadex.standardcollection.R;

/**
 * 自定义的ProgressDialog，样式是透明背景，无标题
 *
 * 特有功能： 调用setCountdownBeforeShow方法后，可指定等待时间再显示ProgressDialog
 *
 */
public class CustomProgressDialog extends Dialog {
	@SuppressWarnings("unused")
	private static final String TAG = CustomProgressDialog.class.getSimpleName();

	private LinearLayout title_layout;
	private TextView message;
	private ImageView img;

	private long countDown = 0;

	private Handler mHandler;
	private ShowDialogRunnable showDelayedRunnable;
	private int padding = 0;

	public CustomProgressDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog);
		getWindow().setBackgroundDrawableResource(R.color.transparent);

		// The no-argument Handler uses the Looper of the constructing thread, so the delayed show
		// runs on that thread.
		mHandler = new Handler();

		// The message view is looked up here, so the other constructors can call setMessage only
		// after this(context) has run.
		message = (TextView) findViewById(R.id.custom_dialog_message);
		// Converts 15 sp to pixels using the display metrics; for example, a scaled density of 2
		// gives 30 px.
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, context.getResources().getDisplayMetrics());

	}

	public CustomProgressDialog(Context context, CharSequence title, CharSequence message) {
		this(context);
		setTitle(title);
		setMessage(message);
	}

	public CustomProgressDialog(Context context, int title_ressource, int message_ressource) {
		this(context);
		setTitle(title_ressource);
		setMessage(message_ressource);
	}

	/**
	 * 设置加载提示信息
	 *
	 * @param message
	 */
	public void setMessage(CharSequence message) {
		this.message.setText(message);
	}

	/**
	 * 设置加载提示信息
	 *
	 * @param ressourceId
	 */
	public void setMessage(int ressourceId) {
		message.setText(ressourceId);
	}

	/**
	 * 设置Dialog的背景
	 *
	 * @param drawableRessource
	 */
	public void setBackgroundDrawableRessource(int drawableRessource) {
		getWindow().setBackgroundDrawableResource(drawableRessource);
	}

	/**
	 * 指定等待时间后再显示Dialog，单位毫秒
	 *
	 * @param milli
	 */
	public void setCountdownBeforeShow(long milli) {
		// The stored value is only reported by getCountDownBeforeShow; the post below uses milli
		// directly.
		this.countDown = milli;
		if (showDelayedRunnable != null) {
			mHandler.removeCallbacks(showDelayedRunnable);
		}
		if (showDelayedRunnable == null) {
			showDelayedRunnable = new ShowDialogRunnable();
		}
		// With milli = 500, the dialog shows about 500 ms later, unless cancelShowing or another
		// call to this method removes the post first.
		mHandler.postDelayed(showDelayedRunnable, milli);
	}

	/**
	 * 取消倒计时的显示Runnable
	 */
	public void cancelShowing() {
		// Removes a still-pending delayed show, and dismiss hides the dialog if it is already
		// visible.
		mHandler.removeCallbacks(showDelayedRunnable);
		dismiss();
	}

	/**
	 * 得到设置的等待时间
	 *
	 * @return
	 */
	public long getCountDownBeforeShow() {
		return countDown;
	}

	/**
	 * A single instance is kept and reused, so removeCallbacks can match the exact Runnable that
	 * was posted.
	 */
	private class ShowDialogRunnable implements Runnable {

		@Override
		public void run() {
			CustomProgressDialog.this.show();
		}
	}

}
