/*
 * Builds LevelConfig, StatusEntry, TextureAtlas and HelpItem from literal lines and checks what
 * each parser fills in, including how it treats short, padded or malformed input. assertRect lets
 * every rectangle check compare corner and size with one 0.001 tolerance.
 */
package unnamed;

import static org.junit.Assert.*;

import com.wiyun.engine.types.WYRect;

import org.junit.Test;

/** The data lines of the config, model, symbol-rect and help assets. */
public class DataParsingTest {
	@Test
	public void aStageLineFillsItsSettings() {
		// The leading space, the upper-case TRUE and the trailing carriage return are all
		// accepted, and the id passed in (6) becomes stageId.
		LevelConfig s = new LevelConfig(null, " 8,7,4,18,90,15,TRUE:4000,1,2,3:0,0:config/stage_001\r", 6);
		assertEquals(6, s.stageId);
		assertArrayEquals(new int[] { 8, 7, 4, 18, 90, 15 },
				new int[] { s.rowCount, s.colCount, s.colorCount, s.moves, s.time, s.randomRange });
		assertTrue(s.isComplex);
		assertArrayEquals(new Long[] { 4000L, 1L, 2L, 3L },
				new Long[] { s.targetScore, s.target9Star, s.target4Box, s.targetMoves });
		assertEquals("config/stage_001", s.layoutPath);
	}

	@Test
	public void aShortStageLineKeepsTheDefaults() {
		// Each line lacks one piece: the flag, the layout path, the fourth target or the second
		// value of the third group. The expected stageId of 1 shows that even the passed-in 6 is
		// dropped, so a bad line leaves every field at its default.
		for (String line : new String[] { "8,7,4,18,90,15:4000,1,2,3:0,0:-", "8,7,4,18,90,15,true:4000,1,2,3:0,0",
				"8,7,4,18,90,15,true:4000,1,2:0,0:-", "8,7,4,18,90,15,true:4000,1,2,3:0:-" }) {
			LevelConfig s = new LevelConfig(null, line, 6);
			assertEquals(1, s.stageId);
			assertEquals(0, s.rowCount);
			assertEquals("", s.layoutPath);
		}
	}

	@Test
	public void aModelLineGivesItsCodeAndOpenState() {
		StatusEntry open = new StatusEntry("000:opened:0:0"), shut = new StatusEntry("002:closed:0:0"),
				shortLine = new StatusEntry("003:opened:0");
		assertTrue(open.opened);
		assertEquals("000", open.code);
		assertFalse(shut.opened);
		assertEquals("002", shut.code);
		// With only three colon fields the entry keeps its defaults: closed, with code "001".
		assertFalse(shortLine.opened);
		assertEquals("001", shortLine.code);
	}

	@Test
	public void theAtlasKeepsWellFormedTextureLinesOnly() {
		// Lines before the first [texture] header and lines with fewer than four numbers are
		// skipped. box0.png appears twice, and the later rect, written with spaces, is the one
		// kept. An unknown name still gives a zero rect rather than null, since assertRect reads
		// from it.
		TextureAtlas atlas = new TextureAtlas("a:9,9,9,9\n[texture]\nbox0.png:1,2,3,4\nbad:1,2,3\nstar0.png:5,6,7,8\n"
				+ "box0.png: 10, 20, 30, 40\n[texture]");
		assertRect(10, 20, 30, 40, atlas.getRect("box0.png"));
		assertRect(5, 6, 7, 8, atlas.getRect("star0.png"));
		assertRect(0, 0, 0, 0, atlas.getRect("bad"));
		assertRect(0, 0, 0, 0, atlas.getRect("a"));
	}

	@Test
	public void aHelpLineGivesItsPanelTextAndRects() {
		HelpItem item = new HelpItem(null, "1;10,100,30,40;300,0,50,500;;Tap_the_lit_block.");
		// The empty image field gives a default path built from the leading 1, and underscores in
		// the text become spaces.
		assertEquals("pic_help/help_guide_panel_1.png", item.imagePath);
		assertEquals("Tap the lit block.", item.text);
		item.layout(1, 320, 480);
		// Type 1 measures y from the other edge; the hint is pushed back inside 320 x 480.
		assertRect(10, 380, 30, 40, item.touchRect);
		assertRect(270, -20, 50, 500, item.hintRect);
		assertRect(35, 30, 265, 130, item.panelRect);

		item = new HelpItem(null, "3;10,100,30,40;1,2,x,4;pic/p.png;Hi");
		assertEquals("pic/p.png", item.imagePath);
		item.layout(2, 480, 800);
		// A first argument of 2 doubles the touch rect, and type 3 keeps y as written.
		assertRect(20, 200, 60, 80, item.touchRect);
		assertRect(2, 4, -2, -2, item.hintRect); // parsing stopped at the bad width
		assertRect(70, 176, 530, 260, item.panelRect);

		item = new HelpItem(null, "3;10,100,30,40;1,2,3,4;pic/p.png");
		// With the text field missing, the line is rejected, so touchW stays at -1 and imagePath
		// stays empty.
		assertEquals("", item.imagePath);
		assertEquals(-1, item.touchW, 0);
	}

	static void assertRect(float x, float y, float w, float h, WYRect r) {
		assertArrayEquals(new float[] { x, y, w, h }, new float[] { r.minX(), r.minY(), r.size.width, r.size.height }, 0.001f);
	}
}
