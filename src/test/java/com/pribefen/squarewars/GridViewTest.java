/*
 * Checks how GridView turns touches into lines, ignores a line already drawn and names the
 * winners, in a two-player game on the first board in the size list.
 */
package com.pribefen.squarewars;

import static com.pribefen.squarewars.Play.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridViewTest {

	private GameActivity game;
	private GridView grid;

	@Before
	public void friendsOnTheSmallBoard() {
		game = start(fromHome(home(), R.id.button_multiplayer, 0, 0)).get();
		grid = grid(game);
	}

	private boolean drawn(int y, int x, int side) {
		return grid.getTile(y, x).getSideOwner(side) != 0;
	}

	@Test
	public void aTouchSelectsTheNearestSideOrNothing() {
		// The tile's centre, a point almost equally close to its left and top sides, and a point
		// two tiles past the right edge all select nothing, so no side is drawn and the turn
		// stays.
		touch(game, 1.5f, 1.5f);
		touch(game, 1.05f, 1.05f);
		touch(game, 5f, 1.5f);
		assertEquals(0, sidesOwnedBy(grid, 1));
		assertEquals("Green player", text(game, R.id.tv_turn));

		touch(game, 1.1f, 1.5f);
		assertTrue(drawn(1, 1, 0) && drawn(1, 0, 2));
		touch(game, 1.5f, 1.1f);
		assertTrue(drawn(1, 1, 1) && drawn(0, 1, 3));
		touch(game, 1.9f, 1.5f);
		assertTrue(drawn(1, 1, 2) && drawn(1, 2, 0));
		touch(game, 1.5f, 1.9f);
		assertTrue(drawn(1, 1, 3) && drawn(2, 1, 1));
		// Points just outside the board still select the nearest edge side.
		touch(game, 3.1f, 0.5f);
		assertTrue(drawn(0, 2, 2));
		touch(game, 0.5f, 4.1f);
		assertTrue(drawn(3, 0, 3));
		touch(game, 0.5f, -0.1f);
		assertTrue(drawn(0, 0, 1));
	}

	@Test
	public void aDrawnLineIsIgnored() {
		line(game, 0, 0, 0);
		line(game, 0, 0, 0);
		assertEquals(1, grid.getTile(0, 0).getSideOwner(0));
		assertEquals("Red player", text(game, R.id.tv_turn));
	}

	@Test
	public void theWinnersAreEveryPlayerWithTheTopScore() {
		// Winners come back as player numbers in ascending order, and every player on the top
		// score is included.
		grid.setScore(new int[] { 0, 5, 7 });
		assertArrayEquals(new int[] { 2 }, grid.getWinners());
		grid.setScore(new int[] { 0, 4, 1, 4 });
		assertArrayEquals(new int[] { 1, 3 }, grid.getWinners());
		grid.setScore(new int[] { 0, 3, 3, 3 });
		assertArrayEquals(new int[] { 1, 2, 3 }, grid.getWinners());
	}
}
