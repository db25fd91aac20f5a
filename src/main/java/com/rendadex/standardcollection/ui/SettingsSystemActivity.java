/*
 * Shows two on/off switches drawn as images, and each switch keeps its current state in its view
 * tag. The first switch always starts on and is never saved. The second starts from the "3G"
 * preference, and each click writes the new state back as "on" or "off".
 */
package com.rendadex.standardcollection.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rendadex.standardcollection.BaseActivity;
import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.util.PreferencesUtils;

public class SettingsSystemActivity extends BaseActivity {

    private LinearLayout back;
    private ImageView settingsIcon1;
    private ImageView settingsIcon2;

    /**
     * Lets the anonymous listeners pass the activity as a Context to PreferencesUtils.
     */
    private Activity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemsettings);

        back = (LinearLayout)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsSystemActivity.this.finish();
            }
        });

        settingsIcon1 = (ImageView)findViewById(R.id.settings_icon1);
        // Tag "1_1" means on and "1_2" off, and the switch always starts on.
        settingsIcon1.setTag("1_1");
        settingsIcon2 = (ImageView)findViewById(R.id.settings_icon2);
        // Tag "2_1" means on and "2_2" off. It starts as the "3G" value saved before.
        if ("on".equals(PreferencesUtils.getString(mActivity, "3G"))) {
            settingsIcon2.setImageResource(R.drawable.select_on);
            settingsIcon2.setTag("2_1");
        } else {
            settingsIcon2.setImageResource(R.drawable.select_off);
            settingsIcon2.setTag("2_2");
        }

        settingsIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click flips the state: "1_1" becomes "1_2" with the off image, and any other
                // tag becomes "1_1" with the on image.
                if (settingsIcon1.getTag().equals("1_1")) {
                    settingsIcon1.setImageResource(R.drawable.select_off);
                    settingsIcon1.setTag("1_2");
                } else {
                    settingsIcon1.setImageResource(R.drawable.select_on);
                    settingsIcon1.setTag("1_1");
                }
            }
        });

        settingsIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(settingsIcon2.getTag().equals("2_1"))
                {
                    settingsIcon2.setImageResource(R.drawable.select_off);
                    settingsIcon2.setTag("2_2");

                    // The next onCreate reads this value. Any stored value other than "on",
                    // including a missing key, makes the switch start off.
                    PreferencesUtils.putString(mActivity, "3G", "off");
                }
                else
                {
                    settingsIcon2.setImageResource(R.drawable.select_on);
                    settingsIcon2.setTag("2_1");

                    PreferencesUtils.putString(mActivity, "3G", "on");
                }
            }
        });
    }
}
