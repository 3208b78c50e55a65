package com.tortador.staradventure;

import static org.junit.Assert.*;

import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.GameState;

/** The tutorial's guides, scripted cells with the hand and cut-out, the swap guide and messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class TutorialTest
{
	static boolean says(Device d, String start)
	{
		return d.nodes().stream().anyMatch(n -> n instanceof Label && ((Label) n).getText().startsWith(start));
	}

	/** Taps where the hand's finger points (its top-left corner, on the scripted cell's centre). */
	static void tapHand(Device d)
	{
		Node hand = d.activity.gameState.layer.effect.sprite_guide_hand;
		float[] r = Device.screenBox(hand);
		d.tap(r[0] + 2, r[1] + 2);
	}

	/** From the main menu: opens stage n, pages through its help and leaves the game at its first guide. */
	static GameState open(Device d, int stage, int helpPages)
	{
		d.tap("pic_button/button_play.png");
		d.idle(1);
		d.tap(StageSelectTest.stages(d).get(stage - 1));
		d.idle(1);
		for(int i = 0; i < helpPages; i++)
		{
			d.tap(240, 400);
			d.idle(1);
		}
		return d.activity.gameState;
	}

	/** Stage 1 through its guides and its whole script: two placements by the hand. */
	static GameState playStage1(Device d)
	{
		GameState g = open(d, 1, 2);
		d.tap(240, 400);
		d.tap(240, 400);
		d.idle(6);
		for(int i = 0; i < 2; i++)
		{
			tapHand(d);
			d.idle(0.5f);
			tapHand(d);
			d.idle(3);
		}
		return g;
	}

	@Test
	public void guidesScriptAndMessages()
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("stages.100", 0).edit().putBoolean("stage_opened_4", true).commit();
		Device d = new Device();
		d.idle(3);
		GameState g = open(d, 1, 2);
		CollectEffect e = g.layer.effect;

		// Two guides before play, one per touch; the touch after the last one starts play.
		assertTrue(says(d, "Drop the big box"));
		d.tap(240, 400);
		assertTrue(says(d, "This is your colour"));
		d.tap(240, 400);
		assertNull(e.panel_guide_before);
		assertNotNull(e.sprite_guide_hand);
		assertNotNull(e.sprite_black);
		d.idle(6);
		assertTrue(says(d, "Your colour is shown"));

		// Only the scripted cell takes a touch: elsewhere nothing is selected or spent.
		d.tap(100, 470);
		d.tap(100, 470);
		assertEquals(4, g.helpPanel.steps.size());
		assertEquals(8L, (long) g.movesLeft);
		assertTrue(says(d, "Your colour is shown"));

		// The hand's cell: select, then place; each accepted touch brings the next message.
		tapHand(d);
		assertTrue(says(d, "Tap it again"));
		d.idle(0.5f);
		tapHand(d);
		assertEquals(2, g.helpPanel.steps.size());
		assertEquals(7L, (long) g.movesLeft);
		assertTrue(says(d, "Well done"));
		d.idle(3);
		assertNotNull(e.sprite_black);
		tapHand(d);
		d.idle(0.5f);
		tapHand(d);
		assertEquals(0, g.helpPanel.steps.size());
		assertNull(e.sprite_guide_hand);
		assertTrue(says(d, "Clearing fills the meter"));

		// Level 4: the swap guide, then the board refuses touches until the lit swap band is touched.
		d.back();
		d.idle(1);
		d.tap("pic_button/button_menu.png");
		d.idle(1);
		d.back();
		d.idle(1);
		g = open(d, 4, 0);
		assertTrue(says(d, "Tap here to swap"));
		d.tap(240, 400);
		assertNotNull(g.layer.effect.sprite_guide_hand);
		d.idle(6);
		assertTrue(says(d, "Tap the lit area"));
		d.tap(240, 300);
		assertTrue(says(d, "Tap the lit area"));
		int active = g.grid.activeColor, next = g.grid.nextColor;
		d.tap(g.layer.panel_down.symbolLeft);
		assertEquals(next, g.grid.activeColor);
		assertEquals(active, g.grid.nextColor);
		assertTrue(says(d, "Swapping is free"));
	}
}
