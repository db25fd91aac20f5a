/*
 * Shows the logged-in user's profile by reading each field from the preferences saved at login
 * into its own TextView. Back simply closes the screen. Edit opens UserCenterUpdateActivity and
 * closes this one, so a later visit recreates the screen and reads the preferences again.
 */
package com.rendadex.standardcollection.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendadex.standardcollection.BaseActivity;
import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.util.PreferencesUtils;

public class UserCenterActivity extends BaseActivity {

    private TextView username;
    private TextView regdate;
    private TextView mobile;
    private TextView realname;
    private TextView address;
    private TextView email;
    private Activity mActivity = this;
    private TextView edit;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter);

        username = (TextView)findViewById(R.id.username);
        // The username field shows the stored "userId" value.
        username.setText(PreferencesUtils.getString(mActivity, "userId"));

        regdate = (TextView)findViewById(R.id.regdate);
        // Key "regDate", as stored at login and removed at logout.
        regdate.setText(PreferencesUtils.getString(mActivity, "regDate"));

        mobile = (TextView)findViewById(R.id.mobile);
        // After logout these keys are removed, so the fields show whatever PreferencesUtils
        // returns for a missing key.
        mobile.setText(PreferencesUtils.getString(mActivity, "userMobile"));

        realname = (TextView)findViewById(R.id.realname);
        realname.setText(PreferencesUtils.getString(mActivity, "realName"));

        address = (TextView)findViewById(R.id.address);
        address.setText(PreferencesUtils.getString(mActivity, "address"));

        email = (TextView)findViewById(R.id.email);
        email.setText(PreferencesUtils.getString(mActivity, "email"));

        edit = (TextView)findViewById(R.id.edit);

        back = (LinearLayout)findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterActivity.this.finish();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here keeps the old profile view off the back stack while the update
                // screen is shown.
                openActivity(UserCenterUpdateActivity.class);
                UserCenterActivity.this.finish();
            }
        });
    }
}
