/*
 * Profile edit screen. The fields start from the values stored in preferences at login, and the
 * save button sends all four, URL-encoded, to the server through UpdateAction. A successful reply
 * copies the same field values back into preferences before opening the user center and closing.
 * The preference keys match those that LoginAction writes.
 */
package com.rendadex.standardcollection.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rendadex.standardcollection.BaseActivity;
import com.rendadex.standardcollection.BetterAsyncTask;
import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.config.Config;
import com.rendadex.standardcollection.https.HttpUtils;
import com.rendadex.standardcollection.util.DES;
import com.rendadex.standardcollection.util.PreferencesUtils;
import com.rendadex.standardcollection.util.StringUtils;
import com.rendadex.standardcollection.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: UserCenterUpdateActivity
 * @Description: 修改个人资料
 *
 */
public class UserCenterUpdateActivity extends BaseActivity {

	private EditText realname;
	private EditText mobile;
	private EditText address;
	private EditText email;
	private Activity mActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter_update);

		realname = (EditText) findViewById(R.id.realname);
		// A missing preference gives null, which setText shows as an empty field.
		realname.setText(PreferencesUtils.getString(mActivity, "realName"));
		mobile = (EditText) findViewById(R.id.mobile);
		mobile.setText(PreferencesUtils.getString(mActivity, "userMobile"));
		address = (EditText) findViewById(R.id.address);
		address.setText(PreferencesUtils.getString(mActivity, "address"));
		email = (EditText) findViewById(R.id.email);
		email.setText(PreferencesUtils.getString(mActivity, "email"));

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user id comes from preferences and is not encoded. The four edited values
				// are encoded, so spaces or ampersands in them do not break the query.
				new UpdateAction(mActivity, true).execute(Config.UPDATEUSER + "?Action=UPDATEUSER&user_id="
						+ PreferencesUtils.getString(mActivity, "userId")
						+ "&real_name=" + Uri.encode(realname.getText().toString())
						+ "&mobile=" + Uri.encode(mobile.getText().toString())
						+ "&address=" + Uri.encode(address.getText().toString())
						+ "&email=" + Uri.encode(email.getText().toString()));
			}
		});
	}

	private class UpdateAction extends BetterAsyncTask<Object, Void, String> {

		public UpdateAction(Context context, boolean mIsShow) {
			super(context, mIsShow);
		}

		@Override
		protected String doCheckedInBackground(Context context, Object... args) throws Exception {
			super.doCheckedInBackground(context, args);
			return DES.getDES(HttpUtils.getByHttpClient(mActivity, args[0].toString()), Config.DES_KEY);
		}

		/**
		 * On failure the fields and preferences stay as they were, with no message.
		 */
		@Override
		protected void handleError(Context context, Exception error) {
		}

		@Override
		protected void after(Context context, String result) {
			try {
				JSONObject jsons = new JSONObject(result);
				if (StringUtils.isEquals(jsons.getString("ret"), "0")) {
					// The fields are read again when the reply arrives, so any text edited while
					// the request ran is what gets stored, not necessarily what was sent.
					PreferencesUtils.putString(mActivity, "realName", realname.getText().toString());
					PreferencesUtils.putString(mActivity, "userMobile", mobile.getText().toString());
					PreferencesUtils.putString(mActivity, "address", address.getText().toString());
					PreferencesUtils.putString(mActivity, "email", email.getText().toString());
					ToastUtils.show(mActivity, "修改成功");
					openActivity(UserCenterActivity.class);
					// After opening the user center, finish takes this editor off the back stack.
					finish();
				} else {
					ToastUtils.show(mActivity, jsons.getString("msg"));
				}
			} catch (JSONException e) {
				// A reply without ret leaves the screen open and only logs.
				e.printStackTrace();
			}
		}
	}
}
