/*
 * Plays the computer's turn in a square-completing grid game by choosing one free tile side and
 * handing it to the grid view. Each call to play blocks touch input and schedules makeMove after a
 * 750 ms delay. makeMove first claims any side that completes a tile. If there is none, the
 * fallback depends on difficulty: easy picks a random free side, while medium and hard pick a side
 * that leaves no tile one line from completion. When hard has no such side, it picks the side that
 * concedes the fewest tiles. restoreScore separately reloads saved scores, names and the current
 * player into the game activity.
 */
package com.pribefen.squarewars;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.Random;

public class ComputerPlayer {

	/**
	 * Shared by both random pickers; setRandomTile also keeps its latest draw in randomX and
	 * randomY.
	 */
	Random randomGenerator = new Random();
	private GridView grid;

	public int difficulty;
	protected static final int DIFFICULTY_CONTINUE = -1;
	public static final int DIFFICULTY_EASY = 0;
	public static final int DIFFICULTY_MEDIUM = 1;
	public static final int DIFFICULTY_HARD = 2;
	Context context;
	GameActivity game;
	/**
	 * Only stop sets this, and nothing here clears it, so a stopped player stays stopped.
	 */
	private boolean gameEnded = false;
	int randomX;
	int randomY;
	Handler delayHandler;
	/**
	 * The same Runnable instance is posted in play and removed in stop; removeCallbacks matches by
	 * instance, so a new Runnable per post could not be cancelled.
	 */
	Runnable makeMoveRunnable;

	ComputerPlayer(GridView grid, int difficulty, Context context) {
		this.difficulty = difficulty;
		this.grid = grid;
		this.context = context;

		// The context must be a GameActivity or this cast throws ClassCastException; restoreScore
		// writes into its fields.
		game = (GameActivity) this.context;

		// Handler() binds to the calling thread's Looper, so makeMove later runs on the thread
		// that built this object.
		delayHandler = new Handler();
		makeMoveRunnable = new Runnable() {
			@Override
			public void run() {
				makeMove();
			}
		};

	}

	public void stop() {
		// A move still waiting out its delay is cancelled, and later calls to play post none.
		gameEnded = true;
		delayHandler.removeCallbacks(makeMoveRunnable);
	}

	public void play() {
		if (!gameEnded) {
			// Touch is blocked before the delay so the human cannot move during the 750 ms wait.
			grid.blockOnTouchEvent();
			delayHandler.postDelayed(makeMoveRunnable, 750);
		}
	}

	private void makeMove() {

		// Every branch begins with the same scan; only the fallback after it differs by
		// difficulty.
		switch (difficulty) {

		case (DIFFICULTY_MEDIUM):
			// find tiles with only one side left
			for (int y = 0; y < grid.getGridHeightTiles(); y++) {
				for (int x = 0; x < grid.getGridWidthTiles(); x++) {
					// A value other than -1 is taken as the index of a tile's only free side.
					// Claiming it first means no completable tile is passed up, and the row-by-row
					// scan picks the topmost, then leftmost, such tile.
					if (grid.getTile(y, x).getLastSideLeft() != -1) {
						int tileSide = grid.getTile(y, x).getLastSideLeft();
						grid.setSelectedTile(y, x);
						grid.setSelectedTileSide(tileSide);
						grid.setOnScreen();
						// This return skips the releaseOnTouchEvent call at the end of the method,
						// which runs only after one of the fallback choices.
						return;
					}
				}
			}

			// if there are 3 sides tiles, select a random tile with 3 sides
			// left.
			setThreeSideTiles();
			break;

		case (DIFFICULTY_HARD):
			// find tiles with only one side left
			for (int y = 0; y < grid.getGridHeightTiles(); y++) {
				for (int x = 0; x < grid.getGridWidthTiles(); x++) {
					if (grid.getTile(y, x).getLastSideLeft() != -1) {
						int tileSide = grid.getTile(y, x).getLastSideLeft();
						grid.setSelectedTile(y, x);
						grid.setSelectedTileSide(tileSide);
						grid.setOnScreen();
						return;
					}
				}
			}

			// if there are 3 sides tiles, select a random tile with 3 sides
			// left.
			setThreeSideTiles();
			break;

		default: // easy or unknown difficulty: set random tile.
			// find tiles with only one side left
			for (int y = 0; y < grid.getGridHeightTiles(); y++) {
				for (int x = 0; x < grid.getGridWidthTiles(); x++) {
					if (grid.getTile(y, x).getLastSideLeft() != -1) {
						int tileSide = grid.getTile(y, x).getLastSideLeft();
						grid.setSelectedTile(y, x);
						grid.setSelectedTileSide(tileSide);
						grid.setOnScreen();
						return;
					}
				}
			}

			// if no tiles to fill in left, set any random tile
			setRandomTile();
			break;
		}

		grid.releaseOnTouchEvent();
	}

