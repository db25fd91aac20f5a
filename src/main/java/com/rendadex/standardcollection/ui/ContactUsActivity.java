/*
 * Static contact page that inflates its layout and closes itself when the back view is tapped,
 * returning to whatever screen opened it.
 */
package com.rendadex.standardcollection.ui;

import android.os.Bundle;
import android.view.View;

import com.rendadex.standardcollection.BaseActivity;
import com.rendadex.standardcollection.R;

/**
 * @ClassName: ContactUsActivity
 * @Description: 联系我们
 *
 */
public class ContactUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
