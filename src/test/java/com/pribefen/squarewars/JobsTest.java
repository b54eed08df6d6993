/*
 * Walks the app as a user would, one test per job. Each test builds its activities with
 * Robolectric, drives them through Play's taps and touches, and moves the main looper's clock so
 * that delayed work runs: Android's move, the game clock and the end screen. Where a test needs a
 * set position, the saved game and preferences are written straight to SharedPreferences.
 */
package com.pribefen.squarewars;

import static com.pribefen.squarewars.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test for each job in shared/JOBS.md, in its order. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	@Test
	public void splashOpensHomeScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Joining the splash thread waits out its delay; idling the main looper then runs what it
		// posted, which starts the home screen.
		splash.splashThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void homeScreenFollowsSavedGameSoundAndTouches() {
		HomeActivity home = home();
		View llContinue = home.findViewById(R.id.ll_continue);
		assertEquals(View.GONE, llContinue.getVisibility());
		saveGame(4, 3, 2, 0, false, 0, new int[] { 0, 0, 0 });
		// A fresh home screen is built after saving; the first one is not checked again.
		home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_continue).getVisibility());

		Button sound = (Button) home.findViewById(R.id.button_sound);
		assertEquals(R.drawable.sound_on, shadowOf(sound.getBackground()).getCreatedFromResId());
		// One click turns music off in Settings and swaps the button's drawable.
		sound.performClick();
		assertFalse(Settings.getMusic(home));
		assertEquals(R.drawable.sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());

		Button play = (Button) home.findViewById(R.id.button_simple_game);
		// Pressing the button turns it white with black text; releasing it puts the black
		// background back.
		play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(0xFFFFFFFF, ((ColorDrawable) play.getBackground()).getColor());
		assertEquals(0xFF000000, play.getCurrentTextColor());
		play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(0xFF000000, ((ColorDrawable) play.getBackground()).getColor());

		home.findViewById(R.id.button_instructions).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_instructions));
		home.findViewById(R.id.button_settings).performClick();
		assertEquals(Settings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(shadowOf(home).getOptionsMenu().findItem(R.id.menu_help));
		shadowOf(home).clickMenuItem(R.id.menu_exit);
		assertTrue(home.isFinishing());
	}

	@Test
	public void androidAnswersAMove() {
		// Item 2 and then item 0 give a game against Android on a board four tiles high and three
		// wide, as the next asserts confirm.
		GameActivity game = start(fromHome(home(), R.id.button_simple_game, 2, 0)).get();
		GridView grid = grid(game);
		assertEquals(4, grid.getGridHeightTiles());
		assertEquals(3, grid.getGridWidthTiles());
		line(game, 0, 0, 1);
		assertEquals("Android", text(game, R.id.tv_turn));
		waitFor(750);
		// The top of tile (0, 0) has no neighbour, so it counts as a single side.
		assertEquals(1, sidesOwnedBy(grid, 1));
		assertTrue(sidesOwnedBy(grid, 2) > 0);
		assertEquals("Green player", text(game, R.id.tv_turn));

		// Leaving while Android waits out its delay cancels its move.
		ActivityController<GameActivity> controller = start(fromHome(home(), R.id.button_simple_game, 2, 0));
		grid = grid(controller.get());
		line(controller.get(), 0, 0, 1);
		// Going home through the menu, then pausing, stopping and destroying the activity, all
		// happen before the 750 ms have passed.
		shadowOf(controller.get()).clickMenuItem(R.id.menu_home);
		controller.pause().stop().destroy();
		waitFor(750);
		assertEquals(0, sidesOwnedBy(grid, 2));
	}

	@Test
	public void friendsPlayWithTheirNamesAndScores() {
		// Item 2 gives four players and item 1 three, as the score views show.
		GameActivity game = start(fromHome(home(), R.id.button_multiplayer, 2, 1)).get();
		assertEquals(View.VISIBLE, game.findViewById(R.id.score_player4).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.bottom).getVisibility());
		assertEquals("Green player", text(game, R.id.tv_turn));
		// Three top edges close no tile, so the turn passes three times and reaches the fourth
		// player.
		line(game, 0, 0, 1);
		line(game, 0, 1, 1);
		line(game, 0, 2, 1);
		assertEquals("Yellow player", text(game, R.id.tv_turn));
		assertEquals("0", text(game, R.id.score_player4));

		game = start(fromHome(home(), R.id.button_multiplayer, 1, 0)).get();
		assertEquals(View.VISIBLE, game.findViewById(R.id.score_player3).getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.score_player4).getVisibility());
	}

	@Test
	public void customBoardSizeIsTakenAndRemembered() {
		HomeActivity home = home();
		// Item 3 opens the custom size dialog, so no activity has been started yet.
		assertNull(fromHome(home, R.id.button_multiplayer, 0, 3));
		GridView grid = grid(start(custom(home, "6", "9")).get());
		assertEquals(6, grid.getGridWidthTiles());
		assertEquals(9, grid.getGridHeightTiles());

		// Opening the dialog again from another button shows the last size entered.
		fromHome(home, R.id.button_simple_game, 0, 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("6", ((EditText) dialog.findViewById(R.id.editHorizontal)).getText().toString());
		assertEquals("9", ((EditText) dialog.findViewById(R.id.editVertical)).getText().toString());
	}

	@Test
	public void raceTheClockStoresANewBestTime() {
		HomeActivity home = home();
		home.findViewById(R.id.button_computerplay).performClick();
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(nameDialog).getView()).setText(" Zoe ");
		// The spaces around the name are trimmed; the end message later reads just Zoe.
		ok(nameDialog);
		ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, board.getItems().length);
		board.clickOnItem(0);
		GameActivity game = start(shadowOf(home).getNextStartedActivity()).get();
		// The first 5 s pass before any line is drawn. After 65 s more the clock must read 1:0 and
		// a digit, so 1:05 passes and 1:10, which counting those first 5 s would give, fails.
		waitFor(5000);
		line(game, 0, 0, 1);
		waitFor(65000);
		assertTrue(text(game, R.id.tv_turn).matches("1:0\\d"));

		// A timed game saved one line from the end, with 42 s on the clock and no best time stored
		// yet, so the win records a new one under the name entered above.
		saveGame(4, 3, 1, 2, true, 42, new int[] { 3, 2, 2 });
		game = continueGame();
		line(game, 3, 2, 2);
		waitFor(2000);
		// The end screen is started for a result, which is how the game later receives the
		// button's code.
		assertEquals("Well done Zoe, you won in 42 sec. That is a new best time!",
				shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("endMessage"));
		ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		assertEquals("Zoe", ((TextView) scores.findViewById(R.id.name_score_low)).getText().toString());
		assertEquals("42 sec", ((TextView) scores.findViewById(R.id.score_low)).getText().toString());
	}

	@Test
	public void aLineIsDrawnAndClosingATileScores() {
		GameActivity game = start(fromHome(home(), R.id.button_multiplayer, 0, 0)).get();
		GridView grid = grid(game);
		// The top of tile (1, 1) is also the bottom of tile (0, 1), so both record player 1, and
		// the turn passes to Red.
		line(game, 1, 1, 1);
		assertEquals(1, grid.getTile(1, 1).getSideOwner(1));
		assertEquals(1, grid.getTile(0, 1).getSideOwner(3));
		assertEquals("Red player", text(game, R.id.tv_turn));
		line(game, 1, 1, 0);
		line(game, 1, 1, 3);
		// Red draws the fourth side, takes the tile and plays again.
		line(game, 1, 1, 2);
		assertEquals(2, grid.getTile(1, 1).getTileOwner());
		assertEquals("1", text(game, R.id.score_player2));
		assertEquals("Red player", text(game, R.id.tv_turn));
	}

	@Test
	public void endOfGameScreenLeadsHomeAfreshOrBack() {
		HomeActivity home = home();
		fromHome(home, R.id.button_multiplayer, 0, 3);
		ActivityController<GameActivity> controller = start(custom(home, "1", "1"));
		GameActivity game = controller.get();
		// On a one-tile board with two players these four lines alternate, so Red closes the tile
		// and ends the game.
		line(game, 0, 0, 1);
		line(game, 0, 0, 0);
		line(game, 0, 0, 3);
		line(game, 0, 0, 2);
		// The end screen opens only after a delay, which 2000 ms covers.
		assertNull(shadowOf(game).getNextStartedActivity());
		waitFor(2000);
		Intent end = shadowOf(game).getNextStartedActivity();
		assertEquals("Red player won!", end.getStringExtra("endMessage"));

		// Back comes first since it leaves the game as it is; each screen's result code is fed
		// back to the same game activity.
		int[] buttons = { R.id.btn_back, R.id.btn_start_over, R.id.btn_home };
		for (int button : buttons) {
			EndOfGameActivity screen = Robolectric.buildActivity(EndOfGameActivity.class, end).setup().get();
			assertEquals("Red player won!", ((TextView) screen.findViewById(R.id.tv_end_message)).getText().toString());
			screen.findViewById(button).performClick();
			assertTrue(screen.isFinishing());
			shadowOf(game).receiveResult(end, shadowOf(screen).getResultCode(), null);
		}
		// The first activity started since the end screen's intent was taken is the fresh game
		// from Start over, with the same player count and width and an empty board.
		Intent again = shadowOf(game).getNextStartedActivity();
		assertTrue(again.getBooleanExtra("new_game", false));
		assertEquals(2, again.getIntExtra("num_players", 0));
		assertEquals(1, again.getIntExtra("gridWidthTiles", 0));
		assertEquals(0, grid(start(again).get()).getTile(0, 0).getTileOwner());
		assertTrue(game.isFinishing());
	}

	@Test
	public void undoTakesBackTheMoveAndAndroidsAnswerOnce() {
		GameActivity game = start(fromHome(home(), R.id.button_simple_game, 0, 0)).get();
		GridView grid = grid(game);
		assertNotNull(shadowOf(game).getOptionsMenu().findItem(R.id.menu_undo));
		line(game, 2, 1, 2);
		waitFor(750);
		assertTrue(sidesOwnedBy(grid, 2) > 0);
		// One undo removes the player's line and Android's answer together and gives the turn back
		// to the player.
		shadowOf(game).clickMenuItem(R.id.menu_undo);
		assertEquals(0, sidesOwnedBy(grid, 1) + sidesOwnedBy(grid, 2));
		assertEquals("Green player", text(game, R.id.tv_turn));
		// A second undo, with nothing left to take back, is refused with a toast.
		shadowOf(game).clickMenuItem(R.id.menu_undo);
		assertEquals("Undo is not possible now.", ShadowToast.getTextOfLatestToast());

		// An undo while Android waits out its delay also cancels Android's move.
		line(game, 2, 1, 2);
		shadowOf(game).clickMenuItem(R.id.menu_undo);
		waitFor(750);
		assertEquals(0, sidesOwnedBy(grid, 1) + sidesOwnedBy(grid, 2));
		assertEquals("Green player", text(game, R.id.tv_turn));
	}

	@Test
	public void leavingAndContinuingKeepsTheGame() {
		ActivityController<GameActivity> controller = start(fromHome(home(), R.id.button_multiplayer, 0, 0));
		GameActivity game = controller.get();
		// Red closes tile (0, 0) with the fourth line and plays again, so line (2, 2, 2) is Red's
		// and the turn then goes to Green.
		line(game, 0, 0, 1);
		line(game, 0, 0, 0);
		line(game, 0, 0, 3);
		line(game, 0, 0, 2);
		line(game, 2, 2, 2);
		// Pausing and stopping saves the game, and a new home screen then offers to continue it.
		controller.pause().stop();

		HomeActivity home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_continue).getVisibility());
		home.findViewById(R.id.button_continue).performClick();
		controller = start(shadowOf(home).getNextStartedActivity());
		game = controller.get();
		GridView grid = grid(game);
		assertEquals(2, grid.getTile(0, 0).getTileOwner());
		assertEquals(2, grid.getTile(2, 2).getSideOwner(2));
		assertEquals("1", text(game, R.id.score_player2));
		assertEquals("Green player", text(game, R.id.tv_turn));

		int width = grid.getWidth();
		// After a switch to landscape and a layout pass, the same GridView has a new width and
		// keeps the owners of its tiles.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(width, grid.getWidth());
		assertEquals(2, grid.getTile(0, 0).getTileOwner());
		assertEquals(2, grid.getTile(2, 2).getSideOwner(2));
	}

	@Test
	public void highScoresShowBestTimesAndClear() {
		ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		TextView medium = (TextView) scores.findViewById(R.id.score_medium);
		assertEquals("-", medium.getText().toString());
		scores.getSharedPreferences("highscore", 0).edit().putLong("scoreMedium", 135).putString("nameMedium", "Bea").commit();
		scores = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		medium = (TextView) scores.findViewById(R.id.score_medium);
		// 135 s is shown as 2 min 15 sec; clearing then resets both time and name to a dash.
		assertEquals("2 min 15 sec", medium.getText().toString());
		assertEquals("Bea", ((TextView) scores.findViewById(R.id.name_score_medium)).getText().toString());
		scores.findViewById(R.id.button_clearscore).performClick();
		assertEquals("-", medium.getText().toString());
		assertEquals("-", ((TextView) scores.findViewById(R.id.name_score_medium)).getText().toString());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void settingsNameIsShownInTheGame() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		((EditTextPreference) settings.findPreference("player_name_2")).setText("Alice");
		assertNotNull(settings.findPreference("music"));
		assertNotNull(settings.findPreference("show_last_move"));
		// The name saved for player 2 in Settings replaces Red player in the turn line once player
		// 1 has drawn.
		GameActivity game = start(fromHome(home(), R.id.button_multiplayer, 0, 0)).get();
		line(game, 0, 0, 1);
		assertEquals("Alice", text(game, R.id.tv_turn));
	}

	@Test
	public void marketDialogOpensTheAdFreeEdition() {
		HomeActivity home = home();
		shadowOf(home).clickMenuItem(R.id.menu_market);
		// Confirming the dialog opens the store page of the ad-free edition, and in a game the
		// menu does the same with a view intent.
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("market://details?id=com.pribefen.squarewars_adfree", shadowOf(home).getNextStartedActivity().getDataString());

		GameActivity game = start(fromHome(home, R.id.button_multiplayer, 0, 0)).get();
		shadowOf(game).clickMenuItem(R.id.menu_market);
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
	}
}