	public void setThreeSideTiles() {
		// put all the free sides that don't give away a tile in a 2D array
		// (entries start at index 1)
		int[][] freeTiles = new int[grid.getGridHeightTiles() * grid.getGridWidthTiles() * 4 + 1][3];
		int number = 0;
		for (int y = 0; y < grid.getGridHeightTiles(); y++) {
			for (int x = 0; x < grid.getGridWidthTiles(); x++) {
				// A tile with at least three free sides keeps at least two after one is taken, so
				// the next player cannot complete it. The neighbour test applies the same rule to
				// the tile across the line, and null means the line is on the border.
				if (grid.getTile(y, x).getNumberOfSidesLeft() >= 3) {
					if (grid.getTile(y, x).getSideOwner(GridTile.TILE_SIDE_LEFT) == 0
							&& (grid.getTile(y, x).getNeighbour(GridTile.TILE_SIDE_LEFT) == null || grid
									.getTile(y, x).getNeighbour(GridTile.TILE_SIDE_LEFT)
									.getNumberOfSidesLeft() >= 3)) {
						number = number + 1;
						freeTiles[number] = new int[] { y, x, GridTile.TILE_SIDE_LEFT };
					}
					if (grid.getTile(y, x).getSideOwner(GridTile.TILE_SIDE_TOP) == 0
							&& (grid.getTile(y, x).getNeighbour(GridTile.TILE_SIDE_TOP) == null || grid
									.getTile(y, x).getNeighbour(GridTile.TILE_SIDE_TOP)
									.getNumberOfSidesLeft() >= 3)) {
						number = number + 1;
						freeTiles[number] = new int[] { y, x, GridTile.TILE_SIDE_TOP };
					}
					if (grid.getTile(y, x).getSideOwner(GridTile.TILE_SIDE_RIGHT) == 0
							&& (grid.getTile(y, x).getNeighbour(GridTile.TILE_SIDE_RIGHT) == null || grid
									.getTile(y, x).getNeighbour(GridTile.TILE_SIDE_RIGHT)
									.getNumberOfSidesLeft() >= 3)) {
						number = number + 1;
						freeTiles[number] = new int[] { y, x, GridTile.TILE_SIDE_RIGHT };
					}
					if (grid.getTile(y, x).getSideOwner(GridTile.TILE_SIDE_BOTTOM) == 0
							&& (grid.getTile(y, x).getNeighbour(GridTile.TILE_SIDE_BOTTOM) == null || grid
									.getTile(y, x).getNeighbour(GridTile.TILE_SIDE_BOTTOM)
									.getNumberOfSidesLeft() >= 3)) {
						number = number + 1;
						freeTiles[number] = new int[] { y, x, GridTile.TILE_SIDE_BOTTOM };
					}
				}
			}
		}
		// select a random tile with 3 sides left
		if (number > 0) {
			// nextInt(number) returns 0 to number-1, and the +1 shifts into the filled slots 1 to
			// number; with number 3, a draw of 2 selects entry 3.
			int randomSelect = randomGenerator.nextInt(number);
			grid.setSelectedTile(freeTiles[randomSelect + 1][0],
					freeTiles[randomSelect + 1][1]);
			grid.setSelectedTileSide(freeTiles[randomSelect + 1][2]);
			grid.setOnScreen();
			// on hard, give away as few tiles as possible
		} else if (difficulty == DIFFICULTY_HARD) {
			setIsPossible();
		} else {
			// Any difficulty other than hard falls back to a random free side when every move
			// gives a tile away.
			setRandomTile();
		}
	}

