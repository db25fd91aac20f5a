/*
 * Base screen class built on the support-library FragmentActivity, so subclasses can host
 * fragments. It adds helpers that start another activity by its class, with no extras, with a
 * Bundle, or with one Serializable extra.
 */
package com.rendadex.standardcollection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;

/**
 * @ClassName: BaseActivity
 * @Description: 所有页面的基类，可承载fragment
 *
 */
public class BaseActivity extends FragmentActivity {

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, (Bundle) null);
	}

	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		// A null bundle starts the activity with no extras.
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/** 带一个参数打开页面 */
	public void openActivity(Class<?> pClass, String key, Serializable value) {
		Intent intent = new Intent(this, pClass);
		intent.putExtra(key, value);
		startActivity(intent);
	}
}
