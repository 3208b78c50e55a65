/*
 * Checks the help screen opened from the main menu. The tests tap, swipe and press back, then
 * assert which page asset is visible. Pages turn forward on a centre tap or the forward button,
 * and back on the backward button or a left-to-right swipe. Each of four ways out returns to the
 * menu: backward on the first page, forward on the last, close, and the back key. After the four
 * opens, the helper's opened-time count is 4.
 */
package com.tortador.staradventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tortador.pub.PubLayerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class HelpTest
{
	static final String FORWARD = "pic_help/button_forward.png", BACKWARD = "pic_help/button_backward.png";

	static void open(Device device)
	{
		device.tap("pic_button/button_help.png");
		device.idle(0.1f);
		page(device, 0);
	}

	static void page(Device device, int n)
	{
		assertNotNull(device.find("pic_help/help_page_" + n + ".png"));
	}

	/**
	 * Waits briefly so the help layer can go before the menu asset is looked up.
	 */
	static void left(Device device)
	{
		device.idle(0.1f);
		assertNotNull(device.find(StartTest.MENU));
	}

	@Test
	public void pagesTurnAndEveryWayOutLeaves()
	{
		Device device = new Device();
		device.idle(3);
		open(device);
		device.tap(240, 400);
		page(device, 1);
		device.tap(FORWARD);
		page(device, 2);
		device.tap(BACKWARD);
		page(device, 1);
		device.swipe(100, 400, 300, 400);
		page(device, 0);
		device.tap(BACKWARD);
		left(device);

		open(device);
		// Three forwards from page 0 reach page 3, the last one.
		for(int n = 1; n <= 3; n++)
			device.tap(FORWARD);
		page(device, 3);
		device.tap(FORWARD);
		left(device);

		open(device);
		device.tap("pic_help/button_close.png");
		left(device);

		open(device);
		device.back();
		left(device);
		assertEquals(4, PubLayerHelper.get_opened_time(device.activity));
	}
}
