package com.tortador.staradventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.tortador.staradventurebvp.R;
import com.wiyun.engine.nodes.AtlasLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import unnamed.GameState;
import unnamed.SoundPlayer;

/** Time and moves, on stage 6 (140 s, 22 moves). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class TimeAndMovesTest
{
	@Test
	public void timeCountsDownWhilePlayingWarnsAndRunsOut()
	{
		Device device = new Device();
		BoardPlayTest.openStage(device, 6);
		GameState state = device.activity.gameState;
		AtlasLabel time = (AtlasLabel) device.nodes().stream()
				.filter(n -> n instanceof AtlasLabel && ((AtlasLabel) n).getText().equals("02:20")).findFirst().get();
		// The clock's first tick comes 3 s after the start, then one a second.
		device.idle(3);
		assertEquals("02:19", time.getText());
		device.idle(10);
		assertEquals("02:09", time.getText());

		// Paused, it stands still; resumed, it goes on.
		device.tap("pic_button/button_pause.png");
		device.idle(5);
		assertEquals("02:09", time.getText());
		device.tap("pic_button/button_resume.png");
		device.idle(2);
		assertEquals("02:07", time.getText());

		ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool"));
		device.idle(126);
		while(state.timeLeft > 0)
			device.idle(0.1f);
		// One sound at 20 s, a warning on each second from 19 to 1, a last sound at 0.
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.sound_time_out).size());
		assertEquals(19, sounds.getResourcePlaybacks(R.raw.sound_warning).size());
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.sound_time_over).size());
		// 1.5 s on the fail message shows, and the fail panel 5 s after it.
		device.idle(2);
		assertNotNull(device.find("pic_effect/effect_show_fail_msg_timeover.png"));
		assertNull(device.find("pic_dialog/panel_fail.png"));
		device.idle(5);
		assertNotNull(device.find("pic_dialog/panel_fail.png"));
		assertEquals("00:00", time.getText());
	}

	@Test
	public void runningOutOfMovesFails()
	{
		Device device = new Device();
		CollectLayerGame game = BoardPlayTest.openStage(device, 6);
		GameState state = device.activity.gameState;
		device.idle(3);
		// Each spin of the ball costs a move.
		for(int taps = 0; state.movesLeft > 0 && taps < 60; taps++)
		{
			device.tap(game.panel_game.ballSprite);
			device.idle(0.3f);
		}
		assertEquals("0", ((AtlasLabel) game.panel_down.countLabel).getText());
		device.idle(3);
		assertNotNull(device.find("pic_effect/effect_show_fail_msg_nostep.png"));
		device.idle(4);
		assertNotNull(device.find("pic_dialog/panel_fail.png"));
	}
}
