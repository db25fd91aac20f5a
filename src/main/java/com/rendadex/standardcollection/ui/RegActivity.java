/*
 * Collects a username, password and mobile number, sends them to the registration endpoint and,
 * when the server answers ret "0", logs the same user in straight away. The register button builds
 * a query string in getRegInfo, which also stores the entered values in fields. RegAction fetches
 * the URL off the main thread and passes the reply through DES.getDES. Its after() then starts
 * LoginAction with getLoginInfo, which reuses those stored fields. A successful login saves the
 * returned profile in preferences, opens FragmentTabActivity and finishes this screen. The back
 * button and the system back key both go to LoginActivity.
 */
package com.rendadex.standardcollection.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * @ClassName: RegActivity
 * @Description: 注册页面
 *
 */
public class RegActivity extends BaseActivity {

	private EditText usernameEt;
	private EditText passwordEt;
	private EditText mobileEt;
	

	/**
	 * Filled by getRegInfo on each register tap and read again by getLoginInfo, so the automatic
	 * login uses the values that were registered, even if the text boxes are edited before the
	 * reply arrives.
	 */
	private String username;
	private String password;
	private String mobile;
	/**
	 * Lets the inner task classes reach this activity as a Context for toasts, HTTP calls and
	 * preferences.
	 */
	private Activity mActivity = this;
	
	private LinearLayout back;//返回键
	private TextView reg;//注册按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		
		usernameEt = (EditText)findViewById(R.id.username);
		passwordEt = (EditText)findViewById(R.id.pass);
		mobileEt = (EditText)findViewById(R.id.mobile);
		
		back = (LinearLayout)findViewById(R.id.back);
		// Opens the login screen and finishes this one, the same path onBackPressed takes.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActivity(LoginActivity.class);
				finish();
			}
		});
		
		reg = (TextView)findViewById(R.id.reg);
		reg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap starts a new task; the parameter string begins with '&', so it is
				// appended to whatever query Config.REG already ends with.
				new RegAction(RegActivity.this,true).execute(Config.REG+getRegInfo());
				
			}
		});
		
	}
	
	/**
	 * 获取注册参数
	 * @return
	 */
	private String getRegInfo(){
		username = usernameEt.getText().toString();
		password = passwordEt.getText().toString();
		mobile = mobileEt.getText().toString();
		// Username and mobile are percent-encoded, so "a b" becomes "a%20b", while the password
		// appears only as the output of Utils.MD5, not as typed.
		return "&username="+Uri.encode(username)+"&password="+Utils.MD5(password)+"&mobile="+Uri.encode(mobile);
	}
	
	/**
	 * 获取登录参数
	 * @return
	 */
	private String getLoginInfo(){
		// Must run after getRegInfo, because it reads the username and password that call stored
		// rather than the text boxes.
		return "&username="+Uri.encode(username)+"&password="+Utils.MD5(password);
	}
	
	
	@Override
	public void onBackPressed() { 
		openActivity(LoginActivity.class);
		finish();
	}

	
	private class RegAction extends BetterAsyncTask<Object, Void, String>{

		public RegAction(Context context, boolean mIsShow) {
			super(context, mIsShow);
		}
		
		@Override
		protected String doCheckedInBackground(Context context, Object... args)
				throws Exception {
			super.doCheckedInBackground(context, args);
			// The raw GET response is passed through DES.getDES with Config.DES_KEY; the resulting
			// text is what after() parses as JSON.
			String result = DES.getDES(HttpUtils.getByHttpClient(RegActivity.this,args[0].toString()),Config.DES_KEY);
			System.out.println("返回结果："+result);
			return result;
		}

		@Override
		protected void handleError(Context context, Exception error) {
			// Any exception from the request or the DES step ends here with the generic
			// Config.ERROR toast, and nothing is retried.
			ToastUtils.show(mActivity, Config.ERROR);
		}

		@Override
		protected void after(Context context, String result) {

			// A null result does nothing: no toast and no login.
			if(result!=null){
				try {
					JSONObject jsons = new JSONObject(result);
					// Only ret "0" counts as success; any other value shows the server's msg and
					// leaves the user on this screen.
					if(StringUtils.isEquals(jsons.getString("ret"), "0")){
						ToastUtils.show(RegActivity.this, "注册成功");

						// Chains straight into login with the same credentials, so a successful
						// registration ends on the main tabs without a second form.
						new LoginAction(RegActivity.this.mActivity,true).execute(Config.LOGIN+getLoginInfo());	
						
					}else{
						ToastUtils.show(RegActivity.this, jsons.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
	}
	
	
	private class LoginAction extends BetterAsyncTask<Object, Void, String>{

		public LoginAction(Context context, boolean mIsShow) {
			super(context, mIsShow);
		}
		
		@Override
		protected String doCheckedInBackground(Context context, Object... args)
				throws Exception {
			super.doCheckedInBackground(context, args);
			// Same request and DES handling as RegAction, but against Config.LOGIN.
			String result = DES.getDES(HttpUtils.getByHttpClient(RegActivity.this.mActivity,args[0].toString()),Config.DES_KEY);
			System.out.println("返回结果："+result);
			return result;
		}

		@Override
		protected void handleError(Context context, Exception error) {
			ToastUtils.show(mActivity, Config.ERROR);
		}

		@Override
		protected void after(Context context, String result) {

			if(result!=null){
				try {
					JSONObject jsons = new JSONObject(result);
					// On ret "0" the tab activity is opened first and the profile is saved
					// afterwards; getString throws when a key is absent, so a reply missing any of
					// these fields stops the remaining writes and skips finish().
					if(StringUtils.isEquals(jsons.getString("ret"), "0")){
						ToastUtils.show(RegActivity.this.mActivity, "登录成功");
						openActivity(FragmentTabActivity.class);
						
						// SearchFragment reads this userId key back to build its search requests.
						PreferencesUtils.putString(RegActivity.this.mActivity, "userId", jsons.getString("user_id"));
						PreferencesUtils.putString(RegActivity.this.mActivity, "userType", jsons.getString("user_type"));
						PreferencesUtils.putString(RegActivity.this.mActivity, 
								"userMobile", jsons.getString("mobile"));
						PreferencesUtils.putString(RegActivity.this.mActivity, 
								"regDate", jsons.getString("reg_date"));
						PreferencesUtils.putString(RegActivity.this.mActivity, 
								"colCount", jsons.getString("col_count"));
						PreferencesUtils.putString(RegActivity.this.mActivity, 
								"realName", jsons.getString("real_name"));
						PreferencesUtils.putString(RegActivity.this.mActivity, 
								"address", jsons.getString("address"));
						PreferencesUtils.putString(RegActivity.this.mActivity, 
								"email", jsons.getString("email"));
						PreferencesUtils.putString(RegActivity.this.mActivity, 
								"col_standard_ids", jsons.getString("col_standard_ids"));

						RegActivity.this.finish();
						
					}else{
						ToastUtils.show(RegActivity.this.mActivity, jsons.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
	}
	
	
	

}
