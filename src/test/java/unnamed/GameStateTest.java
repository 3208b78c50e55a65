/*
 * Runs GameState on a Robolectric activity, so its stage assets and SharedPreferences work in a
 * plain JVM test. Tests start a stage, set timers, scores and counters directly, and check what
 * the star, completion, scoring, unlock and save logic derives from them. A second GameState built
 * on the same activity stands for a later launch and reads back what was written.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStateTest {
	/**
	 * Reports a package name other than the activity's own, and a GameState built on it is
	 * expected to give only the first stage.
	 */
	public static class OtherPackage extends Activity {
		@Override
		public String getPackageName() {
			return "com.example.copy";
		}
	}

	/**
	 * JUnit builds a new test instance for each test method, so every test gets its own activity
	 * and GameState.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).get();
	GameState state = new GameState(activity);

	@Test
	public void theStagesComeFromTheConfigWithOnlyTheFirstOneOpen() {
		assertTrue(state.isStage);
		assertEquals(20, state.stages.size());
		assertEquals(20, state.stages.get(19).stageId);
		assertTrue(state.stages.get(0).active);
		assertFalse(state.stages.get(1).active);
	}

	@Test
	public void aStageStartsWithItsTimeMovesTargetsAndBoard() {
		// The expected values match the config line plus 30 s of time and 90% of its score goal:
		// 90 + 30 = 120 and 4000 × 0.9 = 3600. An 8-row board shows rows 3 to 7.
		state.startStage(3); // 8,7,4,18,90,15,false:4000,0,0,0:0,0:-
		GameBoard g = state.grid;
		assertEquals(4, state.level);
		assertArrayEquals(new long[] { 120, 18, 3600, 0, 0 },
				new long[] { state.timeLeft, state.movesLeft, state.targetScore, state.target9Star, state.target4Box });
		assertArrayEquals(new int[] { 8, 7, 4, 15, 3, 7 },
				new int[] { g.rows, g.cols, g.colorCount, g.randomRange, g.visibleTop, g.visibleBottom });
		assertTrue(g.activeColor >= 0 && g.activeColor < 4 && g.activeColor != g.nextColor); // level 4 teaches the swap

		// Stage 1 names a layout file, so these rows are fixed values rather than random ones.
		state.startStage(0); // 4,6,3,8,60,0,false:1000,0,0,0:0,0:config/stage_001
		assertEquals(1, state.level);
		assertEquals(90L, (long) state.timeLeft);
		assertArrayEquals(new int[] { 1, 0, 1, 1, 2, 5 }, g.grid[3]);
		assertArrayEquals(new int[] { 2, 1, 2, 0, 2, 2 }, g.grid[0]);

		state.startStage(99);
		assertEquals(20, state.level);
	}

	@Test
	public void anotherPackageOnlyEverGetsTheFirstStage() {
		GameState copy = new GameState(Robolectric.buildActivity(OtherPackage.class).get());
		copy.startStage(5);
		assertEquals(1, copy.level);
	}

	@Test
	public void starsComeFromTimeLeftAndGoalsBeatenUpToThree() {
		state.startStage(4); // 130 s, score goal 4500, two 4-boxes
		// The expected counts fit one base star plus one for each threshold passed, up to three.
		// Time left must be above 10% and 20% of 130 s: 13 s earns nothing, 14 s does. Score must
		// be above 1.2 and 1.5 times 4500. 4-boxes must reach twice the goal of 2: 3 earns
		// nothing, 4 does.
		assertEquals(1, stars(13, 4500, 0));
		assertEquals(2, stars(14, 4500, 0));
		assertEquals(3, stars(27, 4500, 0));
		assertEquals(2, stars(0, 5401, 0));
		assertEquals(3, stars(0, 6751, 0));
		assertEquals(1, stars(0, 0, 3));
		assertEquals(2, stars(0, 0, 4));
		state.target9Star = 1L;
		state.count9Star = 2L;
		assertEquals(2, stars(0, 0, 0));
		state.target4Box = state.target9Star = 0L;
		// With no 4-box goal, catching 9 of them earns nothing extra.
		assertEquals(1, stars(0, 0, 9));
		assertEquals(3, stars(130, 99999, 9));
		assertEquals(1, stars(0, 0, 0));
		// bestStars keeps the highest count reached across these calls, not the last one (1).
		assertEquals(3, state.stages.get(4).bestStars); // the stage keeps its best
	}

	@Test
	public void anEndlessLevelEarnsStarsToo() {
		state.loadConfig("000");
		state.reset(); // level 1: 330 s and no goals, so any landing wins
		state.finishLevel();
		assertTrue(state.isLevelComplete());
		state.timeLeft = 67L;
		// 67 s of 330 is just over 20%, which with no goals gives three stars.
		state.updateStars();
		assertEquals(3, state.starCount);
	}

	/**
	 * Sets the three inputs the star count reads, recomputes it and returns it. count9Star and the
	 * goals stay as the test left them.
	 */
	int stars(long time, long score, long boxes) {
		state.timeLeft = time;
		state.scoreTotal = score;
		state.count4Box = boxes;
		state.updateStars();
		return state.starCount;
	}

	@Test
	public void aLevelIsCompleteOnlyWithEveryGoalMet() {
		// The expected boundary is 12600, which is 90% of the 14000 goal. The 4-box goal of 4 and
		// the 2 moves left must also be met.
		state.startStage(13); // 20,9,5,30,150,10,true:14000,0,4,2
		state.scoreTotal = 12600L;
		state.count4Box = 4L;
		state.movesLeft = 2L;
		assertTrue(state.isLevelComplete());
		state.movesLeft = 1L;
		assertFalse(state.isLevelComplete());
		state.movesLeft = 2L;
		state.scoreTotal = 12599L;
		assertFalse(state.isLevelComplete());
		state.scoreTotal = 12600L;
		state.count4Box = 3L;
		assertFalse(state.isLevelComplete());
		state.count4Box = 4L;
		state.target9Star = 1L;
		assertFalse(state.isLevelComplete());
		state.count9Star = 1L;
		assertTrue(state.isLevelComplete());
	}

	@Test
	public void clearsCatchesAndTheFinishAddUpToTheTotal() {
		state.startStage(4); // 20 moves
		state.combineCount = 95;
		// The expected scores fit ten points per block squared: 7 blocks give 490 here, and 5 give
		// 250 in the unlock test.
		assertTrue(state.addBlockScore(7)); // 490 points; 7 / 1.3 fills the meter, so the bomb comes next
		assertEquals(0, state.combineCount);
		assertEquals(5, state.grid.activeColor);
		assertFalse(state.onFourBoxMatch(2));
		assertEquals(30, state.combineCount);
		state.onBlockDestroyed(9); // a 9-star: 22500 points and 17 moves
		assertEquals(1L, (long) state.count9Star);
		// The stage began with 20 moves, and 20 + 17 = 37.
		assertEquals(37L, (long) state.movesLeft);
		state.finishLevel();
		assertEquals(5625L, (long) state.scoreSave);
		// scoreLeft pays 1000 for each of the 37 moves left.
		assertEquals(37000L, (long) state.scoreLeft);
		assertEquals(490 + 22500 + 5625 + 37000L, (long) state.scoreTotal);
		assertEquals(2L, (long) state.count4Box);
		assertEquals(state.scoreTotal, state.stages.get(4).bestScore);
	}

	@Test
	public void aWinOpensTheNextStageAndKeepsTheStageBestsForGood() {
		state.startStage(1);
		state.addBlockScore(5);
		state.timeLeft = state.timeLeft / 2;
		state.updateStars();
		state.unlockNext();
		assertTrue(state.stages.get(2).active);
		// A new GameState reads the unlocks and the stage bests back from preferences.
		GameState later = new GameState(activity);
		assertTrue(later.stages.get(2).active);
		assertFalse(later.stages.get(3).active);
		assertEquals(250L, (long) later.stages.get(1).bestScore);
		assertEquals(3, later.stages.get(1).bestStars);

		state.startStage(19);
		state.unlockNext(); // the last stage has none after it
		assertEquals(20, state.stages.size());
	}

	@Test
	public void aSavedGameLoadsBackForItsStage() {
		state.startStage(3);
		state.timeLeft = 77L;
		state.movesLeft = 5L;
		state.combineCount = 40;
		state.count4Box = 2L;
		state.scoreTotal = 1234L;
		state.grid.visibleTop = 1;
		String board = state.grid.serialize();
		state.saveGame(true);
		// The stage save is written to a preferences file of its own, with game_level holding
		// level 4.
		assertEquals(4, activity.getSharedPreferences("save.gaming.100.config001stage4", 0).getInt("game_level", 0));

		GameState later = new GameState(activity);
		later.startStage(3);
		later.loadSave(true);
		assertArrayEquals(new long[] { 77, 5, 40, 2, 1234, 1 }, new long[] { later.timeLeft, later.movesLeft,
				later.combineCount, later.count4Box, later.scoreTotal, later.grid.visibleTop });
		assertEquals(board, later.grid.serialize());

		// With no save for stage 5, loadSave leaves the fresh stage values, such as its 130 s.
		later.startStage(4); // nothing saved for stage 5
		later.loadSave(true);
		assertEquals(5, later.level);
		assertEquals(130L, (long) later.timeLeft);

		state.loadConfig("000"); // an endless retry goes back to the start-of-level save
		state.reset();
		state.level = 3;
		// saveGame(false) stores the start-of-level save that restartLevel goes back to.
		state.saveGame(false);
		state.level = 5;
		state.restartLevel();
		assertEquals(3, state.level);
	}
}
