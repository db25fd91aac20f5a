/*
 * Main screen that swaps one of three fragments into the content area according to a tab name. The
 * name comes from the launching intent, from a later intent delivered to the existing instance, or
 * from taps on the three tab views. Every switch builds a fresh fragment and restyles all tabs so
 * that only the chosen one looks selected. Static fields hold search text that stays across
 * fragment switches.
 */
package com.rendadex.standardcollection.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.rendadex.standardcollection.BaseActivity;
import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.util.AppSession;

/**
 * @ClassName: FragmentTabActivity
 * @Description: 主页面：我的收藏（menu1）、搜索（menu2）、设置（menu3）三个tab
 *
 */
public class FragmentTabActivity extends BaseActivity {
	/** 按标准名搜索的内容 */
	public static String name = "";
	/** 按标准号搜索的内容 */
	public static String code = "";
	/** 搜索框显示的内容 */
	public static String searchContent = "";
	public static boolean fromWave = false;

	private TextView[] tabs;
	private static final String[] TAB_NAMES = { "menu1", "menu2", "menu3" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_tab);

		// The screen width in pixels is stored globally for other code to read.
		AppSession.WIDTH = getResources().getDisplayMetrics().widthPixels;

		tabs = new TextView[] { (TextView) findViewById(R.id.menu1),
				(TextView) findViewById(R.id.menu2), (TextView) findViewById(R.id.menu3) };
		for (int i = 0; i < tabs.length; i++) {
			// Copied into a final local so that each listener captures its own tab name.
			final String tab = TAB_NAMES[i];
			tabs[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showTab(tab);
				}
			});
		}
		showTab(getIntent().getStringExtra("tab"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the tab just shown.
		setIntent(intent);
		showTab(intent.getStringExtra("tab"));
	}

	/** 切换到指定tab，默认menu1 */
	private void showTab(String tab) {
		Fragment fragment;
		int index;
		// Any other name, including null, falls through to the first tab.
		if ("menu2".equals(tab)) {
			fragment = SearchFragment.newInstance(null);
			index = 1;
		} else if ("menu3".equals(tab)) {
			fragment = SettingsFragment.newInstance(null);
			index = 2;
		} else {
			fragment = CollectFragment2.newInstance(null);
			index = 0;
		}
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.white2 : R.color.folder2));
			tabs[i].setBackgroundResource(i == index ? R.drawable.corners_login_bg : R.drawable.corners_reg_bg);
		}
		// State loss is allowed because onNewIntent can run after the activity has saved its
		// state, where a plain commit would throw.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
	}
}
