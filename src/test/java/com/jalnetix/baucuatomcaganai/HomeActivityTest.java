/*
 * Builds the home activity under Robolectric, clicks its play button and then its gift button, and
 * checks that the first click starts GameActivity and the second starts GiftActivity.
 */
package com.jalnetix.baucuatomcaganai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void startScreenOpensTheTableAndTheWheel() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		ShadowActivity shadow = shadowOf(home);
		Button play = home.findViewById(R.id.btnPlay), gift = home.findViewById(R.id.btnGift);
		System.out.println("Start screen: [" + play.getText() + "] [" + gift.getText() + "]");

		play.performClick();
		// getNextStartedActivity removes the oldest recorded intent, so each assertion checks only
		// the launch caused by the click just before it.
		assertEquals(GameActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		gift.performClick();
		assertEquals(GiftActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
