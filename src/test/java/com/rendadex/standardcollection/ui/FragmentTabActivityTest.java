/*
 * Checks that FragmentTabActivity opens on the tab named by its "tab" extra, swaps content when a
 * menu button is clicked, and opens the collection tab when there is no extra. Each tab is
 * recognised by a view that only it contains.
 */
package com.rendadex.standardcollection.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.ServerTestCase;

import org.junit.Test;

/** Job 3: the main tabs. */
public class FragmentTabActivityTest extends ServerTestCase {

	@Test
	public void opensOnTheNamedTabAndSwitches() throws Exception {
		loggedInUser();
		FragmentTabActivity tabs = start(FragmentTabActivity.class, new Intent().putExtra("tab", "menu3"));
		assertNotNull(tabs.findViewById(R.id.setting1));

		click(tabs, R.id.menu2);
		assertNotNull(tabs.findViewById(R.id.to_search));
		// The settings row is gone, so switching replaces the tab's content rather than adding to
		// it.
		assertNull(tabs.findViewById(R.id.setting1));

		click(tabs, R.id.menu1);
		assertNotNull(tabs.findViewById(R.id.status_check));

		tabs = start(FragmentTabActivity.class, null);
		assertNotNull(tabs.findViewById(R.id.status_check));
	}
}
