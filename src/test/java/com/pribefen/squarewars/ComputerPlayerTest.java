/*
 * Checks which line Android picks at each difficulty. Each case saves a one-row board with chosen
 * sides open, lets the player draw one line, waits out Android's delay and reads the board.
 */
package com.pribefen.squarewars;

import static com.pribefen.squarewars.ComputerPlayer.*;
import static com.pribefen.squarewars.Play.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Android's answers on a saved board one tile high and five wide: tiles A to E from the left. */
@RunWith(RobolectricTestRunner.class)
public class ComputerPlayerTest {

	/**
	 * One player is saved, so tiles and sides owned by 2 are Android's; the 750 ms wait lets
	 * Android's delayed answer run.
	 */
	private GridView answer(int difficulty, int[] playersLine, int[]... open) {
		saveGame(1, 5, 1, difficulty, false, 0, open);
		GameActivity game = continueGame();
		line(game, playersLine[0], playersLine[1], playersLine[2]);
		waitFor(750);
		return grid(game);
	}

	@Test
	public void everyLevelClosesATileWithOneSideLeftFirst() {
		// A to D are open; the player's line between D and E leaves E only its right side.
		int[][] open = Arrays.copyOf(allSides(0, 3), 17);
		// allSides(0, 3) also opens D's right side, which saveGame mirrors as E's left; the
		// seventeenth slot adds E's right side, on the board's edge.
		open[16] = new int[] { 0, 4, 2 };
		for (int level : new int[] { DIFFICULTY_EASY, DIFFICULTY_MEDIUM, DIFFICULTY_HARD }) {
			assertEquals(2, answer(level, new int[] { 0, 3, 2 }, open).getTile(0, 4).getTileOwner());
		}
	}

	@Test
	public void mediumAndHardTakeTheSideThatGivesNothingAway() {
		// After the player's line below C, every open side but C's top leaves a tile one side.
		for (int level : new int[] { DIFFICULTY_MEDIUM, DIFFICULTY_HARD }) {
			GridView grid = answer(level, new int[] { 0, 2, 3 }, new int[] { 0, 0, 0 }, new int[] { 0, 0, 2 },
					new int[] { 0, 1, 2 }, new int[] { 0, 2, 1 }, new int[] { 0, 2, 2 }, new int[] { 0, 2, 3 },
					new int[] { 0, 3, 2 }, new int[] { 0, 4, 2 });
			// Side 1 is the top. A's left, each line between two tiles and E's right would all
			// leave some tile with a single open side.
			assertEquals(2, grid.getTile(0, 2).getSideOwner(1));
		}
	}

	@Test
	public void hardGivesTheFewestTilesWhenEverySideGivesSome() {
		// A to C make a chain of three, D is closed, and E alone is left with two sides.
		GridView grid = answer(DIFFICULTY_HARD, new int[] { 0, 4, 3 }, new int[] { 0, 0, 0 }, new int[] { 0, 0, 2 },
				new int[] { 0, 1, 2 }, new int[] { 0, 2, 1 }, new int[] { 0, 4, 1 }, new int[] { 0, 4, 2 },
				new int[] { 0, 4, 3 });
		// Any side of A to C hands over the chain of three, while a side of E hands over E alone;
		// E's top is the side expected.
		assertEquals(2, grid.getTile(0, 4).getSideOwner(1));
	}
}
