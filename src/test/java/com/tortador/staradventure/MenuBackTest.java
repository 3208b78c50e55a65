/*
 * Checks that back on the main menu writes the four best-total keys and ends the process with
 * status 0.
 */
package com.tortador.staradventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class MenuBackTest
{
	@Test
	public void backSavesTheBestTotalsAndExits()
	{
		Device device = new Device();
		device.idle(3);
		SharedPreferences best = device.activity.getSharedPreferences("collect.save.pub.100.1", 0);
		assertFalse(best.contains("max_all_score"));
		// exitStatus turns System.exit into a SecurityException and returns the status it was
		// called with.
		assertEquals(0, StartTest.exitStatus(device::back));
		// ShadowProcess records the kill of the test's own process instead of carrying it out.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		for(String key : new String[] { "max_all_score", "max_all_9star", "max_all_4box", "max_all_moves" })
			assertTrue(key, best.contains(key));
	}
}
