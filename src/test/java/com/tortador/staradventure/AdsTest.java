package com.tortador.staradventure;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class AdsTest
{
	static long popAds()
	{
		return ShadowLog.getLogsForTag("AdManager").stream().filter(l -> l.msg.equals("showPopAdDefault")).count();
	}

	@Test
	public void popAdAtStartOnEverySecondPauseAndAtAFinishPastLevel5()
	{
		CollectLayerGame.ii_count_pause = 0; // a new process counts pauses from 0
		Device device = new Device();
		assertEquals(1, popAds());
		// Stage 6 was unlocked in an earlier session.
		device.activity.getSharedPreferences("stages.100", 0).edit().putBoolean("stage_opened_6", true).commit();
		device.idle(3);
		device.tap("pic_button/button_play.png");
		device.idle(1);
		device.tap(185, 350); // stage 6: second row, second column
		device.idle(1);
		assertEquals(6, device.activity.gameState.level);
		device.back();
		device.idle(0.5f);
		assertEquals(1, popAds());
		device.tap("pic_button/button_resume.png");
		device.back();
		device.idle(0.5f);
		assertEquals(2, popAds());
		device.tap("pic_button/button_resume.png");
		device.idle(150); // the time runs out and the level fails
		assertEquals(3, popAds());
	}
}
