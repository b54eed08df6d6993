/*
 * A custom Android view that draws a grid of GridTile objects, turns a touch into one tile side,
 * claims that side for the current player and keeps per-player scores. init reads the grid size
 * from the "GameState" preferences, but the tiles are only built in onSizeChanged, so tile methods
 * need the view to have been sized first. A touch runs onTouchEvent, then findTouchedTileSide,
 * then setOnScreen. On human turns setOnScreen saves an "undo_" snapshot, then updates scores and
 * calls GameActivity.lineSelected. Board state is written to and read from the same preferences
 * under a key prefix, "continue_" by default.
 */
package com.pribefen.squarewars;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GridView extends View {


	private int gridHeightTiles;
	private int gridWidthTiles;

	private Context mContext;

	private GameActivity game;

	/**
	 * The size of the squares.
	 */
	private float tileWidth;
	private float tileHeight;

	/**
	 * The whole grid area in dips.
	 */
	private float gridWidthDip;
	private float gridHeightDip;

	/**
	 * The grid start position in dips from origo.
	 */
	private float marginLeft;
	private float marginTop;

	/**
	 *  The selected tile and selected side of this tile.
	 */
	public GridTile selectedTile = null, prevSelectedTile;
	/**
	 * A side of -1 means no side has been chosen yet; the prev fields hold the earlier selection
	 * so undoLastMove can restore it.
	 */
	public int selectedTileSide = -1, prevSelectedTileSide = -1;
	private GridTile neighbourOfSelectedTile;

	private Paint paintBackground;
	private GridTile[][] tiles;

	public Bitmap[] bitmaps = new Bitmap[5];


	/**
	 * Index 0 counts tiles nobody owns yet and indices 1 to 4 are players; init sets index 0 to
	 * the tile count, 35 with the default 7 by 5 grid.
	 */
	private int[]	playerScores = new int[5];
	private int[]	prevScores = new int[5];

	private int currentPlayer = 1;

	/**
	 * While true, a press is passed to super instead of being handled; undoLastMove and
	 * releaseOnTouchEvent clear it.
	 */
	boolean touchBlocked = false;


	public GridView(Context context) {
		super(context);
		init(context);
	}

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {

		setFocusable(true);
		setFocusableInTouchMode(true);

		mContext = context;

		// The hosting context must be a GameActivity, or this cast throws ClassCastException.
		game = (GameActivity)context;

		SharedPreferences sharedPreferences = context.getSharedPreferences("GameState", Context.MODE_PRIVATE);

		gridHeightTiles = sharedPreferences.getInt("gridHeightTiles", 7);
		gridWidthTiles = sharedPreferences.getInt("gridWidthTiles", 5);

		// The array is sized once here, so the grid dimensions stay fixed for the life of the view
		// even if the preferences change later.
		tiles = new GridTile[gridHeightTiles][gridWidthTiles];

		playerScores[0] = gridHeightTiles * gridWidthTiles;

        paintBackground = new Paint();
        paintBackground.setColor(getResources().getColor(R.color.app_background));
        
	}



	public void undoLastMove() {

		// Restores the board that setOnScreen saved before the last human move; prevScores was
		// captured in the same step.
		loadTilesFromSharedPrefs("undo_");
		setScore(prevScores);

		selectedTile = prevSelectedTile;
		selectedTileSide = prevSelectedTileSide;

		invalidate();

		releaseOnTouchEvent();

	}

	/**
	 * When true, onSizeChanged reapplies the "continue_" state after it rebuilds the tiles.
	 */
	boolean loadTilesFromSharedPrefs = false;

	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {


		// Rebuilding creates fresh tiles and drops their state, so a game in progress is saved
		// first and reloaded at the end of this method.
		if(selectedTile != null) {
			//Save the state so it can be restored after the tiles are rebuilt
			putTilesInSharedPrefs(null);
			loadTilesFromSharedPrefs = true;
		}


		// Each margin is a quarter of one tile's share, e.g. w=1000 with 5 columns gives
		// marginLeft 50 and tileWidth (1000-100)/5=180, so the grid spans 50 to 950.
		marginLeft = (float)w / (gridWidthTiles * 4);
		marginTop = (float)h / (gridHeightTiles * 4);

		tileWidth = (w - 2 * marginLeft) / gridWidthTiles;
		tileHeight = (h - 2 * marginTop) / gridHeightTiles;

		gridWidthDip = gridWidthTiles * tileWidth;
		gridHeightDip = gridHeightTiles * tileHeight;

		float tempMarginLeft;
		float tempMarginTop;

		for (int y = 0; y < gridHeightTiles; y++) {
			tempMarginTop = marginTop + y * tileHeight;
			for (int x =  0; x < gridWidthTiles; x++) {
				tempMarginLeft = marginLeft + x * tileWidth;
				tiles[y][x] = new GridTile(this, mContext, x, y, tileWidth, tileHeight, tempMarginLeft, tempMarginTop);
			}
		}

		//Set neighbors
		for (int y = 0; y < gridHeightTiles; y++) {
			for (int x =  0; x < gridWidthTiles; x++) {
				tiles[y][x].setNeighbours();
			}
		}

		if(loadTilesFromSharedPrefs) {
			loadTilesFromSharedPrefs(null);
		}

		super.onSizeChanged(w, h, oldw, oldh);

	}

	public void setPlayer(int n) {
		currentPlayer = n;
	}

	public void setSelectedTile(int y, int x) {
		selectedTile = tiles[y][x];
	}

	public void setSelectedTileSide(int s) {
		selectedTileSide = s;
	}

	public GridTile getTile(int y, int x) {
		return tiles[y][x];
	}


	public int getGridHeightTiles() {
		return gridHeightTiles;
	}

	public int getGridWidthTiles() {
		return gridWidthTiles;
	}

    public void blockOnTouchEvent() {
        touchBlocked = true;
    }
    
    public void releaseOnTouchEvent() {
    	touchBlocked = false;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean result = false;

		// Only the initial press is handled, and it is consumed even when no line is hit.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !touchBlocked) {

			game.startStopWatch();

			if (findTouchedTileSide(event.getX(), event.getY())) {

				setOnScreen();

			}

			result = true;

		}

		else {
			result = super.onTouchEvent(event);
		}

		return result;

	}


	/**
	 * @param x: x - coordinate of touch event
	 * @param y: y - coordinate of touch event
	 * @return true if any line was touched else false
	 */
	private boolean findTouchedTileSide(final float x, final float y) {

		boolean lineFound = false;
		boolean canClickAndReturn = false;

		int xDecimal;
		int yDecimal;

		float heightFraction;
		float widthFraction;

		int treshHold;

		/*
		 * Subtract margins from dip values to relate everything to (0,0)
		 */
		heightFraction = (y - marginTop) / gridHeightDip * gridHeightTiles;
		// Converts the touch to tile units: the integer part is the row or column, and the part
		// after the point times 100 is the position inside the tile. E.g. marginTop 25, tileHeight
		// 100 and y=260 give 235/700*7=2.35, so row 2 and yDecimal 35.
		widthFraction = (x - marginLeft) / gridWidthDip * gridWidthTiles;

	
		yDecimal = (int)((heightFraction*100) % 100);
		xDecimal = (int)((widthFraction*100) % 100);

		// A touch within one tile past the last row is mapped back onto the last row with its
		// decimal mirrored. E.g. 7.10 becomes 6.10 with yDecimal 90, which selects that row's
		// bottom side; anything farther out selects nothing.
		if( ((int)(heightFraction)) >= gridHeightTiles) {

			if((int)(heightFraction) > gridHeightTiles) {

				lineFound = false;
				canClickAndReturn = true;

			} else {
				heightFraction--;
				yDecimal = 100 - yDecimal;

			}

		}

		if( ((int)(widthFraction)) >= gridWidthTiles) {

			if((int)(widthFraction) > gridWidthTiles) {

				lineFound = false;
				canClickAndReturn = true;

			} else {

				widthFraction--;
				xDecimal = 100 - xDecimal;

			}
		}


		if(canClickAndReturn) {
			return lineFound;
		}

		/*
		* One tile is subdivided into 100 parts. A line counts as touched if the
		* touched point lies within treshHold parts of it.
		*/
		treshHold = 25;

		// Horizontal sides need xDecimal in 12..88 (25/2 is 12 in integer division). Near a
		// corner, e.g. yDecimal 10 and xDecimal 5, this branch is taken but fails its x test, and
		// the else-if chain never tries the vertical sides.
		if (yDecimal < treshHold) {

			// Check horizontal line, upper half of tile
			if (xDecimal >= treshHold/2 && xDecimal <= 100 - treshHold/2) {

				lineFound = true;

				prevSelectedTileSide = selectedTileSide;
				selectedTileSide = GridTile.TILE_SIDE_TOP;

			}

		} else if (yDecimal > 100 - treshHold) {

			// Check horizontal line, lower half of tile
			if (xDecimal >= treshHold/2 && xDecimal <= 100 - treshHold/2) {

				lineFound = true;

				prevSelectedTileSide = selectedTileSide;
				selectedTileSide = GridTile.TILE_SIDE_BOTTOM;

			}

		} else if (xDecimal <= treshHold) {

			// Check vertical line, left half of tile
			prevSelectedTileSide = selectedTileSide;
			selectedTileSide = GridTile.TILE_SIDE_LEFT;
			lineFound = true;

		} else if (xDecimal >= 100 - treshHold) {

			// Check vertical line, right half of tile
			prevSelectedTileSide = selectedTileSide;
			selectedTileSide = GridTile.TILE_SIDE_RIGHT;
			lineFound = true;

		}

		if (lineFound) {
			// The previous tile is kept alongside the previous side for undo.
			prevSelectedTile = selectedTile;
			selectedTile = tiles[(int)heightFraction][(int)widthFraction];
		}

		return lineFound;

	}

	/**
	 * Returns 0 to 2: the selected tile and, if there is one, the tile across the claimed side,
	 * each counted when the current player owns it after the move.
	 */
	public int tilesConqueredInThisTurn() {

		int numTiles = 0;

		if(selectedTile.getTileOwner() == currentPlayer) {
			numTiles ++;
		}

		if(neighbourOfSelectedTile != null) {
			if(neighbourOfSelectedTile.getTileOwner() == currentPlayer) {
				numTiles ++;
			}
		}

		return numTiles;

	}

	private void updateScore(int numTiles) {
		// Moves tiles from the unowned pool to the current player, so the sum of all entries stays
		// the tile count.
		playerScores[currentPlayer] += numTiles;
		playerScores[0] -= numTiles;
	}

	public int[] getScore() {
		return playerScores;
	}

	public void setScore(int[] score) {
		playerScores = score;
	}

	public void setPrevScore() {
		// Cloned so that later updateScore calls change playerScores but not the snapshot.
		prevScores = playerScores.clone();
	}

	public void setPrevScore(int[] score) {
		prevScores = score;
	}

	public int[] getPrevScore() {
		return prevScores;
	}


	/**
	 * Returns the player numbers holding the highest score, several when tied. E.g. scores
	 * [0,5,7,7,2] give candidates 1, then 2 only after 7 beats 5, then 2 and 3, so the result is
	 * [2,3].
	 */
	public int[] getWinners() {

		int highest=0;
		int numWinners = 0;

		int[] currentWinners = new int[playerScores.length];

		for(int a = 1; a <= playerScores.length - 1; a++){
			//A player with at least the highest score so far is a possible winner
			if(playerScores[a] >= highest){
				if(playerScores[a] > highest){
					//A new highest score discards all earlier candidates
					for(int n = 1; n <= currentWinners.length - 1; n++){
						currentWinners[n] = 0;
					}
					numWinners = 0;
				}
				currentWinners[a] = playerScores[a];
				highest = playerScores[a];
				numWinners++;
			}

		}

		int[] winners = new int[numWinners];

		int winnerCounter = 0;
		for(int a = 0; a < playerScores.length; a++){
			// currentWinners holds each kept candidate's score rather than a flag, so a positive
			// entry marks a winner.
			if(currentWinners[a] > 0){
				winners[winnerCounter] = a;
				winnerCounter++;
			}
		}


		return winners;

	}

	public void setLoadTilesFromSharedPrefs(boolean load) {
		loadTilesFromSharedPrefs = load;
	}

	/**
	 * Reads keys "<prefix>tileSides_<y>_<x>_<0..3>" and "_owner", with 0 for any missing key. It
	 * needs the tiles built by onSizeChanged, and the selection defaults to tile (0,0).
	 */
	public void loadTilesFromSharedPrefs(String keyPrefixTail) {
	   
		String keyPrefix;
		
		if(keyPrefixTail == null) {
			keyPrefix = "continue_";
		} else {
			keyPrefix = keyPrefixTail;
		}
		
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("GameState", Context.MODE_PRIVATE);

		for (int y = 0; y < gridHeightTiles; y++) {
			for (int x =  0; x < gridWidthTiles; x++) {

				int tileSideOwner = sharedPreferences.getInt(keyPrefix+"tileSides_" + y + "_" + x + "_" + 0, 0);
				tiles[y][x].setSideOwner(0, tileSideOwner);
				tileSideOwner = sharedPreferences.getInt(keyPrefix+"tileSides_" + y + "_" + x + "_" + 1, 0);
				tiles[y][x].setSideOwner(1, tileSideOwner);
				tileSideOwner = sharedPreferences.getInt(keyPrefix+"tileSides_" + y + "_" + x + "_" + 2, 0);
				tiles[y][x].setSideOwner(2, tileSideOwner);
				tileSideOwner = sharedPreferences.getInt(keyPrefix+"tileSides_" + y + "_" + x + "_" + 3, 0);
				tiles[y][x].setSideOwner(3, tileSideOwner);
				tileSideOwner = sharedPreferences.getInt(keyPrefix+"tileSides_" + y + "_" + x + "_owner", 0);
				tiles[y][x].setTileOwner(tileSideOwner);

			}
		}

		selectedTile = tiles[sharedPreferences.getInt(keyPrefix+"selectedTileY", 0)][sharedPreferences.getInt(keyPrefix+"selectedTileX", 0)];
		selectedTileSide = sharedPreferences.getInt(keyPrefix+"selectedTileSide", 0);

	}

	public void putTilesInSharedPrefs(String keyPrefixTail) {

		String keyPrefix;
		
		if(keyPrefixTail == null) {
			keyPrefix = "continue_";
		} else {
			keyPrefix = keyPrefixTail;
		}
		
		

		SharedPreferences sharedPreferences = mContext.getSharedPreferences("GameState", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		for (int y = 0; y < gridHeightTiles; y++) {
			for (int x =  0; x < gridWidthTiles; x++) {
				// Null tiles are skipped, which happens when this runs before the view was first
				// sized.
				if(tiles[y][x] != null) {
					editor.putInt(keyPrefix + "tileSides_" + y + "_" + x + "_" + 0, tiles[y][x].getSideOwner(0));
					editor.putInt(keyPrefix + "tileSides_" + y + "_" + x + "_" + 1, tiles[y][x].getSideOwner(1));
					editor.putInt(keyPrefix + "tileSides_" + y + "_" + x + "_" + 2, tiles[y][x].getSideOwner(2));
					editor.putInt(keyPrefix + "tileSides_" + y + "_" + x + "_" + 3, tiles[y][x].getSideOwner(3));
					editor.putInt(keyPrefix + "tileSides_" + y + "_" + x + "_owner", tiles[y][x].getTileOwner());
				}
			}
		}

		int selectedTileY = 0, selectedTileX = 0;

		if(selectedTile != null) {
			selectedTileY = selectedTile.getPositionY();
			selectedTileX = selectedTile.getPositionX();
		}

		editor.putInt(keyPrefix + "selectedTileY", selectedTileY);
		editor.putInt(keyPrefix + "selectedTileX", selectedTileX);
		editor.putInt(keyPrefix + "selectedTileSide", selectedTileSide);
		// commit writes synchronously, so a load that follows straight after, as in onSizeChanged,
		// sees these values.
		editor.commit();

	}


	@Override
	public void onDraw(Canvas canvas) {

		// Each tile draws itself.
		for (int y = 0; y < gridHeightTiles; y++) {
			for (int x =  0; x < gridWidthTiles; x++) {
				tiles[y][x].draw(canvas);
			}
		}

	}

	public void setOnScreen() {

		neighbourOfSelectedTile = null;

		// Only a side with no owner (0) can be claimed; touching a claimed side does nothing.
		if (selectedTile.getSideOwner(selectedTileSide) == 0) {
			
			if(!game.isComputerTurn()) {
				// Computer moves are not snapshotted, so undo goes back to the state before the
				// last human move.
				putTilesInSharedPrefs("undo_"); //Remember the state so the move can be undone
			}
			
			if (selectedTile.setSideOwner(selectedTileSide, currentPlayer)) {

				neighbourOfSelectedTile = selectedTile.getNeighbour(selectedTileSide);

				if (neighbourOfSelectedTile != null) {

					// A line is shared by two tiles, so the neighbour's facing side gets the same
					// owner.
					switch (selectedTileSide) {

					case GridTile.TILE_SIDE_LEFT:
						neighbourOfSelectedTile.setSideOwner(GridTile.TILE_SIDE_RIGHT, currentPlayer);
						break;

					case GridTile.TILE_SIDE_TOP:
						neighbourOfSelectedTile.setSideOwner(GridTile.TILE_SIDE_BOTTOM, currentPlayer);
					    break;

					case GridTile.TILE_SIDE_RIGHT:
						neighbourOfSelectedTile.setSideOwner(GridTile.TILE_SIDE_LEFT, currentPlayer);
						break;

					case GridTile.TILE_SIDE_BOTTOM:
						neighbourOfSelectedTile.setSideOwner(GridTile.TILE_SIDE_TOP, currentPlayer);
						break;

					default:
						break;

					}

				}

				// Scores are snapshotted before updateScore so undoLastMove can restore them; the
				// activity is then notified of the move.
				if(!game.isComputerTurn()) {
					setPrevScore();
				}
				updateScore(tilesConqueredInThisTurn());
				game.lineSelected();      

			}

		}

	}

}
