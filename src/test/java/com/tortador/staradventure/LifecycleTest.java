/*
 * Drives a full activity through pause, resume and window-focus changes under Robolectric and
 * checks three effects: the engine's clock stands still while paused, the music stops and restarts
 * with the lifecycle, and losing focus writes the sound settings. playing() reads the music player
 * that SoundPlayer keeps in a static field.
 */
package com.tortador.staradventure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.media.MediaPlayer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.SoundPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class LifecycleTest
{
	/** Whether the music player SoundPlayer holds is playing. */
	static boolean playing() throws ReflectiveOperationException
	{
		Field player = SoundPlayer.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		// get(null) works only because the field is static; before any player exists the cast
		// gives null and isPlaying throws a NullPointerException.
		return ((MediaPlayer) player.get(null)).isPlaying();
	}

	@Test
	public void pauseStopsEngineAndMusicAndLosingFocusPausesMusicAndSaves() throws Exception
	{
		Device device = new Device();
		SharedPreferences saved = device.activity.getSharedPreferences("pubsound.config", 0);
		device.idle(0.5f);
		// Half a second in, nothing has written the sound settings yet, so the focus change below
		// is what writes them.
		assertFalse(saved.contains("ib_music"));
		device.controller.windowFocusChanged(false);
		assertTrue(saved.contains("ib_music") && saved.contains("ib_sound"));
		device.controller.windowFocusChanged(true);

		// The menu is due 2 s after the start; the engine stands still while paused.
		device.idle(0.5f);
		device.pause();
		// Running time is 1 s here; if the clock kept going, 3 s would pass the 2 s mark and the
		// splash would be gone.
		device.idle(3);
		assertNotNull(device.find(StartTest.SPLASH));
		device.resume();
		// 1 s before the pause plus 1.5 s now makes 2.5 s of running time, past the 2 s mark, so
		// the menu is up.
		device.idle(1.5f);
		assertNotNull(device.find(StartTest.MENU));
		assertTrue(playing());

		device.pause();
		assertFalse(playing());
		device.resume();
		assertTrue(playing());
		device.controller.windowFocusChanged(false);
		assertFalse(playing());
	}
}
