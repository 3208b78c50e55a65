package com.tortador.staradventure;

import static org.junit.Assert.assertEquals;

import com.tortador.pub.googleservice.PubGoogleLeaderBoard;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GameState;

/** Leaderboard: stage 16's end submits the score, and its rank button opens the board. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class LeaderboardTest
{
	@Test
	public void stage16SubmitsAndItsRankButtonReachesTheBoard()
	{
		Device d = LandingTest.openStage(16, 405, 590);
		GameState gs = d.activity.gameState;
		List<String> calls = new ArrayList<>();
		gs.leaderBoard = new PubGoogleLeaderBoard(d.activity, null)
		{
			@Override
			public void of_submit(int index, Long score)
			{
				calls.add("submit " + index + " " + score);
			}

			@Override
			public void OnGoogleDialog(float dt, int tag, Object dialog)
			{
				calls.add("dialog " + tag);
			}
		};
		d.idle(3);
		// A long game's catches meet the 9-star and 4-box goals, and the ball reaches the floor.
		gs.count9Star = gs.target9Star;
		gs.count4Box = gs.target4Box;
		EndlessTest.dropBall(gs);
		d.idle(15);
		assertEquals(List.of("submit 0 " + gs.scoreTotal), calls);

		d.tap("pic_google/google_button_ranks.png");
		assertEquals("dialog 2", calls.get(1));
	}
}
