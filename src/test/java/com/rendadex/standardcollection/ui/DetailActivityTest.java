/*
 * Opens DetailActivity with a standard_id extra and checks the text it builds from the server's
 * answer. It also checks the reading history StandardsDao keeps locally, the two outcomes of the
 * collect button, and the message shown for an unknown id.
 */
package com.rendadex.standardcollection.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.ServerTestCase;
import com.rendadex.standardcollection.biz.StandardsDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 5: a standard's detail, collecting it, and its reading record. */
public class DetailActivityTest extends ServerTestCase {

	/**
	 * The parameter is a long, so an int literal such as 101 widens and the extra is read back
	 * with getLongExtra.
	 */
	private static DetailActivity open(long id) {
		return start(DetailActivity.class, new Intent().putExtra("standard_id", id));
	}

	@Test
	public void showsTheFieldsAndRecordsOneReadingPerStandard() {
		DetailActivity detail = open(101);
		String text = ((TextView) detail.findViewById(R.id.detail)).getText().toString();
		// Each check includes the trailing newline, so the label, the value and the line break
		// after them must all be present together.
		assertTrue(text, text.contains("标准号：GB 1001-2011\n"));
		assertTrue(text, text.contains("英文名：Electric cables - Safety requirements - Part 1\n"));
		assertTrue(text, text.contains("页数：11\n"));

		// Opening 101 again and then 104 must leave two entries, so a repeated standard is
		// recorded only once; entry 0 must be 101's code.
		open(101);
		open(104);
		StandardsDao dao = new StandardsDao(RuntimeEnvironment.getApplication());
		assertEquals(2, dao.findReadHistory().size());
		assertEquals("GB 1001-2011", dao.findReadHistory().get(0).getCode());
	}

	@Test
	public void collectingSendsItOnceAndThenSaysItIsCollected() throws Exception {
		String userId = loggedInUser();
		DetailActivity detail = open(102);
		click(detail, R.id.collect);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.collection(userId).contains(102L));

		// Emptying the server-side set shows that the second click is answered locally: nothing is
		// sent again and the toast says it is already collected.
		server.collection(userId).clear();
		click(detail, R.id.collect);
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(server.collection(userId).isEmpty());
	}

	@Test
	public void anUnknownStandardShowsTheServersMessage() {
		DetailActivity detail = open(999);
		assertEquals("标准不存在", ShadowToast.getTextOfLatestToast());
		// For an unknown id the detail text must stay empty.
		assertEquals("", ((TextView) detail.findViewById(R.id.detail)).getText().toString());
	}
}
