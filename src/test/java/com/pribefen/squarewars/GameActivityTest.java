/*
 * Checks the messages GameActivity sends to the end screen: a timed win against a stored best
 * time, and ties and a loss on tiny saved boards.
 */
package com.pribefen.squarewars;

import static com.pribefen.squarewars.Play.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Test
	public void aTimedWinThatIsNotFasterKeepsTheBestTime() {
		SharedPreferences highscore = context().getSharedPreferences("highscore", 0);
		highscore.edit().putLong("scoreSmall", 10).putString("nameLow", "Bea").commit();
		// Twelve tiles with only the bottom-right tile's right edge open, so the player's one line
		// closes the board with 42 saved seconds, slower than the stored 10.
		saveGame(4, 3, 1, ComputerPlayer.DIFFICULTY_HARD, true, 42, new int[] { 3, 2, 2 });
		GameActivity game = continueGame();
		line(game, 3, 2, 2);
		assertEquals("Well done Green player, you won in 42 sec. Your best time stays.", endMessage(game));
		assertEquals(10, highscore.getLong("scoreSmall", 0));
		assertEquals("Bea", highscore.getString("nameLow", ""));
	}

	/** Plays lines in turn on a new board one tile high and two wide, with the given number of friends. */
	private String playToTheEnd(int numPlayers, int[]... lines) {
		saveGame(1, 2, numPlayers, 0, false, 0, allSides(0, 1));
		GameActivity game = continueGame();
		for (int[] line : lines) {
			line(game, line[0], line[1], line[2]);
		}
		return endMessage(game);
	}

	@Test
	public void endMessagesForATieOfAllATieOfSomeAndAndroidWinning() {
		// The middle line first; the player who closes the left tile must then open the right one.
		assertEquals("It's a tie!", playToTheEnd(2, new int[] { 0, 0, 2 }, new int[] { 0, 0, 0 }, new int[] { 0, 0, 1 },
				new int[] { 0, 1, 1 }, new int[] { 0, 0, 3 }, new int[] { 0, 1, 3 }, new int[] { 0, 1, 2 }));
		// With three players the same seven lines give A to the second player and B to the third,
		// so the first has nothing and two share the win.
		assertEquals("Red player & Blue player share the win!", playToTheEnd(3, new int[] { 0, 0, 2 },
				new int[] { 0, 0, 0 }, new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 }, new int[] { 0, 0, 3 },
				new int[] { 0, 1, 3 }, new int[] { 0, 1, 2 }));

		saveGame(1, 1, 1, ComputerPlayer.DIFFICULTY_HARD, false, 0, allSides(0, 0));
		GameActivity game = continueGame();
		// Each pass the player draws the first side still open and waits for Android; after the
		// player's second line one side is left, and Android closes it.
		for (int move = 0; move < 2; move++) {
			int side = 0;
			while (grid(game).getTile(0, 0).getSideOwner(side) != 0) {
				side++;
			}
			line(game, 0, 0, side);
			waitFor(750);
		}
		assertEquals("Sorry, Android beat you.", endMessage(game));
	}
}
