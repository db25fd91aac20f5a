/*
 * Login screen. The login button sends the URL-encoded username and an MD5 hex of the password to
 * the server in a LoginAction. That task decrypts the reply and, on success, stores the user's
 * profile fields in preferences before opening the main tab screen and closing itself. The
 * register button swaps this screen for the registration page.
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
import com.rendadex.standardcollection.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LoginActivity
 * @Description: 登录页面
 *
 */
public class LoginActivity extends BaseActivity {

	private EditText usernameEt;
	private EditText passwordEt;
	private Activity mActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		usernameEt = (EditText) findViewById(R.id.username);
		passwordEt = (EditText) findViewById(R.id.pass);

		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the username needs Uri.encode; the MD5 output is lowercase hex and fits in
				// a URL unescaped.
				new LoginAction(mActivity, true).execute(Config.LOGIN + "&username="
						+ Uri.encode(usernameEt.getText().toString()) + "&password="
						+ Utils.MD5(passwordEt.getText().toString()));
			}
		});

		findViewById(R.id.reg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(RegActivity.class);
				// finish takes the login screen off the back stack, so going back from
				// registration does not return here.
				finish();
			}
		});
	}

	private class LoginAction extends BetterAsyncTask<Object, Void, String> {

		public LoginAction(Context context, boolean mIsShow) {
			super(context, mIsShow);
		}

		@Override
		protected String doCheckedInBackground(Context context, Object... args) throws Exception {
			super.doCheckedInBackground(context, args);
			return DES.getDES(HttpUtils.getByHttpClient(mActivity, args[0].toString()), Config.DES_KEY);
		}

		/**
		 * Network or decrypt failures show the generic error text from Config.
		 */
		@Override
		protected void handleError(Context context, Exception error) {
			ToastUtils.show(mActivity, Config.ERROR);
		}

		@Override
		protected void after(Context context, String result) {
			try {
				JSONObject jsons = new JSONObject(result);
				if (StringUtils.isEquals(jsons.getString("ret"), "0")) {
					ToastUtils.show(mActivity, "登录成功");
					// These keys are the ones other screens read back, for example userId in
					// DetailActivity and the profile fields in UserCenterUpdateActivity. Each
					// getString throws if its key is absent, which stops the writes at that point
					// and skips opening the main screen.
					PreferencesUtils.putString(mActivity, "userId", jsons.getString("user_id"));
					PreferencesUtils.putString(mActivity, "userType", jsons.getString("user_type"));
					PreferencesUtils.putString(mActivity, "userMobile", jsons.getString("mobile"));
					PreferencesUtils.putString(mActivity, "regDate", jsons.getString("reg_date"));
					PreferencesUtils.putString(mActivity, "colCount", jsons.getString("col_count"));
					PreferencesUtils.putString(mActivity, "realName", jsons.getString("real_name"));
					PreferencesUtils.putString(mActivity, "address", jsons.getString("address"));
					PreferencesUtils.putString(mActivity, "email", jsons.getString("email"));
					PreferencesUtils.putString(mActivity, "col_standard_ids", jsons.getString("col_standard_ids"));
					// Opened only after every key is stored, so the main screen starts with the
					// full set.
					openActivity(FragmentTabActivity.class);
					finish();
				} else {
					ToastUtils.show(mActivity, jsons.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
