package com.pribefen.squarewars;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GameActivity extends Activity {

	// Sends the data to the GridView
	private GridView grid;

	// ScoreBoard for up to 4 players
	private TextView[] tvScores;

	// name of the SharedPreferences file holding the game state
	public static final String SHARED_PREFS_GAME = "GameState";

	// standard difficulty of the computer player
	private int difficulty;

	// The text-view above the scoreboard displaying the name of the player
	// whose turn it is.
	private TextView tvTurn;

	// the colour for this textview
	private int tvTurnColor;

	// the following int-Arrays store the current and previous scores of the
	// players
	public int[] playerScores, prevScores;

	// Sound Manager
	private SoundManager mSoundManager;

	// the names of the players
	public String[] playerNames;

	// current and preceding player
	public int currentPlayer = 0;
	public int prevPlayer = 0;

	// the preset amount of players
	public int numPlayers;

	// value for REQUEST_CODE_END_OF_GAME-activity. Differentiates the
	// different
	// callbacks from EndOfGameActivity()
	private static final int REQUEST_CODE_END_OF_GAME = 1;

	// check whether undo-option is available or not (otherwise you could just
	// cheat and retry indefinitely)
	private boolean undoEnabled = false;

	// Array of the colours of the lines. ID 0 means the line was not drawn
	// yet.
	private int[] lineColors;

	// in case the game is played against the computer
	private ComputerPlayer computer = null;

	// in case of time trial, this is the view showing the time
	private Chronometer stopWatch;

	// actual passed time in seconds
	private long countUp;

	// time trial?
	private boolean playWithTime;

	private boolean gameEnded = false;

	GoogleAnalyticsTracker tracker;

	AdView adView;

	public boolean isComputerTurn() {
		// The computer is always player 2, so a non-null computer alone does not mean it is the
		// computer's turn.
		if (computer != null && currentPlayer == 2) {
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * Tracking
		 */
		tracker = GoogleAnalyticsTracker.getInstance();

		// Start tracking the app.
		tracker.startNewSession("UA-XXXXXXXX-X", getApplication());

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		/**
		 * Sounds
		 */
		mSoundManager = new SoundManager(this);

		// Restore preferences
		SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_GAME, MODE_PRIVATE);

		Intent intent = getIntent();

		// This is read before the new-game branch so that a resumed game keeps its saved
		// time-trial flag.
		playWithTime = prefs.getBoolean("playWithTime", false);

		// if a new game needs to be started...
		if (intent.hasExtra("new_game")) {

			SharedPreferences.Editor editor = prefs.edit();
			// This wipes the whole saved game, including "score_player0". onResume then reads -1
			// for it and builds a blank grid instead of loading old tiles.
			editor.clear();

			Bundle extras = intent.getExtras();

			numPlayers = extras.getInt("num_players", 1);
			difficulty = extras.getInt("difficulty", ComputerPlayer.DIFFICULTY_MEDIUM);
			playWithTime = extras.getBoolean("playWithTime");
			editor.putBoolean("playWithTime", playWithTime);

			// -1 marks a missing grid size. In that case no size is written, because the editor
			// was cleared above.
			if (extras.getInt("gridHeightTiles", -1) != -1) {
				editor.putInt("gridHeightTiles",
						extras.getInt("gridHeightTiles", -1));
				editor.putInt("gridWidthTiles",
						extras.getInt("gridWidthTiles", -1));
			}

			editor.commit();

			// Later reads of this intent no longer see a new-game request, so the saved state is
			// used instead.
			getIntent().removeExtra("new_game");
			gameEnded = false;

			tracker.trackPageView("/newGame");

		} else {
			// ...or old game should be restarted
			numPlayers = prefs.getInt("num_players", 1);
			difficulty = prefs.getInt("difficulty", ComputerPlayer.DIFFICULTY_MEDIUM);
		}

		// load View for multiplayer-game: in this view the buttons for
		// player 3 and 4 are displayed
		if (numPlayers > 2) {
			setContentView(R.layout.game_multiplayer);

		} else {
			// load simpler view for 2 player-game
			setContentView(R.layout.game);
		}

		// set up the grid of Squares-Class according to the size saved in
		// prefs

		grid = (GridView) findViewById(R.id.grid);

		// if it is supposed to be a single-player game
		if (numPlayers == 1) {
			// A single-player game runs as two players, with the computer in slot 2. The saved
			// prefs and the restart intent still count only the human, which is why onPause and
			// startOver subtract one again.
			numPlayers = 2;
			// create new computer-player
			computer = new ComputerPlayer(grid, difficulty, this);
		}

		// the array-size is 5 so that player 1 can be accessed with
		// index 1 instead of 0. it makes the code easier to read of course
		tvScores = new TextView[5];
		tvScores[1] = (TextView) findViewById(R.id.score_player1);
		tvScores[2] = (TextView) findViewById(R.id.score_player2);
		tvScores[3] = (TextView) findViewById(R.id.score_player3);
		tvScores[4] = (TextView) findViewById(R.id.score_player4);
		tvTurn = (TextView) findViewById(R.id.tv_turn);

		@SuppressWarnings("deprecation")
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		// Text is scaled relative to a 480 px wide screen. For example, a width of 720 gives a
		// ratio of 1.5 and a text size of 25.5.
		float ratio = (((float) display.getWidth()) / 480);

		// set up the size of the score-board
		float textSize = 17 * ratio;
		tvTurn.setTextSize(textSize);
		Typeface tf = Typeface.createFromAsset(getAssets(), "font/birdb__.ttf");
		tvScores[1].setTypeface(tf);
		tvScores[2].setTypeface(tf);
		tvScores[3].setTypeface(tf);
		tvScores[4].setTypeface(tf);
		tvTurn.setTypeface(tf);

		// necessary to let the marquee text-view scroll
		tvTurn.setSelected(true);

		// if there are less than 4 players, make superfluous score-boards
		// invisible
		if (numPlayers < 4) {
			tvScores[4].setVisibility(View.GONE);
		}
		if (numPlayers < 3) {
			tvScores[3].setVisibility(View.GONE);
			findViewById(R.id.bottom).setVisibility(View.GONE);
		}

		// set colours of the lines that will be drawn
		lineColors = new int[5];
		lineColors[0] = R.color.grid_line;
		lineColors[1] = R.color.player1_line;
		lineColors[2] = R.color.player2_line;
		lineColors[3] = R.color.player3_line;
		lineColors[4] = R.color.player4_line;

		adView = (AdView) findViewById(R.id.adView);

		if (playWithTime) {
			// In a time trial tvTurn shows the clock instead of a name, so it is set to a fixed
			// larger size.
			tvTurn.setTextSize(32f);
			tvTurn.setPadding(0, 12, 0, 0);
			// start chronometer for time trial
			RelativeLayout screen = (RelativeLayout) findViewById(R.id.screen);
			stopWatch = new Chronometer(this);
			// Hidden by its zero size: a chronometer that is not shown does not tick.
			screen.addView(stopWatch, 0, 0);

			stopWatch
					.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

						public void onChronometerTick(Chronometer chronometer) {
							// +++ Read System Level Timer Values +++
							// Read System Uptime in milliseconds
							countUp = (SystemClock.elapsedRealtime() - chronometer
									.getBase()) / 1000;

							// This formats the time as m:ss. For example, countUp = 125 gives
							// "2:05".
							int duration_sec = (int) (countUp % 60);

							String elapsedChrono = "" + (countUp / 60) + ":";
							if (duration_sec < 10) {
								elapsedChrono += "0";
							}
							elapsedChrono += duration_sec;
							tvTurn.setText(elapsedChrono);
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// restore preferences
		SharedPreferences prefs_game = getSharedPreferences(SHARED_PREFS_GAME,
				MODE_PRIVATE);
		// Index 0 holds the number of tiles not yet conquered, and indices 1..numPlayers hold each
		// player's tiles. The game is over when index 0 reaches 0.
		playerScores = new int[numPlayers + 1];
		prevScores = new int[numPlayers + 1];

		// continue chronometer for time trial

		if (stopWatch != null && !gameEnded) {
			countUp = prefs_game.getLong("chronoTime", 0);
			// The base is moved back by the saved seconds so the clock resumes where it stopped.
			// For example, countUp = 75 puts the base 75000 ms before now and shows 1:15.
			stopWatch.setBase(SystemClock.elapsedRealtime() - countUp * 1000);

			// A clock that has not run yet is not started here; startStopWatch starts it.
			if (countUp > 0) {
				stopWatch.start();
			}
		}

		// get scores for all players from prefs
		playerScores[0] = prefs_game.getInt("score_player0", -1);
		prevScores[0] = prefs_game.getInt("prev_score_player0", -1);
		// if tiles==-1 there was no saved game to be loaded. Start blank
		// grid and set scores according to the size of the grid
		if (playerScores[0] == -1) {
			// With no saved game, every tile starts unconquered. For example, a 7 by 7 grid gives
			// 49.
			playerScores[0] = grid.getGridHeightTiles()
					* grid.getGridWidthTiles();
			prevScores[0] = grid.getGridHeightTiles() * grid.getGridWidthTiles();
		} else {
			// if there was a saved state for the grid to be loaded
			grid.setLoadTilesFromSharedPrefs(true);
		}

		// get the scores of the saved game from prefs
		for (int i = 1; i <= numPlayers; i++) {
			playerScores[i] = prefs_game.getInt("score_player" + i, 0);
			prevScores[i] = prefs_game.getInt("prev_score_player" + i, 0);
		}

		// load the names of the players from prefs
		playerNames = new String[numPlayers + 1];
		for (int i = 1; i <= numPlayers; i++) {
			playerNames[i] = Settings.getPlayerName(this, i);
		}
		if (computer != null) {
			// The computer's name replaces whatever name is set for player 2.
			playerNames[2] = "Android";

		}

		undoEnabled = prefs_game.getBoolean("undoEnabled", false);
		// The default of 1 makes a fresh game start with player 1.
		currentPlayer = prefs_game.getInt("currentPlayer", 1);
		prevPlayer = prefs_game.getInt("prevPlayer", 1);

		// set scores in the GridView (the grid requires the scores)
		grid.setScore(playerScores);
		grid.setPrevScore(prevScores);

		// print the scores on the gui
		updatePlayer();

		// setAds
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}

	@Override
	public void onPause() {
		super.onPause();

		// tell the grid to save "tiles" in SharedPrefs
		grid.putTilesInSharedPrefs(null);

		// save scores
		prevScores = grid.getPrevScore();
		SharedPreferences prefs_game = getSharedPreferences(SHARED_PREFS_GAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs_game.edit();
		// format for playerScore = "score_playerX" (X = 0-4)
		for (int i = 0; i < playerScores.length; i++) {
			editor.putInt("score_player" + i, playerScores[i]);
			editor.putInt("prev_score_player" + i, prevScores[i]);
		}
		// if a computer was the opponent, one player less must be saved
		if (computer == null) {
			editor.putInt("num_players", numPlayers);
		} else {
			editor.putInt("num_players", numPlayers - 1);
		}

		editor.putInt("currentPlayer", currentPlayer);
		editor.putInt("prevPlayer", prevPlayer);
		// if no tiles are left to be conquered then we can assume no game is
		// in progress.
		editor.putBoolean("gameInProgress", playerScores[0] != 0);
		editor.putBoolean("undoEnabled", undoEnabled);
		editor.putInt("difficulty", difficulty);

		// save the chronometer-status
		editor.putLong("chronoTime", countUp);

		editor.commit();

		if (stopWatch != null) {
			stopWatch.stop();
		}

	}

	/*
	 * When the Grid calls this method it registers a conquered line and updates
	 * scores on the scoreboard. This method is called by the GridView-Class
	 */
	public void lineSelected() {

		// If at least one tile was won via user-input
		if (grid.tilesConqueredInThisTurn() > 0) {

			// get new scores from grid
			playerScores = grid.getScore();
			// update textviews with scores
			for (int i = 1; i <= numPlayers; i++) {
				// A player who conquers a tile keeps the turn, so only the scores change here.
				tvScores[i].setText("" + playerScores[i]);
			}

			// if all tiles have been won end the game, otherwise the
			// player has a free turn for user-input
			if (playerScores[0] == 0) {
				processEndOfGame();
			} else {
				mSoundManager.playSound(R.raw.tile_won);
				// if computer-player; let it conquer a tile(aka set up the line)
				if (isComputerTurn() && !gameEnded) {
					// The computer conquered a tile and moves again. prevPlayer is left on the
					// human so that undo returns the turn to them.
					computer.play();
				} else {

					prevPlayer = currentPlayer;
				}

			}
		} else {

			prevScores = grid.getScore();

			// in case no tile was won this turn, the player change but need to
			// be
			// displayed on the score board
			// play sound to indicate the move
			mSoundManager.playSound(R.raw.line_selected);
			// prevPlayer only records human moves, so undo never hands the turn to the computer.
			if (!isComputerTurn()) {
				prevPlayer = currentPlayer;
			}

			// next player
			setNextPlayer();

		}
		// Any move allows exactly one undo; undoLastMove switches it off again.
		undoEnabled = true;

	}

	/*
	 * This method is called when all tiles have been conquered Grid class
	 * calculates who won.
	 */
	private void processEndOfGame() {

		// ends time trial
		if (stopWatch != null) {
			stopWatch.stop();

			// important... otherwise everything must
			// stop as soon as user goes back to menu
			gameEnded = true;

		}

		Intent intent = new Intent(this, EndOfGameActivity.class);
		String endMessage;
		Resources res = getResources();

		// getWinners lists every player with the top score, so more than one entry means a tie.
		if (grid.getWinners().length > 1) {

			// more than one winner (= tie)
			if (grid.getWinners().length != numPlayers) {
				endMessage = "";

				for (int i = 0; i < grid.getWinners().length; i++) {
					// add each winner to the message
					endMessage += playerNames[grid.getWinners()[i]];
					// for more than two names
					if (i < grid.getWinners().length - 1) {
						endMessage += " & ";
					}
				}
				endMessage += " " + res.getString(R.string.players_x_and_y_won);
				// indicate end of game with sound
				mSoundManager.playSound(R.raw.winner);

			} else {
				// if all players won
				endMessage = res.getString(R.string.its_a_tie);
				// indicate end of game with sound
				mSoundManager.playSound(R.raw.tile_won);

			}

		} else { // if there is a clear winner

			if (computer == null) { // in case the opponent was another user
				// notice that the appended "win" is not meant to
				// be used
				// for the android player, as it feels more like a
				// defeat
				endMessage = playerNames[grid.getWinners()[0]] + " "
						+ res.getString(R.string.players_x_won);
				// indicate end of game with sound
				mSoundManager.playSound(R.raw.winner);
			} else {

				// Slot 2 is the computer, so a win by it is reported as the user's defeat.
				if (grid.getWinners()[0] == 2) { // in case the computer won
					endMessage = res.getString(R.string.sorry)
							+ playerNames[grid.getWinners()[0]] + " "
							+ res.getString(R.string.beat_you);
					// indicate end of game with sound
					mSoundManager.playSound(R.raw.loser);
				} else { // in case the user won
					endMessage = res.getString(R.string.well_done) + " "
							+ playerNames[grid.getWinners()[0]] + ", "
							+ res.getString(R.string.you_won) + "!";
					// indicate end of game with sound
					mSoundManager.playSound(R.raw.winner);

					if (playWithTime) {
						stopWatch.stop();
						endMessage = res.getString(R.string.well_done) + " "
								+ Settings.getPlayerName(this, 1) + ", "
								+ res.getString(R.string.you_won) + " in "
								+ countUp + " sec.";
						SharedPreferences prefs;
						prefs = getSharedPreferences("highscore", MODE_PRIVATE);
						String scoreKey = "";
						String nameKey = "";

						// Each of the three board heights has its own best-time slot.
						switch (grid.getGridHeightTiles()) {
						case 4:
							scoreKey = "scoreSmall";
							nameKey = "nameLow";
							break;
						case 7:
							scoreKey = "scoreMedium";
							nameKey = "nameMedium";
							break;
						case 10:
							scoreKey = "scoreLarge";
							nameKey = "nameHigh";
							break;
						}

						// The default of countUp + 1 makes the first finished game on a board size
						// always a new record. A lower time counts as better.
						if (countUp < prefs.getLong(scoreKey, countUp + 1)) {
							String player = Settings.getPlayerName(this, 1);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putLong(scoreKey, countUp);
							editor.putString(nameKey, player);
							editor.commit();
							endMessage += " "
									+ res.getString(R.string.new_highscore);

						} else {
							endMessage += " "
									+ res.getString(R.string.no_new_highscore);
						}

					}
				}
			}

		}

		// give the message to the EndOfGameActivity
		intent.putExtra("endMessage", endMessage);

		// this handler is necessary to delay aka "sleep" before launching the
		// EndOfGameActivity
		Handler delayHandler = new Handler();

		Runnable endOfGameRunnable = new Runnable() {

			public void run() {
				// starts "EndOfGameActivity" as new activity

				startActivityForResult(intent, REQUEST_CODE_END_OF_GAME);

			}
		};

		// delay the opening of EndOfGameActivity by two seconds
		delayHandler.postDelayed(endOfGameRunnable, 2000);

	}

	/*
	 * this method is used as a callback for EndOfGameActivity it defines what
	 * the program should do when the user selects an option
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_CODE_END_OF_GAME:
			// Result 1 ends this activity and result 2 starts a new game. Any other result leaves
			// the finished board shown.
			switch (resultCode) {

			// OK is pressed in end-of-game -> return to main menu
			case 1:
				finish();
				break;
			// New game is pressed in end-of-game -> new game
			case 2:
				startOver();
				break;

			default:
				break;
			}
			break;
		default:
		}
	}

	/*
	 * In case the "undo" option is chosen the last move is undone here
	 */
	private void undoLastMove() {
		// A computer move still waiting out its delay would otherwise run on the restored board.
		if (computer != null) {
			computer.delayHandler.removeCallbacks(computer.makeMoveRunnable);
		}
		grid.undoLastMove();
		playerScores = grid.getScore();
		for (int i = 1; i <= numPlayers; i++) {
			tvScores[i].setText("" + playerScores[i]);
		}
		// The turn goes back to the last human who moved.
		currentPlayer = prevPlayer;
		updatePlayer();
		undoEnabled = false;
	}

	/*
	 * Changes turns to the next player in line
	 */
	private void setNextPlayer() {
		// if the current player is the leading player
		if (currentPlayer == numPlayers) {
			// change back to the first player
			// (currentplayer+1) => first turn will be player1
			currentPlayer = 1;
		} else {
			// otherwise set the next player in line
			currentPlayer++;
		}
		updatePlayer();

		// if this was the android player's turn, he sets up the new line.
		if (isComputerTurn()) {
			// User-input that could interrupt is prevented
			grid.blockOnTouchEvent();

			// android will conquer a tile
			computer.play();
		}
	}

	/*
	 * This method is called by various switches when a player's turn is
	 * finished. It updates the graphics of the textviews above the scoreboard
	 * where it is displayed who's turn it is. This method is called by
	 * "setNextPlayer()" and this method is also called by grid when a
	 * user-input makes the game go on for the same player
	 */
	public void updatePlayer() {
		// set the textview in the score according to who's turn it is
		tvTurnColor = lineColors[currentPlayer];
		// In a time trial tvTurn is owned by the chronometer tick, so names are not written over
		// the clock.
		if (!playWithTime) {
			tvTurn.setText(playerNames[currentPlayer]);
		}
		tvTurn.setTextColor(getResources().getColor(tvTurnColor));
		// inform the grid-Class about the new player, too.
		grid.setPlayer(currentPlayer);

		// make sure everything entered by a previous player in the score-board
		// is disabled aka removed from the score-board
		for (int i = 1; i <= numPlayers; i++) {
			tvScores[i].setText("" + playerScores[i]);
			// All shadows are cleared first, so only the current player stays highlighted.
			tvScores[i].setShadowLayer(0, 0, 0, getResources().getColor(
					R.color.white));
		}
		// currentPlayer must be between 1 and numPlayers, since it indexes tvScores and lineColors
		// directly.
		tvScores[currentPlayer].setShadowLayer(15, 0, 0, getResources()
				.getColor(R.color.white));

	}

	/**
	 * Menu-stuff
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_game, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menu_home:
			finish();
			break;

		case R.id.menu_market:
			openMarketDialog();
			break;

		case R.id.menu_new_game:
			startOver();
			break;

		case R.id.menu_help:
			openInstructionsDialog();
			break;

		case R.id.menu_settings:
			Intent myIntent = new Intent(this, Settings.class);
			startActivity(myIntent);
			break;

		case R.id.menu_undo:
			if (undoEnabled) {
				undoLastMove();
			} else {
				// inform the user that there is no more move to be undone
				Toast.makeText(this, getResources().getString(R.string.undo_disabled),
				// set time the textview is shown on screen to long
						Toast.LENGTH_LONG).show();
			}
			break;

		}
		// The menu choice has already been handled above; false is returned in every case.
		return false;
	}

	/*
	 * The following method displays a short help-dialog meant to explain how it
	 * is played
	 */
	private void openInstructionsDialog() {
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.instructions);
		dialog.setTitle(getResources().getString(R.string.instructions_title));
		dialog.show();
	}

	/*
	 * The following method asks whether the user wants to open the market page
	 * of the ad-free version
	 */
	public void openMarketDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.tired_of_ads)
				.setMessage(R.string.question_buy_in_market)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.pribefen.squarewars_adfree")));
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						}).create().show();
	}

	/*
	 * This method is called for the option "start a new game". It also used to
	 * restart the game when the game ended.
	 */
	private void startOver() {

		// is a computer plays, its runnable must be stopped
		if (computer != null) {
			// The computer's pending move must not run against the grid of the game being
			// replaced.
			computer.stop();
		}
		Intent intent = new Intent(this, GameActivity.class);
		intent.putExtra("new_game", true);

		// pass the right number of players
		if (computer == null) {
			intent.putExtra("num_players", numPlayers);
		} else {
			// with computer it is one less as it was not really counted as
			// player
			intent.putExtra("num_players", numPlayers - 1);
		}

		intent.putExtra("difficulty", difficulty);
		intent.putExtra("playWithTime", playWithTime);

		// The current board size is passed on so that the new game uses the same grid.
		intent.putExtra("gridHeightTiles", grid.getGridHeightTiles());
		intent.putExtra("gridWidthTiles", grid.getGridWidthTiles());

		/*
		 * the Flag FLAG_ACTIVITY_CLEAR_TOP ensures that there is no
		 * gameactivity added to the stack to be started again when pressing
		 * back
		 */
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// Does exactly what OnBackPressed is supposed to do. ^^
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void startStopWatch() {
		// This only starts the clock while no time has passed, so repeated calls do not reset the
		// base during a game.
		if (stopWatch != null && countUp == 0) {
			stopWatch.setBase(SystemClock.elapsedRealtime());
			stopWatch.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The computer's pending move must not run against a closed game.
		if (computer != null) {
			computer.stop();
		}
		tracker.stopSession();
	}

}
