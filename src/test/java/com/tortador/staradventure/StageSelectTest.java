package com.tortador.staradventure;

import static org.junit.Assert.*;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The stage-select screen, its pages, stars, locks and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class StageSelectTest
{
	/** The stage buttons on show, in stage order. */
	static List<Button> stages(Device d)
	{
		return d.nodes().stream().filter(n -> n instanceof Button && Device.path(n).startsWith("pic_stage/button_stage"))
				.map(n -> (Button) n).collect(Collectors.toList());
	}

	static String label(Node button)
	{
		for(Node n : button.getChildren())
			if(n instanceof AtlasLabel && n.isVisible())
				return ((AtlasLabel) n).getText();
		return null;
	}

	static long lit(Node button)
	{
		return button.getChildren().stream().filter(n -> n.isVisible() && "pic_stage/pic_star.png".equals(Device.path(n))).count();
	}

	@Test
	public void opensOnFurthestPageAndTurnsPages()
	{
		// Earlier play unlocked stage 17 (page 2) with two stars, and won stage 1 with one.
		RuntimeEnvironment.getApplication().getSharedPreferences("stages.100", 0).edit()
				.putBoolean("stage_opened_17", true).putInt("stars_max_17", 2).putInt("stars_max_1", 1).commit();
		Device d = new Device();
		d.idle(3);
		d.tap("pic_button/button_play.png");
		d.idle(1);
		assertTrue(Director.getInstance().getRunningScene().getChildren().get(0) instanceof CollectLayerStage);

		// Page 2: stages 17 to 20, only 17 open, with its number and two lit stars.
		List<Button> page = stages(d);
		assertEquals(4, page.size());
		assertEquals("17", label(page.get(0)));
		assertTrue(page.get(0).isEnabled());
		assertEquals(2, lit(page.get(0)));
		assertFalse(page.get(1).isEnabled());
		assertEquals("pic_stage/button_stage_lock.png", Device.path(page.get(1)));
		assertNull(label(page.get(1)));
		assertNull(d.find("pic_stage/button_right.png"));
		float dot2 = Device.screenBox(d.find("pic_stage/point_current.png"))[0];

		// The left button goes to page 1: stage 1 open with one star, 2 to 16 locked; the dot moves.
		d.tap("pic_stage/button_left.png");
		page = stages(d);
		assertEquals(16, page.size());
		assertEquals("1", label(page.get(0)));
		assertEquals(1, lit(page.get(0)));
		assertTrue(page.subList(1, 16).stream().noneMatch(Button::isEnabled));
		assertTrue(Device.screenBox(d.find("pic_stage/point_current.png"))[0] < dot2);
		assertNull(d.find("pic_stage/button_left.png"));

		// A left swipe turns to page 2, the right button is gone there; a right swipe comes back.
		d.idle(0.3f);
		d.swipe(400, 400, 100, 400);
		assertEquals("17", label(stages(d).get(0)));
		d.idle(0.3f);
		d.swipe(100, 400, 400, 400);
		assertEquals("1", label(stages(d).get(0)));
		d.idle(0.3f);
		d.tap("pic_stage/button_right.png");
		assertEquals("17", label(stages(d).get(0)));

		// Back returns to the main menu.
		d.back();
		d.idle(1);
		assertNotNull(d.find("pic_button/button_play.png"));
	}
}
