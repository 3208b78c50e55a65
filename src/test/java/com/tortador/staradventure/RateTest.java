/*
 * Checks that the menu's rate button starts a view intent for the app's market page.
 */
package com.tortador.staradventure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class RateTest
{
	@Test
	public void rateOpensTheMarketPage()
	{
		Device device = new Device();
		device.idle(3);
		// The menu builds and binds the rate button but hides it; shown, it takes a tap.
		device.nodes().stream().filter(CollectLayerMain.class::isInstance).map(CollectLayerMain.class::cast)
				.findFirst().get().button_rate.setVisible(true);
		device.tap("pic_button/button_rate.png");
		device.idle(0.5f);
		// Robolectric records the started intent instead of opening anything, so the test reads it
		// back here.
		Intent intent = shadowOf(device.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.tortador.staradventure", intent.getDataString());
	}
}
