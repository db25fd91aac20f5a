/*
 * Runs searches through SearchOptionActivity, which hands its query to FragmentTabActivity on the
 * search tab, and checks the result list and the mode label it shows. Other tests cover opening a
 * detail, loading a further page, a history kept separately for each mode, and what the list holds
 * when the server cannot be reached after the tab is resumed.
 */
package com.rendadex.standardcollection.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.ServerTestCase;
import com.rendadex.standardcollection.entity.SearchStandards;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 4: search by code or by name, with history and paging. */
public class SearchTest extends ServerTestCase {

	/** Searches text in the given mode (R.id.v_code or R.id.v_name) and opens the search tab. */
	private FragmentTabActivity search(int mode, String text) {
		SearchOptionActivity option = start(SearchOptionActivity.class, null);
		// Clicking the mode id before typing chooses whether the text is matched against codes or
		// names.
		click(option, mode);
		((EditText) option.findViewById(R.id.search_input)).setText(text);
		click(option, R.id.begin_search);
		// The option screen does not show results itself but starts the tab activity with tab
		// "menu2"; that same intent is given to start, so the tab receives whatever extras the
		// option screen put on it.
		Intent intent = shadowOf(option).getNextStartedActivity();
		assertEquals("menu2", intent.getStringExtra("tab"));
		return start(FragmentTabActivity.class, intent);
	}

	private static ListView results(FragmentTabActivity tabs) {
		return (ListView) tabs.findViewById(R.id.list_standards);
	}

	@Test
	public void aCodeSearchListsTheMatchingCodesAndOpensADetail() throws Exception {
		loggedInUser();
		FragmentTabActivity tabs = search(R.id.v_code, "GB/T");
		ListView list = results(tabs);
		// Each of the 13 rows must begin with "GB/T " including the space, so a code that only
		// contains GB/T somewhere else would fail.
		assertEquals(13, rows(list));
		for (int i = 0; i < rows(list); i++) {
			assertTrue(((SearchStandards) list.getItemAtPosition(i)).getCode().startsWith("GB/T "));
		}
		// The label above the results must name code mode.
		assertEquals("按标准号搜索", ((TextView) tabs.findViewById(R.id.search_input_type)).getText().toString());

		clickItem(list, 0);
		Intent detail = shadowOf(tabs).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent must carry the id of the clicked row 0.
		assertEquals(((SearchStandards) list.getItemAtPosition(0)).getStandard_id(), detail.getLongExtra("standard_id", 0));
	}

	@Test
	public void aNameSearchMatchesNamesOnly() throws Exception {
		loggedInUser();
		FragmentTabActivity tabs = search(R.id.v_name, "cables");
		ListView list = results(tabs);
		assertEquals(5, rows(list));
		for (int i = 0; i < rows(list); i++) {
			// Every row's English name must contain "cables", so results matched on code alone
			// would fail.
			assertTrue(((SearchStandards) list.getItemAtPosition(i)).getName_en().contains("cables"));
		}
		assertEquals("按标准名搜索", ((TextView) tabs.findViewById(R.id.search_input_type)).getText().toString());
	}

	@Test
	public void returningWhileTheServerIsDownLeavesNoStaleRows() throws Exception {
		loggedInUser();
		search(R.id.v_name, "cables");
		// Built with an ActivityController rather than start so that it can be paused and resumed
		// later; setup takes it through create, start and resume.
		ActivityController<FragmentTabActivity> tabs = Robolectric.buildActivity(FragmentTabActivity.class,
				new Intent().putExtra("tab", "menu2")).setup();
		idle();
		ListView list = results(tabs.get());
		assertEquals(5, rows(list));

		String port = System.getProperty("http.proxyPort");
		// Pointing the proxy port at port 1 during the pause and resume means the reload made on
		// resume cannot reach the server; the finally block restores the real port even if resume
		// throws, so later tests can still connect.
		System.setProperty("http.proxyPort", "1");
		try {
			tabs.pause().resume();
			idle();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// After the failed reload the list must hold a single entry rather than the 5 earlier
		// rows, and clicking its first child must start nothing.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(1, list.getCount());
		assertNull(shadowOf(tabs.get()).getNextStartedActivity());
	}

	@Test
	public void loadMoreAddsTheNextPage() throws Exception {
		loggedInUser();
		// An empty name search matches everything: a first page of 20, then 26 once one more page
		// is loaded.
		ListView list = results(search(R.id.v_name, ""));
		assertEquals(20, rows(list));
		loadMore(list);
		assertEquals(26, rows(list));
	}

	@Test
	public void historyIsKeptOncePerModeAndCleared() throws Exception {
		// The same code search twice must appear once in the code history, and the name search
		// must be kept in a separate list.
		search(R.id.v_code, "GB 10");
		search(R.id.v_code, "GB 10");
		search(R.id.v_name, "food");

		SearchOptionActivity option = start(SearchOptionActivity.class, null);
		ListView history = (ListView) option.findViewById(R.id.list_history);
		// The option screen opens showing the code history, which holds one entry; clicking it
		// puts its text back into the input.
		assertEquals(1, history.getAdapter().getCount());
		clickItem(history, 0);
		assertEquals("GB 10", ((EditText) option.findViewById(R.id.search_input)).getText().toString());

		click(option, R.id.v_name);
		history = (ListView) option.findViewById(R.id.list_history);
		assertEquals(1, history.getAdapter().getCount());
		// Clearing in name mode empties only that mode's history, and switching back to code mode
		// still shows its one entry.
		click(option, R.id.clear_history);
		assertEquals(0, ((ListView) option.findViewById(R.id.list_history)).getAdapter().getCount());
		click(option, R.id.v_code);
		assertEquals(1, ((ListView) option.findViewById(R.id.list_history)).getAdapter().getCount());
	}
}
