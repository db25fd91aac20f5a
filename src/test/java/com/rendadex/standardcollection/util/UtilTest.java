/*
 * Checks that JacksonUtil converts a SearchStandards bean and a list of them to JSON and back, and
 * that it throws IOException on broken input. It also checks that AnimationUtil leaves an
 * animation of the expected type, repeat count, duration and interpolator on a view. The
 * Robolectric runner is what allows View and animation classes to be created here.
 */
package com.rendadex.standardcollection.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.rendadex.standardcollection.entity.SearchStandards;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: JacksonUtil and AnimationUtil. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/**
	 * Sets only id, code and status; status 3 gives the round trip a non-default int to check.
	 */
	private static SearchStandards standard(long id, String code) {
		SearchStandards s = new SearchStandards();
		s.setStandard_id(id);
		s.setCode(code);
		s.setStatus(3);
		return s;
	}

	@Test
	public void jacksonConvertsBeansAndListsBothWays() throws Exception {
		String json = JacksonUtil.objToJsonStr(standard(7, "GB 7-2000"));
		SearchStandards back = JacksonUtil.jsonStrToBean(json, SearchStandards.class);
		assertEquals(7, back.getStandard_id());
		assertEquals("GB 7-2000", back.getCode());
		assertEquals(3, back.getStatus());

		// A two-item list must come back in order, checked through the second item's code.
		String list = JacksonUtil.listToJson(Arrays.asList(standard(1, "A"), standard(2, "B")));
		List<SearchStandards> items = JacksonUtil.jsonToList(list, SearchStandards.class);
		assertEquals("B", items.get(1).getCode());
	}

	@Test
	public void jacksonThrowsOnMalformedJson() {
		try {
			// Input cut off after a key, then an array with an unclosed object; both must throw,
			// because Jackson's parse errors are IOException subclasses, and a normal return
			// reaches fail().
			JacksonUtil.jsonStrToBean("{\"code\":", SearchStandards.class);
			fail();
		} catch (IOException expected) {
		}
		try {
			JacksonUtil.jsonToList("[{]", SearchStandards.class);
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void animationsAreSetOrStarted() {
		View view = new View(RuntimeEnvironment.getApplication());
		// getAnimation returns the animation most recently set or started on the view, so each
		// call below replaces the one before and is read back straight after.
		AnimationUtil.translateAnim(view, 0, 100, 0, 0, 3, 500);
		Animation translate = view.getAnimation();
		assertTrue(translate instanceof TranslateAnimation);
		assertEquals(3, translate.getRepeatCount());
		assertEquals(500, translate.getDuration());

		AnimationUtil.alphaAnim(view, 1f, 0f, 300);
		Animation fade = view.getAnimation();
		assertTrue(fade instanceof AlphaAnimation);
		// The fade must also use a DecelerateInterpolator.
		assertTrue(fade.getInterpolator() instanceof DecelerateInterpolator);
		assertEquals(300, fade.getDuration());
	}
}
