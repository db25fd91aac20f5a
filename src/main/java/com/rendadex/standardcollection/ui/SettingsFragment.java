/*
 * Builds the settings tab, where each row of the inflated layout is a clickable view that either
 * opens another screen through the host activity, shows a toast, starts an email chooser, or logs
 * out. The host activity is cast and kept in onCreate, and the click listeners created in
 * onCreateView use it later. That cast, and so every listener, assumes the fragment is attached to
 * a FragmentTabActivity before onCreate runs. Logging out removes the stored account keys that
 * UserCenterActivity reads, then moves to the login screen.
 */
package com.rendadex.standardcollection.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.util.PreferencesUtils;
import com.rendadex.standardcollection.util.ToastUtils;

public class SettingsFragment extends Fragment {
    /**
     * Host activity, used as the Context for toasts and preferences and as the launcher for the
     * other screens.
     */
    private FragmentTabActivity mActivity;

    private RelativeLayout userCenter; //用户中心
    private RelativeLayout readHistory; //阅读记录
    private RelativeLayout systemSettings; //系统相关设置
    private RelativeLayout versionUpdate; //版本更新
    private RelativeLayout feedback; //意见反馈
    private RelativeLayout contactUs; //联系我们
    private RelativeLayout logout; //退出机制

    /**
     * Use this factory method to create a SettingsFragment.
     */
    public static SettingsFragment newInstance(Bundle args) {
        return new SettingsFragment();
    }

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This throws a ClassCastException if the fragment is hosted by any activity other than
        // FragmentTabActivity.
        mActivity = (FragmentTabActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Rows are found by the ids setting1 to setting8, and the layout must contain each of
        // them. The wiring order below does not depend on the id numbering.
        userCenter = (RelativeLayout)view.findViewById(R.id.setting1);
        userCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.openActivity(UserCenterActivity.class, null, null);
            }
        });

        versionUpdate = (RelativeLayout)view.findViewById(R.id.setting4);
        versionUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is fixed, and no update check is made.
                ToastUtils.show(mActivity, "目前已经是最新版本");
            }
        });

        readHistory = (RelativeLayout)view.findViewById(R.id.setting2);
        readHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.openActivity(ReadHistoryActivity.class, null, null);
            }
        });

        systemSettings = (RelativeLayout)view.findViewById(R.id.setting6);
        systemSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.openActivity(SettingsSystemActivity.class, null, null);
            }
        });

        feedback = (RelativeLayout)view.findViewById(R.id.setting5);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //意见反馈
                Intent i = new Intent(Intent.ACTION_SEND);
                // The rfc822 type narrows the chooser to apps that declare email handling.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "用户反馈");
                i.putExtra(Intent.EXTRA_TEXT, "发送的内容");
                try {
                    // If no app can take the intent, the ActivityNotFoundException is caught and
                    // shown as a toast rather than crashing the fragment.
                    startActivity(Intent.createChooser(i, "发送中..."));
                } catch (ActivityNotFoundException ex) {
                    ToastUtils.show(mActivity, "邮件客户端没有安装，请检查");
                }
            }
        });

        contactUs = (RelativeLayout)view.findViewById(R.id.setting7);
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.openActivity(ContactUsActivity.class, null, null);
            }
        });

        logout = (RelativeLayout)view.findViewById(R.id.setting8);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(mActivity, "已经退出登录");
                // These are the same keys that UserCenterActivity reads. Any key not listed here,
                // for example "3G", is kept after logout.
                PreferencesUtils.removeOption(mActivity, "password");
                PreferencesUtils.removeOption(mActivity, "userId");
                PreferencesUtils.removeOption(mActivity, "userType");
                PreferencesUtils.removeOption(mActivity, "userMobile");
                PreferencesUtils.removeOption(mActivity, "regDate");
                PreferencesUtils.removeOption(mActivity, "colCount");
                PreferencesUtils.removeOption(mActivity, "realName");
                PreferencesUtils.removeOption(mActivity, "address");
                PreferencesUtils.removeOption(mActivity, "email");
                PreferencesUtils.removeOption(mActivity, "col_standard_ids");
                mActivity.openActivity(LoginActivity.class, null, null);
                // Finishing the host after starting LoginActivity stops the back button from
                // returning to the logged-in tabs.
                mActivity.finish();
            }
        });

        return view;
    }


}
