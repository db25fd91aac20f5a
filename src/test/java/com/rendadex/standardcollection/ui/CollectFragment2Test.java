/*
 * Exercises the collection tab that FragmentTabActivity opens when no tab is named, by collecting
 * standards for the logged-in user on the server before the activity starts and then checking the
 * list it shows. The tests cover filtering by status through an alert dialog's item list, paging
 * in 20-row pages with loadMore, and name searches in both the current and the older fragment.
 * Deleting a row after confirmation must remove it from both the server collection and the local
 * StandardsDao record.
 */
package com.rendadex.standardcollection.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.ServerTestCase;
import com.rendadex.standardcollection.biz.StandardsDao;
import com.rendadex.standardcollection.config.Config;
import com.rendadex.standardcollection.entity.BookCollected;
import com.rendadex.standardcollection.entity.SearchStandards;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 6: the collection tab. */
public class CollectFragment2Test extends ServerTestCase {

	/**
	 * Sends one collect request per id, in order, before the activity exists, so the tab's first
	 * load already includes them; with no ids it simply opens the tab.
	 */
	private static FragmentTabActivity collectionOf(String userId, int... ids) throws Exception {
		for (int id : ids) {
			call(Config.COLLECT + "&user_id=" + userId + "&standard_id=" + id);
		}
		return start(FragmentTabActivity.class, null);
	}

	/**
	 * The adapter's items are cast to SearchStandards, so the cast fails if the list is backed by
	 * any other type.
	 */
	private static SearchStandards row(ListView list, int position) {
		return (SearchStandards) list.getItemAtPosition(position);
	}

	@Test
	public void listsTheCollectionByStatusAndOpensAnItem() throws Exception {
		// Four standards are collected yet only three rows are expected, so one of them is not
		// listed in the initial view; row 0 must be 101.
		FragmentTabActivity tabs = collectionOf(loggedInUser(), 101, 102, 106, 107);
		ListView list = (ListView) tabs.findViewById(R.id.list_standards);
		assertEquals(3, rows(list));
		assertEquals(101, row(list, 0).getStandard_id());

		click(tabs, R.id.status_check);
		// Picks the second entry of the status dialog; under that status only 102 is expected to
		// remain.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Runs pending main-thread work so the filtered reload is reflected before the rows are
		// counted.
		idle();
		assertEquals(1, rows(list));
		assertEquals(102, row(list, 0).getStandard_id());

		clickItem(list, 0);
		Intent detail = shadowOf(tabs).getNextStartedActivity();
		assertEquals(DetailCollectActivity.class.getName(), detail.getComponent().getClassName());
		// 0 is the default returned when the extra is missing, so a missing or misplaced id fails
		// the check instead of passing by accident.
		assertEquals(102, detail.getLongExtra("standard_id", 0));
	}

	@Test
	public void pagesAndANewSearchStartsOnPageOne() throws Exception {
		// Builds 26 consecutive ids, 101 to 126, which is more than one 20-row page.
		int[] all = new int[26];
		for (int i = 0; i < all.length; i++) {
			all[i] = 101 + i;
		}
		FragmentTabActivity tabs = collectionOf(loggedInUser(), all);
		ListView list = (ListView) tabs.findViewById(R.id.list_standards);
		assertEquals(20, rows(list));
		loadMore(list);
		// The second page adds only 2 rows rather than the 6 remaining ids, so 4 of the 26
		// collected standards are not expected in the list.
		assertEquals(22, rows(list));

		((EditText) tabs.findViewById(R.id.search_input)).setText("Part");
		// A new search restarts at page one: with 22 rows already shown, the "Part" search must
		// show a full 20-row page again instead of appending.
		click(tabs, R.id.begin_search);
		assertEquals(20, rows(list));
		((EditText) tabs.findViewById(R.id.search_input)).setText("cables");
		click(tabs, R.id.begin_search);
		// A narrower term returns 5 rows, fewer than a page.
		assertEquals(5, rows(list));
	}

	@Test
	public void findsNamesInChineseAndWithSpaces() throws Exception {
		FragmentTabActivity tabs = collectionOf(loggedInUser(), 101, 106, 107);
		// The tab's fragment, then the older CollectFragment in its place.
		for (Fragment older : new Fragment[] { null, CollectFragment.newInstance(null) }) {
			if (older != null) {
				// executePendingTransactions applies the replace at once, so findViewById below
				// finds the swapped-in fragment's views instead of the previous fragment's.
				tabs.getSupportFragmentManager().beginTransaction().replace(R.id.content, older).commit();
				tabs.getSupportFragmentManager().executePendingTransactions();
				idle();
			}
			ListView list = (ListView) tabs.findViewById(R.id.list_standards);
			for (String name : new String[] { "电线", "Electric cables" }) {
				((EditText) tabs.findViewById(R.id.search_input)).setText(name);
				click(tabs, R.id.begin_search);
				// The searched name is used as the assertion message, so a failure shows which
				// spelling failed; both spellings must find 101 and 107 but not the collected 106.
				assertEquals(name, 2, rows(list));
				assertEquals(101, row(list, 0).getStandard_id());
				assertEquals(107, row(list, 1).getStandard_id());
			}
		}
	}

	@Test
	public void deletingAsksThenRemovesItOnBothSides() throws Exception {
		String userId = loggedInUser();
		FragmentTabActivity tabs = collectionOf(userId, 101, 106);
		// Also stores 101 in the local collected-id table, so the test can check that deleting
		// clears the local copy as well.
		StandardsDao dao = new StandardsDao(tabs);
		BookCollected local = new BookCollected();
		local.setColleId("101");
		dao.saveCollectId(local);
		ListView list = (ListView) tabs.findViewById(R.id.list_standards);

		// Builds row 0's view straight from the adapter and clicks its delete button; the row is
		// not removed until the confirmation dialog is answered.
		list.getAdapter().getView(0, null, list).findViewById(R.id.del).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking the positive button confirms, and idle then lets the removal and the list
		// refresh finish.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(1, rows(list));
		assertEquals(106, row(list, 0).getStandard_id());
		// Uses 101L because if the collection holds Long values an int literal would box to
		// Integer, and contains would be false whatever the collection held.
		assertFalse(server.collection(userId).contains(101L));
		assertTrue(dao.findCollectId("101").isEmpty());
	}
}
