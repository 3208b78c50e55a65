/*
 * Follows the start of the app: sounds load early on the splash, the splash gives way to the menu
 * at about 2 s, and back on the splash exits with status 0. ExitTrap and exitStatus catch
 * System.exit so a test can read its status; other tests use them as well.
 */
package com.tortador.staradventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.internal.DoNotInstrument;

import unnamed.SoundPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class StartTest
{
	static final String SPLASH = "pic/background_splash.png", MENU = "pic_menu/background_menu.png";

	/** Turns System.exit into a SecurityException; left uninstrumented, or its checks would recurse. */
	@DoNotInstrument
	static class ExitTrap extends SecurityManager
	{
		/**
		 * Stays -1 until checkExit is called.
		 */
		int status = -1;

		@Override
		public void checkPermission(Permission perm)
		{
		}

		@Override
		public void checkExit(int code)
		{
			// The status is kept before the throw, because the throw is what stops the exit.
			status = code;
			throw new SecurityException("exit " + code);
		}
	}

	/** Runs the step, which must end the process, and returns the exit status. */
	@SuppressWarnings("removal")
	static int exitStatus(Runnable step)
	{
		ExitTrap trap = new ExitTrap();
		System.setSecurityManager(trap);
		try
		{
			// assertThrows fails the test if the step ends without an exception.
			assertThrows(SecurityException.class, step::run);
		}
		finally
		{
			// The manager is removed even when the assertion fails, so later code can exit
			// normally.
			System.setSecurityManager(null);
		}
		return trap.status;
	}

	@Test
	public void splashLoadsSoundsThenOpensMenuAndBackExits()
	{
		// With the id reset to 0, the test can see when loading sets it.
		SoundPlayer.sfxClick = 0; // a new process has loaded no sounds yet
		Device device = new Device();
		device.idle(0.05f);
		assertNotNull(device.find(SPLASH));
		assertEquals(0, SoundPlayer.sfxClick);
		// At 0.15 s the sounds are loaded; at 1.95 s the splash still shows; at 2.05 s the menu
		// has replaced it.
		device.idle(0.1f);
		assertNotEquals(0, SoundPlayer.sfxClick);
		device.idle(1.8f);
		assertNotNull(device.find(SPLASH));
		device.idle(0.1f);
		assertNull(device.find(SPLASH));
		assertNotNull(device.find(MENU));

		Device again = new Device();
		assertEquals(0, exitStatus(again::back));
	}
}
