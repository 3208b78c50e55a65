package com.tortador.staradventure;

import static org.junit.Assert.*;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Director;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tap on an open stage shows its help pages, then its game; a locked stage does nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class OpenStageTest
{
	static boolean shows(Device d, String text)
	{
		return d.nodes().stream().anyMatch(n -> n instanceof AtlasLabel && text.equals(((AtlasLabel) n).getText()));
	}

	@Test
	public void unlockedStageOpensItsHelpThenItsGame()
	{
		Device d = new Device();
		d.idle(3);
		d.tap("pic_button/button_play.png");
		d.idle(1);

		// Stage 2 is locked: its tap changes nothing.
		d.tap(StageSelectTest.stages(d).get(1));
		d.idle(1);
		assertTrue(Director.getInstance().getRunningScene().getChildren().get(0) instanceof CollectLayerStage);

		// Stage 1 has help pages 0 and 1 ([game_1]), then its game.
		d.tap("pic_stage/button_stage.png");
		d.idle(1);
		assertNotNull(d.find("pic_help/help_page_0.png"));
		d.tap(240, 400);
		d.idle(1);
		assertNotNull(d.find("pic_help/help_page_1.png"));
		d.tap(240, 400);
		d.idle(1);
		assertSame(d.activity.gameState.layer, Director.getInstance().getRunningScene().getChildren().get(0));
		assertEquals(1, d.activity.gameState.level);
		// Stage 1: 8 moves, 60 + 30 seconds, a score target of 90% of 1000, a 4 x 6 board.
		assertTrue(shows(d, "8"));
		assertTrue(shows(d, "01:30"));
		assertTrue(shows(d, "900N"));
		assertEquals(4, d.activity.gameState.grid.rows);
		assertEquals(6, d.activity.gameState.grid.cols);
	}
}
