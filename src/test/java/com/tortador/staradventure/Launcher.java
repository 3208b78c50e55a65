/*
 * Runs MainActivity interactively. main runs Session through JUnitCore, so Robolectric's runner
 * builds the Android environment, prints any failure traces and exits with 0 on success, else 1.
 * Session reads standard input one line at a time, splits it into words and turns the first word
 * into a Device call. The session ends at end of input, on quit, or once the activity is
 * finishing.
 */
package com.tortador.staradventure;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: runs MainActivity with Robolectric as the Android host on a 480x800 mdpi screen and
 * plays the device's part from commands on standard input (see README.md).
 */
public class Launcher
{
	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(Session.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(qualifiers = Device.QUALIFIERS)
	public static class Session
	{
		@Test
		public void run() throws Exception
		{
			Device device = new Device();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while((line = in.readLine()) != null)
			{
				// Trimming first means a blank line splits into one empty word, which the empty
				// case skips.
				String[] w = line.trim().split("\\s+");
				// A missing argument or an unparsable number throws a runtime exception that is
				// printed below, so one bad line does not end the session.
				try
				{
					switch(w[0])
					{
					case "tap": device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
					case "swipe": device.swipe(Float.parseFloat(w[1]), Float.parseFloat(w[2]),
							Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
					case "back": device.back(); break;
					case "wait": device.idle(Float.parseFloat(w[1])); break;
					case "pause": device.pause(); break;
					case "resume": device.resume(); break;
					case "show": System.out.print(device.show()); break;
					case "quit": return;
					case "": break;
					default: System.out.println("commands: tap X Y, swipe X1 Y1 X2 Y2, back, wait S, pause, resume, show, quit");
					}
				}
				catch(RuntimeException e)
				{
					e.printStackTrace(System.out);
				}
				// Checked after every command, since a command may have finished the activity.
				if(device.activity.isFinishing())
				{
					System.out.println("activity finished");
					return;
				}
			}
		}
	}
}
