/*
 * Covers the settings screens: the user centre showing and editing the logged-in user's data, a
 * refused edit, the reading history list, and the 3G switch stored in preferences. It also covers
 * the settings tab's rows, which open screens, a mail chooser and a version check. Screens are
 * often started with the intent the previous screen started, and results are read from
 * preferences, from the server and from view text.
 */
package com.rendadex.standardcollection.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.ServerTestCase;
import com.rendadex.standardcollection.config.Config;
import com.rendadex.standardcollection.util.PreferencesUtils;
import com.rendadex.standardcollection.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 to 11: the settings tab and its screens. */
public class SettingsTest extends ServerTestCase {

	/**
	 * Reads a TextView's current text as a String; fails with a ClassCastException if id names
	 * another kind of view.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theUserCentreShowsTheLoginAndStoresAnEdit() throws Exception {
		// Registers with the MD5 of the password and then logs in through the login form itself,
		// so the user centre reads what that login stored.
		call(Config.REG + "&username=sun&password=" + Utils.MD5("pw") + "&mobile=13600000000");
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.username)).setText("sun");
		((EditText) login.findViewById(R.id.pass)).setText("pw");
		click(login, R.id.login);

		UserCenterActivity centre = start(UserCenterActivity.class, null);
		// The registration date and mobile come from what the login stored; the date is expected
		// to be today's.
		assertEquals(today(), text(centre, R.id.regdate));
		assertEquals("13600000000", text(centre, R.id.mobile));
		click(centre, R.id.edit);
		// The edit button's intent is passed to start, so the update screen opens with whatever
		// that intent carries and already shows the mobile.
		UserCenterUpdateActivity update = start(UserCenterUpdateActivity.class, next(centre));
		assertEquals("13600000000", text(update, R.id.mobile));
		((EditText) update.findViewById(R.id.realname)).setText("孙明");
		((EditText) update.findViewById(R.id.email)).setText("sun@mail.example");
		// Saving must store the name and email on the server's user, and the intent the update
		// screen starts reopens the user centre with the new values.
		click(update, R.id.save);

		assertEquals("孙明", server.getUser("sun").get("real_name"));
		assertEquals("sun@mail.example", server.getUser("sun").get("email"));
		centre = start(UserCenterActivity.class, next(update));
		assertEquals("孙明", text(centre, R.id.realname));
		assertEquals("sun@mail.example", text(centre, R.id.email));
	}

	@Test
	public void aRefusedEditShowsTheServersMessageAndBackOnlyCloses() {
		// An id the server does not know, put straight into preferences without logging in, so
		// saving is refused.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "userId", "999");
		UserCenterUpdateActivity update = start(UserCenterUpdateActivity.class, null);
		((EditText) update.findViewById(R.id.realname)).setText("无名");
		click(update, R.id.save);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		// A refused edit must leave realName unstored, which getString reports as null.
		assertEquals(null, PreferencesUtils.getString(update, "realName"));

		// Back must finish the screen without starting another one.
		click(update, R.id.back);
		assertTrue(update.isFinishing());
		assertEquals(null, next(update));
	}

	@Test
	public void theReadingHistoryListsEachOpenedStandardOnce() {
		// Opening 101, 104 and 101 again must give two history rows, the repeat not adding one;
		// row 1 is expected to be 104.
		for (long id : new long[] { 101, 104, 101 }) {
			start(DetailActivity.class, new Intent().putExtra("standard_id", id));
		}
		ReadHistoryActivity history = start(ReadHistoryActivity.class, null);
		ListView list = (ListView) history.findViewById(R.id.list_history);
		assertEquals(2, list.getAdapter().getCount());
		clickItem(list, 1);
		assertEquals(104, next(history).getLongExtra("standard_id", 0));
	}

	@Test
	public void the3GSwitchKeepsItsValue() {
		SettingsSystemActivity settings = start(SettingsSystemActivity.class, null);
		// The icon's tag records the switch state: "2_2" before any click, "2_1" once "on" has
		// been stored.
		assertEquals("2_2", settings.findViewById(R.id.settings_icon2).getTag());
		click(settings, R.id.settings_icon2);
		assertEquals("on", PreferencesUtils.getString(settings, "3G"));

		// A newly started activity reads the stored value, so its "2_1" shows the setting
		// persists; clicking again must bring a later activity back to "2_2".
		settings = start(SettingsSystemActivity.class, null);
		assertEquals("2_1", settings.findViewById(R.id.settings_icon2).getTag());
		click(settings, R.id.settings_icon2);
		assertEquals("2_2", start(SettingsSystemActivity.class, null).findViewById(R.id.settings_icon2).getTag());
	}

	@Test
	public void theRowsOpenTheirScreensMailAndVersion() {
		FragmentTabActivity tabs = start(FragmentTabActivity.class, new Intent().putExtra("tab", "menu3"));
		// Called once and ignored, so that what the tab activity started while opening is not
		// taken for a row's intent.
		next(tabs);
		// The two arrays pair up by index: each row id must open the screen class at the same
		// position.
		int[] rows = { R.id.setting1, R.id.setting2, R.id.setting6, R.id.setting7 };
		Class<?>[] screens = { UserCenterActivity.class, ReadHistoryActivity.class,
				SettingsSystemActivity.class, ContactUsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(tabs, rows[i]);
			assertEquals(screens[i].getName(), next(tabs).getComponent().getClassName());
		}

		// The mail row starts a chooser that wraps an intent with the RFC 822 message type used
		// for e-mail.
		click(tabs, R.id.setting5);
		Intent chooser = next(tabs);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());

		// The version row must show the already-up-to-date toast.
		click(tabs, R.id.setting4);
		assertEquals("目前已经是最新版本", ShadowToast.getTextOfLatestToast());

		ContactUsActivity contact = start(ContactUsActivity.class, null);
		// The contact screen's text must include the feedback address, and its back button must
		// finish it.
		assertTrue(text(contact, R.id.contact).contains("feedback@mail.example"));
		click(contact, R.id.back);
		assertTrue(contact.isFinishing());
	}
}
