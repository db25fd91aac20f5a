/*
 * Drives the login, registration and logout screens under Robolectric against the server that
 * ServerTestCase provides. Each test checks what a screen starts next and what ends up in
 * preferences or on the server. Several tests first register a user straight through call, with an
 * MD5 password, or log one in with loggedInUser before starting an activity. fill and click then
 * act on that activity's views by resource id.
 */
package com.rendadex.standardcollection.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.ServerTestCase;
import com.rendadex.standardcollection.config.Config;
import com.rendadex.standardcollection.util.PreferencesUtils;
import com.rendadex.standardcollection.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2 and 12: log in, register, log out. */
public class AccountTest extends ServerTestCase {

	/**
	 * Casts the found view to EditText, so id must name an EditText in the activity's current
	 * layout; any other view type ends the test with a ClassCastException.
	 */
	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void loginStoresTheUserAndOpensTheTabs() throws Exception {
		// The user is registered with the MD5 of the password while the form below gets the plain
		// text, so the login only succeeds if the screen hashes what is typed the same way.
		call(Config.REG + "&username=li&password=" + Utils.MD5("secret") + "&mobile=13900000000");
		LoginActivity login = start(LoginActivity.class, null);
		fill(login, R.id.username, "li");
		fill(login, R.id.pass, "secret");
		click(login, R.id.login);

		// A successful login starts the tab activity and finishes the login screen, so back does
		// not return to it.
		assertEquals(FragmentTabActivity.class.getName(), next(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The stored id must equal the one the server assigned at registration, and the stored
		// registration date is expected to be today's.
		assertEquals(server.getUser("li").get("user_id"), PreferencesUtils.getString(login, "userId"));
		assertEquals("13900000000", PreferencesUtils.getString(login, "userMobile"));
		assertEquals(today(), PreferencesUtils.getString(login, "regDate"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		call(Config.REG + "&username=wang&password=" + Utils.MD5("secret") + "&mobile=1");
		LoginActivity login = start(LoginActivity.class, null);
		fill(login, R.id.username, "wang");
		fill(login, R.id.pass, "guess");
		click(login, R.id.login);

		// The toast must carry the server's wrong-credentials message, and a failed login starts
		// no activity and stores no user id.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(next(login));
		assertNull(PreferencesUtils.getString(login, "userId"));
	}

	@Test
	public void theLinkOpensRegistrationWhoseBackReturns() {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.reg);
		assertEquals(RegActivity.class.getName(), next(login).getComponent().getClassName());
		assertTrue(login.isFinishing());

		// RegActivity is started directly rather than from the intent above, so its back button is
		// checked on its own: it must lead to the login screen.
		RegActivity reg = start(RegActivity.class, null);
		click(reg, R.id.back);
		assertEquals(LoginActivity.class.getName(), next(reg).getComponent().getClassName());
	}

	@Test
	public void registeringLogsTheNewUserIn() {
		RegActivity reg = start(RegActivity.class, null);
		fill(reg, R.id.username, "zhao");
		fill(reg, R.id.pass, "pw");
		fill(reg, R.id.mobile, "13700000000");
		click(reg, R.id.reg);

		// Submitting the form both creates the user on the server and stores its id, so
		// registering logs in without a separate login step.
		assertNotNull(server.getUser("zhao"));
		assertEquals(server.getUser("zhao").get("user_id"), PreferencesUtils.getString(reg, "userId"));
		assertEquals(FragmentTabActivity.class.getName(), next(reg).getComponent().getClassName());
		assertTrue(reg.isFinishing());
	}

	@Test
	public void aTakenOrEmptyNameShowsTheServersMessage() throws Exception {
		// Registering the name beforehand makes the form's submission a duplicate; the other
		// fields are left empty and the expected toast is still the duplicate-name message.
		call(Config.REG + "&username=qian&password=x&mobile=1");
		RegActivity reg = start(RegActivity.class, null);
		fill(reg, R.id.username, "qian");
		click(reg, R.id.reg);
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());

		// Clearing the name and submitting again must give the empty-name message, and neither
		// attempt may start an activity.
		fill(reg, R.id.username, "");
		click(reg, R.id.reg);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(next(reg));
	}

	@Test
	public void logoutClearsTheLoginAndOpensLogin() throws Exception {
		loggedInUser();
		// The "tab" extra selects menu3, the settings tab, so that R.id.setting8 exists to be
		// clicked.
		Intent intent = new Intent().putExtra("tab", "menu3");
		FragmentTabActivity tabs = start(FragmentTabActivity.class, intent);
		// Called once and ignored, so that whatever the tab activity started while opening is not
		// taken for the intent the logout click starts.
		next(tabs);
		click(tabs, R.id.setting8);

		assertNull(PreferencesUtils.getString(tabs, "userId"));
		assertEquals(LoginActivity.class.getName(), next(tabs).getComponent().getClassName());
		assertTrue(tabs.isFinishing());
	}
}
