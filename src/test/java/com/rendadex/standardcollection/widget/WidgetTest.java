/*
 * Tests three custom widgets inside a plain Robolectric activity. It covers MarqueeView's
 * scrolling, copy count, stopping and item clicks at given widths, CustomProgressDialog's delayed
 * show and its cancelling, and LoadMoreControl's switch between the show-more button and the
 * spinning loader. Time is moved forward with the main looper's idleFor, so delays and scroll
 * steps happen without real waiting.
 */
package com.rendadex.standardcollection.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.rendadex.standardcollection.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: MarqueeView, CustomProgressDialog and LoadMoreControl. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	/**
	 * JUnit creates a new instance for each test method, so each test gets its own activity and
	 * views do not carry over between tests.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Texts long enough to overflow a 60-pixel-wide marquee.
	 */
	private static final String[] LONG = { "GB/T 1001-2011 电线电缆 安全要求 第1部分 Electric cables", "GB 1002 食品包装 材料通则" };
	private final LinearLayout screen = new LinearLayout(activity);

	public WidgetTest() {
		// Vertical, so several marquees added in one test stack below each other.
		screen.setOrientation(LinearLayout.VERTICAL);
		activity.setContentView(screen);
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Adds a marquee 60 pixels high, sets its texts, then measures, lays out and draws it by hand
	 * at exactly the given width, so whatever the view does in those passes has happened before
	 * the checks.
	 */
	private MarqueeView marquee(int width, String... texts) {
		MarqueeView marquee = new MarqueeView(activity);
		screen.addView(marquee, LinearLayout.LayoutParams.MATCH_PARENT, 60);
		marquee.setText(texts);
		marquee.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		marquee.layout(0, 0, width, 60);
		marquee.draw(new Canvas(Bitmap.createBitmap(width, 60, Bitmap.Config.ARGB_8888)));
		return marquee;
	}

	@Test
	public void aWideMarqueeScrollsWithAGapBetweenRepeatsUntilStopped() {
		MarqueeView marquee = marquee(60, LONG);
		LinearLayout layout = (LinearLayout) marquee.getChildAt(0);
		// Overflowing texts give five children, and child 2, between the two copies, is the gap,
		// one third of the display width wide.
		assertEquals(5, layout.getChildCount());
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 3,
				layout.getChildAt(2).getLayoutParams().width);
		assertFalse(marquee.isStopMarquee());
		// One second of main-looper time must move the scroll position past 0.
		idleFor(1000);
		assertTrue(marquee.getScrollX() > 0);

		marquee.stopMarquee();
		assertTrue(marquee.isStopMarquee());
	}

	@Test
	public void twoMarqueesScrollApartAndOneStopsWhenRemoved() {
		MarqueeView first = marquee(60, LONG);
		MarqueeView second = marquee(60, LONG);
		idleFor(1000);
		assertTrue(first.getScrollX() > 0);
		assertTrue(second.getScrollX() > 0);

		// Removing one marquee from the layout stops it while the other keeps running.
		screen.removeView(first);
		assertTrue(first.isStopMarquee());
		assertFalse(second.isStopMarquee());
	}

	@Test
	public void aNarrowMarqueeKeepsOneCopyAndReportsClicks() {
		// At 200 pixels the two one-letter texts fit, so nothing scrolls and each text appears
		// once as a child.
		MarqueeView marquee = marquee(200, "a", "b");
		LinearLayout layout = (LinearLayout) marquee.getChildAt(0);
		assertTrue(marquee.isStopMarquee());
		assertEquals(2, layout.getChildCount());

		// A one-element array lets the anonymous listener record the position; -1 means no click
		// has come yet.
		final int[] clicked = { -1 };
		marquee.setMarqueeItemClickListener(new MarqueeView.MarqueeItemClickListener() {
			@Override
			public void onItemClick(int position, View v) {
				clicked[0] = position;
			}
		});
		// Clicking child 1 must report position 1.
		layout.getChildAt(1).performClick();
		assertEquals(1, clicked[0]);
	}

	@Test
	public void theProgressDialogShowsAfterItsCountdown() {
		CustomProgressDialog dialog = new CustomProgressDialog(activity, "标题", "加载中");
		// Calling setCountdownBeforeShow again restarts the countdown: 600 + 600 = 1200 ms is past
		// the first 1000 ms, yet the dialog is still hidden, and it shows only 1100 ms after the
		// second call (600 + 500), past its 1000 ms.
		dialog.setCountdownBeforeShow(1000);
		idleFor(600);
		dialog.setCountdownBeforeShow(1000);
		idleFor(600);
		assertFalse(dialog.isShowing());
		idleFor(500);
		assertTrue(dialog.isShowing());
		dialog.dismiss();

		dialog.setCountdownBeforeShow(500);
		// cancelShowing drops the pending countdown, so the dialog stays hidden 1000 ms later
		// although only 500 ms was set.
		dialog.cancelShowing();
		idleFor(1000);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void loadMoreStartsLoadingCallsBackAndStops() {
		LoadMoreControl control = new LoadMoreControl(activity);
		final int[] calls = { 0 };
		control.setOnLoadMoreClickListener(new LoadMoreControl.OnLoadMoreClickListener() {
			@Override
			public void clickCallback() {
				calls[0]++;
			}
		});
		// A click must run the callback once, hide show-more, show the loader and start the
		// circle's animation; stopLoadMore must undo all three.
		View showMore = control.findViewById(R.id.show_more);
		View loading = control.findViewById(R.id.loading_now);
		showMore.performClick();
		assertEquals(1, calls[0]);
		assertEquals(View.GONE, showMore.getVisibility());
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertNotNull(control.findViewById(R.id.circle_load).getAnimation());

		control.stopLoadMore();
		assertEquals(View.VISIBLE, showMore.getVisibility());
		assertEquals(View.GONE, loading.getVisibility());
		assertNull(control.findViewById(R.id.circle_load).getAnimation());

		// hideAll and showAll switch the whole load bar between gone and visible.
		control.hideAll();
		assertEquals(View.GONE, control.findViewById(R.id.load_bar).getVisibility());
		control.showAll();
		assertEquals(View.VISIBLE, control.findViewById(R.id.load_bar).getVisibility());
	}
}
