/*
 * Checks section extraction between bracketed markers and reading whole asset files, including the
 * empty-text results for bad input.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
	@Test
	public void aSectionIsTheTrimmedTextBetweenTwoMarkers() {
		// Only the text between the first two "[t]" markers is kept, with blank lines dropped and
		// whitespace removed from each line, so " a: 1,2\t\r" becomes "a:1,2".
		assertEquals("a:1,2\nb:3", AppUtils.extractSection("x[t]\r\n\n a: 1,2\t\r\nb:3 \n\n[t]y[t]", "t"));
		// Without a closing marker, or with no marker at all, or on null, the result is empty
		// text.
		assertEquals("", AppUtils.extractSection("x[t]a:1,2", "t"));
		assertEquals("", AppUtils.extractSection("[u]a[u]", "t"));
		assertEquals("", AppUtils.extractSection(null, "t"));
		assertEquals("", AppUtils.trimText(" \t\r"));
	}

	@Test
	public void anAssetIsReadWholeAndAMissingOneGivesEmptyText() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		String model = AppUtils.readAssetText(activity, "config/collect_game_model");
		assertTrue(model.startsWith("Game models") && model.contains("001:opened:0:0\n[model]"));
		// A missing asset gives empty text instead of an exception.
		assertEquals("", AppUtils.readAssetText(activity, "config/no_such_file"));
	}
}