	public void setIsPossible() {
		// put all the free sides of tiles in a 1D array
		int aantal = grid.getGridHeightTiles() * grid.getGridWidthTiles() * 4;
		int[] freeX = new int[aantal];
		int[] freeY = new int[aantal];
		int[] freeSide = new int[aantal];
		int number = 0;
		for (int y = 0; y < grid.getGridHeightTiles(); y++) {
			for (int x = 0; x < grid.getGridWidthTiles(); x++) {
				if (grid.getTile(y, x).getNumberOfSidesLeft() >= 0) {

					if (grid.getTile(y, x).getSideOwner(GridTile.TILE_SIDE_LEFT) == 0) {
						number = number + 1;
						freeX[number] = x;
						freeY[number] = y;
						freeSide[number] = GridTile.TILE_SIDE_LEFT;
					}
					if (grid.getTile(y, x).getSideOwner(GridTile.TILE_SIDE_TOP) == 0) {
						number = number + 1;
						freeX[number] = x;
						freeY[number] = y;
						freeSide[number] = GridTile.TILE_SIDE_TOP;
					}
					if (grid.getTile(y, x).getSideOwner(GridTile.TILE_SIDE_RIGHT) == 0) {
						number = number + 1;
						freeX[number] = x;
						freeY[number] = y;
						freeSide[number] = GridTile.TILE_SIDE_RIGHT;
					}
					if (grid.getTile(y, x).getSideOwner(GridTile.TILE_SIDE_BOTTOM) == 0) {
						number = number + 1;
						freeX[number] = x;
						freeY[number] = y;
						freeSide[number] = GridTile.TILE_SIDE_BOTTOM;
					}
				}
			}
		}
		// pick the side that lets the other player win the fewest tiles
		int lastNumTilesToFill = 10000;
		int selFreeSide = 1, selFreeY = -1, selFreeX = -1;
		for (int g = 1; g < number + 1; g++) {
			int numTilesToFill = grid.getTile(freeY[g], freeX[g])
					.howManyTilesWillOtherWinIfITakeSide(freeSide[g]);
			// Counts of 0 are skipped, and the smallest positive count wins, with ties going to
			// the earliest entry. Since 1 is the smallest positive value, the loop stops at the
			// first such side. For example, counts 3, 0, 2, 1 take the 3, skip the 0, replace it
			// with 2, then take 1 and stop.
			if (numTilesToFill > 0 && numTilesToFill < lastNumTilesToFill) {
				lastNumTilesToFill = numTilesToFill;
				selFreeSide = freeSide[g];
				selFreeY = freeY[g];
				selFreeX = freeX[g];
				if (numTilesToFill == 1)
					break;
			}
		}
		// If no side gave a positive count, side 1 and tile (-1, -1) are what reach the grid here.
		grid.setSelectedTileSide(selFreeSide);
		grid.setSelectedTile(selFreeY, selFreeX);
		grid.setOnScreen();

	}

	public void restoreScore() {

		SharedPreferences sharedPrefs = context.getSharedPreferences(
				"GameState", Context.MODE_PRIVATE);

		// When nothing is saved, the defaults are 2 players, current player 1 and a score of 0 for
		// each player.
		game.numPlayers = sharedPrefs.getInt("numPlayers", 2);

		// Index 0 is not a player; it holds the score_player0 value, where -1 means no saved game.
		game.playerScores = new int[game.numPlayers + 1];
		game.playerScores[0] = sharedPrefs.getInt("score_player0", -1);
		if (game.playerScores[0] == -1) {
			// Without a saved game, slot 0 starts at the grid's tile count; a 4 by 5 grid with two
			// players gives {20, 0, 0}. With a saved game, the grid is told to load its tiles from
			// preferences.
			game.playerScores[0] = grid.getGridHeightTiles()
					* grid.getGridWidthTiles();
		} else {
			grid.setLoadTilesFromSharedPrefs(true);
		}
		for (int i = 1; i <= game.numPlayers; i++)
			game.playerScores[i] = sharedPrefs.getInt("score_player" + i, 0);

		game.playerNames = new String[game.numPlayers + 1];
		for (int i = 1; i <= game.numPlayers; i++)
			game.playerNames[i] = Settings.getPlayerName(context, i);

		game.currentPlayer = sharedPrefs.getInt("currentPlayer", 1);

		grid.setScore(game.playerScores);
		game.updatePlayer();
	}

	public void setRandomTile() {
		// Tiles found to have no free side are marked here; they can still be drawn again, but are
		// ignored.
		boolean[][] tilesTried = new boolean[grid.getGridHeightTiles()][grid
				.getGridWidthTiles()];
		// The loop exits only once a tile with a free side is drawn, so it needs at least one
		// unowned side somewhere on the grid.
		while (true) {
			randomX = randomGenerator.nextInt(grid.getGridWidthTiles());
			randomY = randomGenerator.nextInt(grid.getGridHeightTiles());
			if (!tilesTried[randomY][randomX]) {
				// Sides are tried in the fixed order left, top, right, bottom, so only the tile is
				// random, not the side.
				if (grid.getTile(randomY, randomX).getSideOwner(GridTile.TILE_SIDE_LEFT) == 0) {
					grid.setSelectedTileSide(GridTile.TILE_SIDE_LEFT);
				} else if (grid.getTile(randomY, randomX).getSideOwner(GridTile.TILE_SIDE_TOP) == 0) {
					grid.setSelectedTileSide(GridTile.TILE_SIDE_TOP);
				} else if (grid.getTile(randomY, randomX).getSideOwner(GridTile.TILE_SIDE_RIGHT) == 0) {
					grid.setSelectedTileSide(GridTile.TILE_SIDE_RIGHT);
				} else if (grid.getTile(randomY, randomX).getSideOwner(GridTile.TILE_SIDE_BOTTOM) == 0) {
					grid.setSelectedTileSide(GridTile.TILE_SIDE_BOTTOM);
				} else {
					tilesTried[randomY][randomX] = true;
					continue;
				}

				grid.setSelectedTile(randomY, randomX);
				grid.setOnScreen();
				return;
			}
		}
	}
}
