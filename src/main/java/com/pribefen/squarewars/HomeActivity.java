/*
 * Home menu that sends the player into a game setup. Its buttons and options menu open chains of
 * dialogs: player count or difficulty first, then board size, and sometimes a custom size. Each
 * chain ends in startGame, which builds a GameActivity intent carrying the player count,
 * difficulty, grid size, timing flag and screen orientation. onResume reads the "GameState"
 * preferences to show or hide the continue row, and it matches the sound button to the music flag
 * in Settings. The custom size dialog writes two fields that startGame reads in its CUSTOM case.
 */
package com.pribefen.squarewars;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

// Home screen to select the desired game mode
public class HomeActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Row that holds the continue button. onCreate looks it up, and onResume shows or hides it
	 * from the stored game state.
	 */
	private View llContinue;

	/**
	 * The custom grid fields are written only by the OK handler of the custom size dialog and read
	 * only by startGame's CUSTOM case. They stay at the int default of zero until a custom size is
	 * first accepted.
	 */
	private int customGridHeightTiles;
	private int customGridWidthTiles;
	/**
	 * A new ad request is loaded into this view on every resume.
	 */
	AdView adView;

	/**
	 * The background image reflects the stored music setting, and both onResume and the sound
	 * click update it.
	 */
	private Button btnSound;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        
        // While this activity is in front, the hardware volume keys change the music stream
        // volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        
        // One listener is shared by the five text buttons. It only recolours the pressed button.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
			public boolean onTouch(View v, MotionEvent event) {
            	int id = v.getId();
            	
            	// Pressed buttons invert to black text on white, except for the
            	// continue game button, which inverts to black on the player 1 colour.
            	if (id == R.id.button_continue) {
	        		if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        			v.setBackgroundColor(getResources().getColor(R.color.player1_line));
	        			((Button) v).setTextColor(getResources().getColor(R.color.black));
	        		}
	        		else if (event.getAction() != MotionEvent.ACTION_MOVE) {
	        			v.setBackgroundColor(getResources().getColor(R.color.black));
	        			((Button) v).setTextColor(getResources().getColor(R.color.player1_line));
	        		}
            	}
            	
            	else {
	        		if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        			v.setBackgroundColor(getResources().getColor(R.color.white));
	        			((Button) v).setTextColor(getResources().getColor(R.color.black));
	        		}
	        		else if (event.getAction() != MotionEvent.ACTION_MOVE) {
	        			v.setBackgroundColor(getResources().getColor(R.color.black));
	        			((Button) v).setTextColor(getResources().getColor(R.color.white));
	        		}
            	}
         
        		// Returning false leaves the touch unconsumed, so the button's normal click
        		// handling still runs and onClick fires.
        		return false;
            }
        };
                
        // A single typeface loaded from assets is applied to all five text buttons.
        Typeface tf=Typeface.createFromAsset(getAssets(), "font/birdb__.ttf");
         
        Button button_simple_game = (Button)findViewById(R.id.button_simple_game);
        button_simple_game.setOnClickListener(this);
        button_simple_game.setOnTouchListener(listener);
        button_simple_game.setTypeface(tf);

        Button button_multiplayer = (Button)findViewById(R.id.button_multiplayer);
        button_multiplayer.setOnClickListener(this);
        button_multiplayer.setOnTouchListener(listener);
        button_multiplayer.setTypeface(tf);        
        
        Button button_computerplay = (Button)findViewById(R.id.button_computerplay);
        button_computerplay.setOnClickListener(this);
        button_computerplay.setOnTouchListener(listener);
        button_computerplay.setTypeface(tf);
        
        Button button_score = (Button)findViewById(R.id.button_score);
        button_score.setOnClickListener(this);
        button_score.setOnTouchListener(listener);
        button_score.setTypeface(tf);        

        Button button_continue = (Button)findViewById(R.id.button_continue);
        button_continue.setOnClickListener(this);
        button_continue.setOnTouchListener(listener);
        button_continue.setTypeface(tf);
        
        llContinue = findViewById(R.id.ll_continue);
        
        // The instructions and settings buttons get click handling only, with no touch recolouring
        // or typeface.
        View button_instructions = findViewById(R.id.button_instructions);
        button_instructions.setOnClickListener(this);

        View button_settings = findViewById(R.id.button_settings);
        button_settings.setOnClickListener(this);
        
        btnSound = (Button)findViewById(R.id.button_sound);
        btnSound.setOnClickListener(this);
        
        adView = (AdView)this.findViewById(R.id.adView);
        
    }
        
    @Override
	public void onResume() {
        super.onResume();

    	// The Continue Game button is only visible if a game is in progress  
    	SharedPreferences storedGameState = getSharedPreferences("GameState", MODE_PRIVATE);
    	// When the key is absent, as on a first run, the default false hides the continue row.
    	boolean gameInProgress = storedGameState.getBoolean("gameInProgress",false);
 
    	if (gameInProgress) {
    		llContinue.setVisibility(View.VISIBLE);
    	}
    	else {
    		// GONE rather than INVISIBLE, so the hidden row takes up no layout space.
    		llContinue.setVisibility(View.GONE);    		
    	}
    	
    	// The setting is read again on every resume, so the icon stays current after returning
    	// from the settings screen.
    	if (Settings.getMusic(this)) {
    		btnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_on));
    	}
    	else {
    		btnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_off));    		
    	}

    	adView.loadAd(new AdRequest());
    }

    @Override
	public void onClick(View v) {
    	// Every case matches an id that got this listener in onCreate. Any other id falls through
    	// and does nothing.
    	switch(v.getId()) {
			case R.id.button_simple_game:
				openDifficultyDialog();
				break;
			
			// Continue starts GameActivity without the "new_game" extra that startGame sets.
			case R.id.button_continue: {
				Intent intent = new Intent(HomeActivity.this,GameActivity.class);
                startActivity(intent);
                break;
			}
			
			case R.id.button_score: {
				Intent intent = new Intent(HomeActivity.this,ScoreActivity.class);
                startActivity(intent);
                break;
			}

			case R.id.button_multiplayer: 
				openNumPlayersDialog();
				break;
			
			case R.id.button_computerplay: 
				openPlayerNameDialog();
				break;
			
			case R.id.button_instructions: 
				openInstructionsDialog();
				break;
			
			case R.id.button_settings: 
				Intent intent = new Intent(this, Settings.class);
				startActivity(intent);
				break;

			case R.id.button_sound: 
				// The icon and the stored music flag are flipped together, so the button matches
				// what onResume would show.
				if (Settings.getMusic(this)) {
					btnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_off));
					Settings.setMusic(this,false);
				}
				else {
					btnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_on));
					Settings.setMusic(this,true);
				}
				break;
    	}    	
	
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_home, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {			
			case R.id.menu_market:
				openMarketDialog();
				break;
			
			case R.id.menu_help:
				openInstructionsDialog();
				break;

			case R.id.menu_settings:
				intent = new Intent(this, Settings.class);
				startActivity(intent);
				break;

			case R.id.menu_exit:
				// finish closes only this activity.
				finish();
				break;
		}
		return false;
	}


    /**
     * A plain dialog showing the instructions layout. Both the instructions button and the help
     * menu item open it.
     */
    private void openInstructionsDialog() {
    	final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.instructions);
		dialog.setTitle(getResources().getString(R.string.instructions_title));
		dialog.show();
    }
	
    /**
     * On OK, ACTION_VIEW opens a market details page. Cancel only closes the dialog.
     */
    public void openMarketDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	builder.setTitle(R.string.tired_of_ads)
				.setMessage(R.string.question_buy_in_market)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pribefen.squarewars_adfree"));
		   			    startActivity(intent);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
				})
				.create()
				.show();
    }
    
	
    /**
     * First step of multiplayer.
     */
    private void openNumPlayersDialog() {
    	new AlertDialog.Builder(this).setTitle(R.string.num_players_dialog_title)
                .setItems(R.array.num_players_dialog_options, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialoginterface, int optionIndex) {
				    	// The first option is two players, so the index is offset by 2.
				    	// Multiplayer always uses the easy difficulty.
				    	openBoardSizeDialog(optionIndex + 2,ComputerPlayer.DIFFICULTY_EASY);
				    }
				}).show();
    }

    /**
     * Single player path: the chosen option index goes straight through as the difficulty value,
     * with one player. For example, tapping the second entry passes difficulty 1.
     */
    private void openDifficultyDialog() {
    	new AlertDialog.Builder(this).setTitle(R.string.new_game_title)
                .setItems(R.array.difficulty, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialoginterface, int optionIndex) {
				    	openBoardSizeDialog(1,optionIndex);
				    }
				}).show();
    }

    /**
     * Board size menu for the untimed modes. The first three entries are stock sizes passed
     * straight to startGame; later entries go through the custom size dialog with their index
     * kept.
     */
    private void openBoardSizeDialog(final int numPlayers, final int difficulty) {
    	new AlertDialog.Builder(this).setTitle(R.string.board_size_title)
                .setItems(R.array.board_size_options, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialoginterface, int optionIndex) {
				    	// Index 3 equals CUSTOM, which is how startGame later reads the custom
				    	// size fields.
				    	if (optionIndex > 2) {
				    		openCustomBoardSizeDialog(numPlayers,difficulty,optionIndex);
				    	}
				    	else
				    	{
				    		startGame(numPlayers,difficulty,optionIndex,false);
				    	}
				    }
				}).show();
    }

    /**
     * Timed variant used by play against the computer. Its list has no custom entry, so the index
     * goes straight to startGame with playWithTime true.
     */
    private void openBoardSizeDialogPlayWithTime(final int numPlayers, final int difficulty) {
    	new AlertDialog.Builder(this).setTitle(R.string.board_size_title)
                .setItems(R.array.board_size_options_no_custom, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialoginterface, int optionIndex) {
			    		startGame(numPlayers,difficulty,optionIndex,true);
				    }
				}).show();
    }

    /**
     * Board size indices matched in startGame. They follow the order of entries in the board size
     * option arrays.
     */
    private static final int STOCK_SQUARES_3 = 0;
    private static final int STOCK_SQUARES_5 = 1;

    private static final int STOCK_SQUARES_8 = 2;
    private static final int CUSTOM = 3;

    
    /**
     * Builds the new game intent and starts GameActivity. The board index chooses the grid extras;
     * for example, STOCK_SQUARES_5 gives a grid 7 tiles high and 5 wide.
     */
    private void startGame(int numPlayers, int difficulty, int boardSize, boolean playWithTime) {
		Intent intent = new Intent(this, GameActivity.class);
		intent.putExtra("new_game", true);
		// The orientation at the moment the game starts is passed along with the other settings.
		intent.putExtra("screenOrientation",getResources().getConfiguration().orientation);
		intent.putExtra("num_players", numPlayers);
		intent.putExtra("difficulty", difficulty);
		intent.putExtra("playWithTime", playWithTime);

		switch (boardSize) {
			case STOCK_SQUARES_3 :
				intent.putExtra("gridHeightTiles", 4);
				intent.putExtra("gridWidthTiles", 3);
				break;
			case STOCK_SQUARES_5 :
				intent.putExtra("gridHeightTiles", 7);
				intent.putExtra("gridWidthTiles", 5);
				break;
			case STOCK_SQUARES_8 :
				intent.putExtra("gridHeightTiles", 10);
				intent.putExtra("gridWidthTiles", 8);
				break;
			case CUSTOM :
				intent.putExtra("gridHeightTiles", customGridHeightTiles);
				intent.putExtra("gridWidthTiles", customGridWidthTiles);
				break;
		}
		// With CLEAR_TOP, if a GameActivity is already in the task, the activities above it are
		// closed and this intent is delivered to it rather than stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
    }
    
    /**
     * Custom size dialog. The two fields are prefilled from "customBoardPrefs", with "ch" as the
     * horizontal value and "cz" as the vertical, each defaulting to "5".
     */
    public void openCustomBoardSizeDialog(final int numPlayers, final int difficulty, final int index) {
    	LayoutInflater factory = LayoutInflater.from(this);
        final View customBoardSizeView = factory.inflate(R.layout.custom_board_size, null);
        
    	final EditText horizontal = (EditText) customBoardSizeView.findViewById(R.id.editHorizontal);
        final EditText vertical = (EditText) customBoardSizeView.findViewById(R.id.editVertical);
        
        final SharedPreferences sharedPrefs = getSharedPreferences("customBoardPrefs", MODE_PRIVATE);
        horizontal.setText(sharedPrefs.getString("ch","5"));
        vertical.setText(sharedPrefs.getString("cz","5"));
        
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.board_size_num_tiles)
				.setView(customBoardSizeView)	
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String width = horizontal.getText().toString().trim();
							String height = vertical.getText().toString().trim();
							
							// Empty, zero or over 15 in either field is rejected. For example, 16
							// by 4 fails, while 15 by 1 passes. On failure a toast shows and the
							// dialog reopens with the same arguments, prefilled from the stored
							// values rather than the rejected input.
							if (width.length() == 0 || height.length() == 0
									|| Integer.parseInt(width) == 0 || Integer.parseInt(height) == 0
									|| Integer.parseInt(width) > 15 || Integer.parseInt(height) > 15) {
								Toast.makeText(getApplicationContext(), 
								R.string.board_size_error_message,Toast.LENGTH_SHORT).show();
								openCustomBoardSizeDialog(numPlayers,difficulty,index);
							}
							else {
								// Saving the accepted values first means the next custom dialog
								// opens with them already filled in.
								SharedPreferences.Editor editor = sharedPrefs.edit();
				 				editor.putString("ch",width);
								editor.putString("cz",height);
								editor.commit();
								// The game reads these sizes through startGame, so they must be
								// set before that call. For example, horizontal 6 and vertical 9
								// give a board 9 tiles high and 6 wide.
								customGridWidthTiles = Integer.parseInt(width);
								customGridHeightTiles = Integer.parseInt(height);
								startGame(numPlayers,difficulty,index,false);
							}
							// Runs in both branches. After a rejection the replacement dialog is
							// already showing, so only this one closes.
							dialog.dismiss();
						} 
						}
				)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
				})
				.create()
				.show();
    }    

    
    /**
     * Name prompt for play against the computer. It starts filled with player 1's stored name, all
     * selected, so typing replaces it.
     */
    public void openPlayerNameDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final EditText input = new EditText(this);
		alert.setView(input);
		input.setText(Settings.getPlayerName(this, 1));
		input.selectAll();
		
		// select-all the name on first click
		input.setOnClickListener(new View.OnClickListener() {
			// The flag belongs to this listener instance, so only the first tap selects all. Later
			// taps place the cursor normally.
			boolean clicked = false;
			public void onClick(View v) {
				if (!clicked) {
					((EditText) v).selectAll();
					clicked = true;
				}
			}
		});
		   
		alert.setTitle(R.string.player_name_dialog_title);
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The name is trimmed and stored as player 1 before the board size dialog
					// opens.
					Settings.setPlayerName(getApplicationContext(), 1, input.getText().toString().trim());
					// Play against the computer is fixed at one player, hard difficulty and a timed
					// game. Its board list has no custom entry, so the index is always a stock
					// size.
					openBoardSizeDialogPlayWithTime(1,ComputerPlayer.DIFFICULTY_HARD);
				} 
			 }
		);
		alert.show();
	}
    
}
