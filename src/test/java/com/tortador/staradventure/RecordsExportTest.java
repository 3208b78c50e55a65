/*
 * Checks that pausing the activity writes a records file on external storage with one line per
 * stage. The file is written again on each pause, not only the first.
 */
package com.tortador.staradventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Records export: every pause writes the per-stage records file under /sdcard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class RecordsExportTest
{
	@Test
	public void everyPauseWritesOneLinePerStage() throws Exception
	{
		Device d = new Device();
		d.idle(3);
		// /sdcard is where the device's external storage is reached.
		File file = new File(Environment.getExternalStorageDirectory(),
				"com.tortador.collect/max_score/Collect_Max_Record_100.txt");
		// A fresh start has written nothing yet, so the file appears only from the pause.
		assertFalse(file.exists());

		d.controller.pause();
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(d.activity.gameState.stages.size(), lines.size());
		// Index 19 is the twentieth line, and with no play yet every value is 0.
		assertEquals("Level 20 score = 0  9star = 0  4box = 0  moves = 0", lines.get(19).trim());

		// Deleting the file and pausing again shows that the second pause writes it too.
		file.delete();
		d.controller.resume();
		d.controller.pause();
		assertTrue(file.exists());
	}
}
