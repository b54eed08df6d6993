/*
 * Drives the app for the tests. The home screen helpers click buttons and dialog items and return
 * the intent the home screen started, start opens a GameActivity from that intent, touch and line
 * turn board positions into touches, and saveGame writes a game that continueGame then loads. Most
 * helpers end by running the main looper, so work posted by a click is done before the next step.
 */
package com.pribefen.squarewars;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Does what a player does: taps through the home screen's dialogs, touches lines, waits. */
class Play {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Clicks a home screen button, then picks an item in each list dialog that follows. */
	static Intent fromHome(HomeActivity home, int buttonId, int... items) {
		home.findViewById(buttonId).performClick();
		for (int item : items) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			// Runs the posted dialog work, so the next list dialog exists before it is clicked.
			waitFor(0);
		}
		// Gives null when the last click opened a dialog rather than an activity, as the custom
		// size item does; the intent returned is taken off Robolectric's queue.
		return shadowOf(home).getNextStartedActivity();
	}

	/** Fills the custom board size dialog and clicks OK. */
	static Intent custom(HomeActivity home, String horizontal, String vertical) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editHorizontal)).setText(horizontal);
		((EditText) dialog.findViewById(R.id.editVertical)).setText(vertical);
		ok(dialog);
		return shadowOf(home).getNextStartedActivity();
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(0);
	}

	/** Opens a game and shows its window, as a device does: Robolectric leaves it hidden, and a clock ticks only when shown. */
	static ActivityController<GameActivity> start(Intent intent) {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		controller.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		waitFor(0);
		return controller;
	}

	/** Opens the saved game, as the home screen's Continue button does. */
	static GameActivity continueGame() {
		return start(new Intent(context(), GameActivity.class)).get();
	}

	static GridView grid(GameActivity game) {
		return (GridView) game.findViewById(R.id.grid);
	}

	/** Counts the tile sides that a player drew: a line between two tiles counts twice. */
	static int sidesOwnedBy(GridView grid, int player) {
		int count = 0;
		for (int y = 0; y < grid.getGridHeightTiles(); y++) {
			for (int x = 0; x < grid.getGridWidthTiles(); x++) {
				for (int side = 0; side < 4; side++) {
					// With only the top of (1, 1) drawn, player 1 counts 2; with only the top of
					// (0, 0), 1.
					count += grid.getTile(y, x).getSideOwner(side) == player ? 1 : 0;
				}
			}
		}
		return count;
	}

	static String text(GameActivity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/** Touches the board at a point given in tiles from the top left dot. */
	static void touch(GameActivity game, float column, float row) {
		GridView grid = grid(game);
		// The margins are a quarter tile: on a grid 300 px wide with 3 tiles, marginLeft is 25, a
		// tile is (300 - 50) / 3 = 83.3 px, and column 1.5 lands at 150.
		float marginLeft = (float) grid.getWidth() / (grid.getGridWidthTiles() * 4);
		float marginTop = (float) grid.getHeight() / (grid.getGridHeightTiles() * 4);
		float tileWidth = (grid.getWidth() - 2 * marginLeft) / grid.getGridWidthTiles();
		float tileHeight = (grid.getHeight() - 2 * marginTop) / grid.getGridHeightTiles();
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				marginLeft + column * tileWidth, marginTop + row * tileHeight, 0));
	}

	/** Touches the middle of a tile's side: 0 left, 1 top, 2 right, 3 bottom. */
	static void line(GameActivity game, int y, int x, int side) {
		// Each point sits a tenth of a tile inside the side, so that side is clearly the nearest;
		// side 2 of (0, 3) and side 0 of (0, 4) touch the same line.
		float[][] offsets = { { 0.1f, 0.5f }, { 0.5f, 0.1f }, { 0.9f, 0.5f }, { 0.5f, 0.9f } };
		touch(game, x + offsets[side][0], y + offsets[side][1]);
	}

	static void waitFor(long millis) {
		// Moves the main looper's clock forward and runs every task due in that time, such as
		// Android's delayed move; 0 runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Saves a game as GameActivity.onPause and GridView.putTilesInSharedPrefs do: every line drawn
	 * by player 1 but the open ones, given as {y, x, side}, and every closed tile owned by player 1.
	 */
	static void saveGame(int height, int width, int numPlayers, int difficulty, boolean timed, long seconds,
			int[]... open) {
		int[][][] sides = new int[height][width][4];
		for (int[][] row : sides) {
			for (int[] tile : row) {
				java.util.Arrays.fill(tile, 1);
			}
		}
		// Row and column steps to the neighbour across sides 0 to 3; (side + 2) % 4 is the
		// neighbour's matching side, so {0, 3, 2} clears D's right and E's left.
		int[][] steps = { { 0, -1 }, { -1, 0 }, { 0, 1 }, { 1, 0 } };
		for (int[] line : open) {
			sides[line[0]][line[1]][line[2]] = 0;
			int y = line[0] + steps[line[2]][0], x = line[1] + steps[line[2]][1];
			if (y >= 0 && y < height && x >= 0 && x < width) {
				sides[y][x][(line[2] + 2) % 4] = 0;
			}
		}
		SharedPreferences.Editor editor = context().getSharedPreferences(GameActivity.SHARED_PREFS_GAME, 0).edit();
		int owned = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean closed = true;
				for (int side = 0; side < 4; side++) {
					editor.putInt("continue_tileSides_" + y + "_" + x + "_" + side, sides[y][x][side]);
					closed &= sides[y][x][side] != 0;
				}
				// A tile with any open side is unowned; otherwise it belongs to player 1.
				editor.putInt("continue_tileSides_" + y + "_" + x + "_owner", closed ? 1 : 0);
				owned += closed ? 1 : 0;
			}
		}
		editor.putInt("gridHeightTiles", height).putInt("gridWidthTiles", width)
				.putInt("num_players", numPlayers).putInt("difficulty", difficulty)
				.putBoolean("playWithTime", timed).putLong("chronoTime", seconds)
				.putInt("score_player0", height * width - owned).putInt("score_player1", owned)
				.putInt("currentPlayer", 1).putBoolean("gameInProgress", true).commit();
	}

	/** Every side of every tile in the given columns of a board one tile high, as {y, x, side}. */
	static int[][] allSides(int fromColumn, int toColumn) {
		// Four entries per column, entry i being side i % 4 of column fromColumn + i / 4;
		// allSides(0, 1) gives eight and lists the middle line twice, which saveGame clears both
		// times.
		int[][] sides = new int[(toColumn - fromColumn + 1) * 4][];
		for (int i = 0; i < sides.length; i++) {
			sides[i] = new int[] { 0, fromColumn + i / 4, i % 4 };
		}
		return sides;
	}

	static String endMessage(GameActivity game) {
		// The end screen starts after a delay that 2000 ms covers; the intent returned is the next
		// one not yet taken.
		waitFor(2000);
		return shadowOf(game).getNextStartedActivity().getStringExtra("endMessage");
	}
}
