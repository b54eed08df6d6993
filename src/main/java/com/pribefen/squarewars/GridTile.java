/*
 * Models and draws one square cell of a board held by GridView. It records which player owns each
 * of its four sides and the cell itself, where 0 means no owner and 1 to 4 are players, and paints
 * the cell's background, side bars and corner dots. setNeighbours must run once the grid can
 * return every tile from getTile; side lookups, edge drawing and the what-if count all depend on
 * those links. setSideOwner records a move and repaints, and filling the fourth side awards the
 * tile. howManyTilesWillOtherWinIfITakeSide recursively simulates, on a scratch copy of side
 * states, how many tiles would then be left with one open side and could be closed one after
 * another.
 */
package com.pribefen.squarewars;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class GridTile {
//	0: left
//	1: top
//	2: right
//	3: bottom
	public static final int TILE_SIDE_LEFT = 0;
	public static final int TILE_SIDE_TOP = 1;
	public static final int TILE_SIDE_RIGHT = 2;
	public static final int TILE_SIDE_BOTTOM = 3;
	
	/**
	 * Half the thickness of a side bar in pixels: each side is drawn 2 × 3 = 6 px thick, and the
	 * two bounds rectangles are grown or shrunk by it.
	 */
	private float linePadding = 3.0f;

	private Context mContext;
	private GridView grid;
	private int positionX;
	private int positionY;
	private float width;
	private float height;
	private float marginLeft;
	private float marginTop;
	
	private Paint[] backgroundPaints;
	private Paint[] linePaints;
	private Paint[] lineBlurPaints;
	private Paint dotPaint;
	private Paint whitePaint;
	private Paint linePaintLastSide;
	
	private Rect innerRect = new Rect();
	private Rect outerRect = new Rect();
	
	/**
	 * 0 means unowned; any other value is a player number and indexes backgroundPaints in draw.
	 */
	private int tileOwner = 0;
	/**
	 * Indexed by the TILE_SIDE constants; values index linePaints and lineBlurPaints when drawn,
	 * so they must stay within 0..4.
	 */
	private int[] sideOwners = new int[4];

	/**
	 * Stay null until setNeighbours runs, and for any side on the board's edge afterwards.
	 */
	private GridTile gridTileLeft = null;
	private GridTile gridTileTop = null;
	private GridTile gridTileRight = null;
	private GridTile gridTileBottom = null;
	
	/**
	 * Maps a side to the same edge as seen from the tile across it: left↔right, top↔bottom.
	 */
	int[] oppositeSides = {GridTile.TILE_SIDE_RIGHT, GridTile.TILE_SIDE_BOTTOM, GridTile.TILE_SIDE_LEFT, GridTile.TILE_SIDE_TOP};

	GridTile(GridView grid, Context context, int positionX, int positionY, float width, float height, float marginLeft, float marginTop) {
    	mContext = context;
		this.grid = grid;
    	this.positionX = positionX;
    	this.positionY = positionY;
    	this.width = width;
    	this.height = height;
    	this.marginLeft = marginLeft;
    	this.marginTop = marginTop;
    	// outerRect is the tile plus half a bar on every side and is what setTileOwner repaints;
    	// innerRect is inset by linePadding + 5 = 8 px, e.g. marginLeft 100 and width 50 give
    	// inner x 108..142 and outer x 97..153.
    	outerRect.set((int) (marginLeft - linePadding),
				(int) (marginTop - linePadding),
				(int) (marginLeft + width + linePadding),
				(int) (marginTop + height + linePadding));
    	innerRect.set((int) (linePadding + 5 + marginLeft),
				(int) (linePadding + 5 + marginTop),
				(int) (marginLeft + width - (linePadding + 5)),
				(int) (marginTop + height - (linePadding + 5)));
    	
    	// Index 0 holds the unowned grid colours and 1..4 the players, matching the owner values
    	// stored in tileOwner and sideOwners.
    	int numberOfPlayers = 4;
		backgroundPaints = new Paint[numberOfPlayers + 1];
		linePaints = new Paint[numberOfPlayers + 1];
		lineBlurPaints = new Paint[numberOfPlayers + 1];
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePaint = new Paint();
		linePaintLastSide = new Paint();
		for (int i = 0; i < numberOfPlayers + 1; i++) {
			backgroundPaints[i] = new Paint();
			linePaints[i] = new Paint();
			lineBlurPaints[i] = new Paint();
		}
		Resources res = context.getResources();
		backgroundPaints[0].setColor(res.getColor(R.color.grid_background));
		backgroundPaints[1].setColor(res.getColor(R.color.player1_background));
		backgroundPaints[2].setColor(res.getColor(R.color.player2_background));
		backgroundPaints[3].setColor(res.getColor(R.color.player3_background));
		backgroundPaints[4].setColor(res.getColor(R.color.player4_background));
		linePaints[0].setColor(res.getColor(R.color.grid_line));
		linePaints[1].setColor(res.getColor(R.color.player1_line));
		linePaints[2].setColor(res.getColor(R.color.player2_line));
		linePaints[3].setColor(res.getColor(R.color.player3_line));
		linePaints[4].setColor(res.getColor(R.color.player4_line));
		// OUTER blur paints only a 10 px glow outside the shape. lineBlurPaints[0] gets no filter,
		// so unowned lines get no glow.
		BlurMaskFilter blurMaskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.OUTER);
		lineBlurPaints[0].setColor(res.getColor(R.color.grid_line));
		lineBlurPaints[1].setColor(res.getColor(R.color.grid_line));
		lineBlurPaints[1].setColor(res.getColor(R.color.player1_line));
		lineBlurPaints[2].setColor(res.getColor(R.color.player2_line));
		lineBlurPaints[3].setColor(res.getColor(R.color.player3_line));
		lineBlurPaints[4].setColor(res.getColor(R.color.player4_line));
		whitePaint.setMaskFilter(blurMaskFilter);
		lineBlurPaints[1].setMaskFilter(blurMaskFilter);
		lineBlurPaints[2].setMaskFilter(blurMaskFilter);
		lineBlurPaints[3].setMaskFilter(blurMaskFilter);
		lineBlurPaints[4].setMaskFilter(blurMaskFilter);
		dotPaint.setColor(res.getColor(R.color.grid_dot));
		dotPaint.setMaskFilter(blurMaskFilter);
		whitePaint.setColor(res.getColor(R.color.white));
		linePaintLastSide.setColor(res.getColor(R.color.black));
    }
    
	/**
	 * grid.getTile takes the row first, then the column. Tiles on the board's edge keep null for
	 * the sides that face off the board.
	 */
	public void setNeighbours() { 
		if (positionX > 0) {
			gridTileLeft = grid.getTile(positionY, positionX - 1);
		}
		if (positionY > 0) {
			gridTileTop = grid.getTile(positionY - 1, positionX);
		}
		if (positionX < grid.getGridWidthTiles() - 1) {
			gridTileRight = grid.getTile(positionY, positionX + 1);
		}
		if (positionY < grid.getGridHeightTiles() - 1) {
			gridTileBottom = grid.getTile(positionY + 1, positionX);
		}
	}
	
	/**
	 * Returns null for a side on the board's edge, before setNeighbours, or for any value outside
	 * 0..3.
	 */
	public GridTile getNeighbour(int tileSide) {
		GridTile neighbour = null;
		switch (tileSide) {
		case GridTile.TILE_SIDE_LEFT:
			neighbour = gridTileLeft;
			break;
		case GridTile.TILE_SIDE_TOP:
			neighbour = gridTileTop;
			break;
		case GridTile.TILE_SIDE_RIGHT:
			neighbour = gridTileRight;
			break;
		case GridTile.TILE_SIDE_BOTTOM:
			neighbour = gridTileBottom;
			break;
		}
		return neighbour;
	}
	
	public int getPositionY() {
		return positionY;
	}

	public int getPositionX() {
		return positionX;
	}
    
	public int getTileOwner() {
		return tileOwner;
	}
	
    public void setTileOwner(int player) {
		tileOwner = player;
		// Only the tile's padded bounds are repainted, not the whole view.
		grid.invalidate(outerRect); 
    }
	
    /**
     * tileSide must be 0..3, or the array access throws.
     */
    public int getSideOwner(int tileSide) {
		return sideOwners[tileSide];
	}

	/**
	 * The changed side is redrawn; the fourth side also hands the tile to the player who set it.
	 */
	public boolean setSideOwner(int tileSide, int player) {
		sideOwners[tileSide] = player;
		// Both branches repaint the changed side. Once no side is 0, the player who set this last
		// side also becomes the tile's owner.
		if (sideOwners[GridTile.TILE_SIDE_LEFT] == 0
				|| sideOwners[GridTile.TILE_SIDE_TOP] == 0
				|| sideOwners[GridTile.TILE_SIDE_RIGHT] == 0
				|| sideOwners[GridTile.TILE_SIDE_BOTTOM] == 0) {
			invalidateTileSide(tileSide);
		} else {
			invalidateTileSide(tileSide);
			setTileOwner(player);
		}
		// Always true; callers get no signal about whether the move closed the tile.
		return true;
	}
	
	/**
	 * Returns the one unowned side only when exactly one is left. For example, with left, top and
	 * bottom owned it returns TILE_SIDE_RIGHT. If two or more sides are open it returns -1 at the
	 * second open side, and it also returns -1 when all four are owned.
	 */
	public int getLastSideLeft() {
		int lastSideLeft = -1;
		if (sideOwners[GridTile.TILE_SIDE_LEFT] == 0) {
			lastSideLeft = GridTile.TILE_SIDE_LEFT;
		}
		if (sideOwners[GridTile.TILE_SIDE_TOP] == 0) {
			if (lastSideLeft != -1) {
				lastSideLeft = -1;
				return lastSideLeft;
			} else {
				lastSideLeft = GridTile.TILE_SIDE_TOP;
			}
		}
		if (sideOwners[GridTile.TILE_SIDE_RIGHT] == 0) {
			if (lastSideLeft != -1) {
				lastSideLeft = -1;
				return lastSideLeft;
			} else {
				lastSideLeft = GridTile.TILE_SIDE_RIGHT;
			}
		}
		if (sideOwners[GridTile.TILE_SIDE_BOTTOM] == 0) {
			if (lastSideLeft != -1) {
				lastSideLeft = -1;
				return lastSideLeft;
			} else {
				lastSideLeft = GridTile.TILE_SIDE_BOTTOM;
			}
		}
		return lastSideLeft;
	}

	public int getNumberOfSidesLeft() {
		int sidesLeft = 0;
		if (sideOwners[GridTile.TILE_SIDE_LEFT] == 0) {
			sidesLeft++;
		}
		if (sideOwners[GridTile.TILE_SIDE_TOP] == 0) {
			sidesLeft++;
		}
		if (sideOwners[GridTile.TILE_SIDE_RIGHT] == 0) {
			sidesLeft++;
		}
		if (sideOwners[GridTile.TILE_SIDE_BOTTOM] == 0) {
			sidesLeft++;
		}
		return sidesLeft;
	}

	/**
	 * Returns 0 if the side is already owned. Otherwise it marks the side and the matching side of
	 * the tile across it as taken in a scratch array and runs the recursive count from this tile.
	 */
	public int howManyTilesWillOtherWinIfITakeSide(int tileSide) {
		// 0 = left
		// 1 = top
		// 2 = right
		// 3 = bottom
		if (sideOwners[tileSide] == 0) {
			// The extra cell [height][width][0] carries the tile count between recursive calls
			int[][][] tempSideOwners = new int[grid.getGridHeightTiles() + 1][grid.getGridWidthTiles() + 1][4];
			for (int y = 0; y < grid.getGridHeightTiles(); y++) {
				for (int x = 0; x < grid.getGridWidthTiles(); x++) {
					tempSideOwners[y][x] = new int[4];
				}
			}
			// A clone, so the simulation never writes to the real sideOwners. The value 4 only
			// marks a side as taken; the simulation checks just zero versus non-zero.
			tempSideOwners[positionY][positionX] = sideOwners.clone();
			tempSideOwners[positionY][positionX][tileSide] = 4;
			GridTile neighbour = getNeighbour(tileSide);
			if (neighbour != null) {
				// The same edge belongs to the neighbour too, so it is marked taken there from the
				// opposite side.
				tempSideOwners[neighbour.positionY][neighbour.positionX][oppositeSides[tileSide]] = 4;
			}
			tempSideOwners = howManyTilesWillIWinStartingFromThisTile(tempSideOwners);
			// The recursive call leaves its total in the spare counter cell.
			return tempSideOwners[grid.getGridHeightTiles()][grid.getGridWidthTiles()][0];
		}
		return 0;
	}
	
	/**
	 * Works on the shared scratch array and returns it, with this call's total written to
	 * [height][width][0]. Every call that goes on to recurse first turns one zero side into 4. The
	 * count of zero sides therefore keeps falling, and recursion stops at tiles with two or more
	 * open sides, or none.
	 */
	private int[][][] howManyTilesWillIWinStartingFromThisTile(int[][][] tempSideOwners) {
		int numTiles = 0;
		// Copies this tile's real owned sides over the scratch entries. Tiles other than the
		// starting one begin as all zeros until they are visited here.
		for (int i = 0; i < sideOwners.length; i++) {
			if (sideOwners[i] > 0) {
				tempSideOwners[positionY][positionX][i] = sideOwners[i]; 
			}
		}
		int lastSideLeft = -1;
		// Same scan as getLastSideLeft, run on the scratch state. A second open side means nobody
		// is forced to close this tile, so the call records 0 and returns without recursing.
		if (tempSideOwners[positionY][positionX][GridTile.TILE_SIDE_LEFT] == 0) {
			lastSideLeft = GridTile.TILE_SIDE_LEFT;
		}
		if (tempSideOwners[positionY][positionX][GridTile.TILE_SIDE_TOP] == 0) {
			if (lastSideLeft != -1) {
				tempSideOwners[grid.getGridHeightTiles()][grid.getGridWidthTiles()][0] = 0;
				return tempSideOwners;
			} else {
				lastSideLeft = GridTile.TILE_SIDE_TOP;
			}
		}
		if (tempSideOwners[positionY][positionX][GridTile.TILE_SIDE_RIGHT] == 0) {
			if (lastSideLeft != -1) {
				tempSideOwners[grid.getGridHeightTiles()][grid.getGridWidthTiles()][0] = 0;
				return tempSideOwners;
			} else {
				lastSideLeft = GridTile.TILE_SIDE_RIGHT;
			}
		}
		if (tempSideOwners[positionY][positionX][GridTile.TILE_SIDE_BOTTOM] == 0) {
			if (lastSideLeft != -1) {
				tempSideOwners[grid.getGridHeightTiles()][grid.getGridWidthTiles()][0] = 0;
				return tempSideOwners;
			} else {
				lastSideLeft = GridTile.TILE_SIDE_BOTTOM;
			}
		}
		// A tile already closed in the scratch state adds nothing. Stopping here ends recursion
		// back into tiles that were visited earlier.
		if (lastSideLeft == -1) {
			numTiles = 0;
		} else {
			// Closing the single open side captures this tile, so the count starts at 1. For
			// example, with left and top owned and right just taken, bottom is the side filled
			// here.
			tempSideOwners[positionY][positionX][lastSideLeft] = 4;
			numTiles = 1;
			GridTile neighbour = getNeighbour(lastSideLeft);
			if (neighbour != null) {
				tempSideOwners[neighbour.positionY][neighbour.positionX][oppositeSides[lastSideLeft]] = 4;
				// The shared edge may also complete the neighbour. A side counts as filled if it
				// is owned for real or taken in the scratch state.
				if ((neighbour.getSideOwner(GridTile.TILE_SIDE_LEFT) != 0 || tempSideOwners[neighbour.positionY][neighbour.positionX][GridTile.TILE_SIDE_LEFT] != 0)
					&& (neighbour.getSideOwner(GridTile.TILE_SIDE_TOP) != 0 || tempSideOwners[neighbour.positionY][neighbour.positionX][GridTile.TILE_SIDE_TOP] != 0)
					&& (neighbour.getSideOwner(GridTile.TILE_SIDE_RIGHT) != 0 || tempSideOwners[neighbour.positionY][neighbour.positionX][GridTile.TILE_SIDE_RIGHT] != 0)
					&& (neighbour.getSideOwner(GridTile.TILE_SIDE_BOTTOM) != 0 || tempSideOwners[neighbour.positionY][neighbour.positionX][GridTile.TILE_SIDE_BOTTOM] != 0)) {
					numTiles++;
				}
			}
			// Each call overwrites the single counter cell, so each neighbour's result must be
			// added before the next call.
			for (int i = 0; i < 4; i++) {
				neighbour = getNeighbour(i);
				if (neighbour != null) {
					tempSideOwners = neighbour.howManyTilesWillIWinStartingFromThisTile(tempSideOwners);
					numTiles += tempSideOwners[grid.getGridHeightTiles()][grid.getGridWidthTiles()][0];					
				}
			}
		}
		// Publishes this call's total for the caller to read.
		tempSideOwners[grid.getGridHeightTiles()][grid.getGridWidthTiles()][0] = numTiles;
		return tempSideOwners;
	}
	
	/**
	 * The owner value picks the colour, so an owner above 4 would index past the array.
	 */
	private Paint getLinePaint(int tileSide) {
		return linePaints[getSideOwner(tileSide)];
	}

	private Paint getLineBlurPaint(int tileSide) {
		return lineBlurPaints[getSideOwner(tileSide)];
	}

	private void invalidateTileSide(int tileSide) {
		// With the last-move highlight off, only a strip 13 px (linePadding + 10) beyond the side
		// bar is repainted, which covers the 10 px blur. With it on, the highlight drawn in
		// drawSide follows grid.selectedTile, which can lie anywhere on the board, so the whole
		// view is repainted.
		if (!Settings.getShowLastMove(mContext)) {
			switch (tileSide) {
			case GridTile.TILE_SIDE_LEFT:
				grid.invalidate((int) (marginLeft - (linePadding + 10)),
						(int) (marginTop - (linePadding + 10)),
						(int) (marginLeft + (linePadding + 10)),
						(int) (marginTop + height + (linePadding + 10)));
				break;
			case GridTile.TILE_SIDE_TOP:
				grid.invalidate((int) (marginLeft - (linePadding + 10)),
						(int) (marginTop - (linePadding + 10)),
						(int) (marginLeft + width + (linePadding + 10)),
						(int) (marginTop + (linePadding + 10)));
				break;
			case GridTile.TILE_SIDE_RIGHT:
				grid.invalidate((int) (marginLeft + width - (linePadding + 10)),
						(int) (marginTop - (linePadding + 10)),
						(int) (marginLeft + width + (linePadding + 10)),
						(int) (marginTop + height + (linePadding + 10)));
				break;
			case GridTile.TILE_SIDE_BOTTOM:
				grid.invalidate((int) (marginLeft - (linePadding + 10)),
						(int) (marginTop + height - (linePadding + 10)),
						(int) (marginLeft + width + (linePadding + 10)),
						(int) (marginTop + height + (linePadding + 10)));
				break;
			}
		} else {
			grid.invalidate();
		}
	}
	
	/**
	 * Owned tiles fill only innerRect, leaving room for the side bars and glow.
	 */
	public void draw(Canvas canvas) {
		if (tileOwner > 0) {
			canvas.drawRect(innerRect, backgroundPaints[tileOwner]);
		}
		// Each tile draws its left and top sides, and right or bottom only on the board's edge.
		// Each shared edge is thus drawn once, by the tile to its right or below, using that
		// tile's own side owner.
		drawSide(canvas, GridTile.TILE_SIDE_LEFT);
		if (getNeighbour(GridTile.TILE_SIDE_RIGHT) == null) {
			drawSide(canvas, GridTile.TILE_SIDE_RIGHT);
		}
		drawSide(canvas, GridTile.TILE_SIDE_TOP);
		if (getNeighbour(GridTile.TILE_SIDE_BOTTOM) == null) {
			drawSide(canvas, GridTile.TILE_SIDE_BOTTOM);
		}
		// Each tile draws its top-left dot, while the last column, the bottom row and the last
		// tile add the remaining corners, so every grid point is drawn once.
		drawDot(canvas, GridTile.TILE_SIDE_LEFT);
		if (getNeighbour(GridTile.TILE_SIDE_RIGHT) == null) {
			drawDot(canvas, GridTile.TILE_SIDE_TOP);
			if (getNeighbour(GridTile.TILE_SIDE_BOTTOM) == null) {
				drawDot(canvas, GridTile.TILE_SIDE_RIGHT);
			}
		}
		if (getNeighbour(GridTile.TILE_SIDE_BOTTOM) == null) {
			drawDot(canvas, GridTile.TILE_SIDE_BOTTOM);
		}
	}
	
	// Corner index: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left
	private void drawDot(Canvas canvas, int tileSide) {
		float left = marginLeft;
		float top = marginTop;
		switch (tileSide) {
		case GridTile.TILE_SIDE_TOP:
			left += width;
			break;
		case GridTile.TILE_SIDE_RIGHT:
			left += width;
			top += height;
			break;
		case GridTile.TILE_SIDE_BOTTOM:
			top += height;
			break;
		}
		// The radius is 3 × (shorter side / 25), capped at 12. A 50×60 tile gives 3 × 2 = 6; a
		// 150×150 tile gives 18, cut to 12.
		float radius = 0;
		if (height > width) {
			radius = linePadding * (width / 25);
		} else {
			radius = linePadding * (height / 25);
		}
		if (radius > linePadding * 4) {
			radius = linePadding * 4;
		}
		canvas.drawCircle(left, top, radius, dotPaint);
		canvas.drawCircle(left, top, radius, dotPaint);
		canvas.drawCircle(left, top, radius, dotPaint);
		canvas.drawCircle(left, top, radius, dotPaint);
	}

	private void drawSide(Canvas canvas, int tileSide) {
		float left;
		float top;
		float right;
		float bottom;
		// The bar runs along the chosen edge, 2 × linePadding thick, and reaches linePadding past
		// both corners. The default case covers left.
		switch (tileSide) {
		case GridTile.TILE_SIDE_RIGHT:
			left = marginLeft + width - linePadding;
			top = marginTop - linePadding;
			right = marginLeft + width + linePadding;
			bottom = marginTop + height + linePadding;
			break;
		case GridTile.TILE_SIDE_TOP:
			left = marginLeft - linePadding;
			top = marginTop - linePadding;
			right = marginLeft + width + linePadding;
			bottom = marginTop + linePadding;
			break;
		case GridTile.TILE_SIDE_BOTTOM:
			left = marginLeft - linePadding;
			top = marginTop + height - linePadding;
			right = marginLeft + width + linePadding;
			bottom = marginTop + height + linePadding;
			break;
		default:
			left = marginLeft - linePadding;
			top = marginTop - linePadding;
			right = marginLeft + linePadding;
			bottom = marginTop + height + linePadding;
		}
		// Layering order is a white glow under owned sides, then the solid line, then a blurred
		// glow in the owner's colour.
		if ((getSideOwner(tileSide) > 0)) {
			canvas.drawRect(left, top, right, bottom, whitePaint);
		}
		canvas.drawRect(left, top, right, bottom, getLinePaint(tileSide));
		canvas.drawRect(left, top, right, bottom, getLineBlurPaint(tileSide));
		
		if (Settings.getShowLastMove(mContext)) {
			// The selected side may be recorded on the tile across the edge, for example the left
			// tile's right side, which is drawn here as this tile's left. So the opposite side of
			// the neighbour is checked too, and the black bar is drawn 1 px inside the line.
			if ((this == grid.selectedTile && tileSide == grid.selectedTileSide)
					|| (getNeighbour(tileSide) != null && getNeighbour(tileSide) == grid.selectedTile && oppositeSides[tileSide] == grid.selectedTileSide)) {
				canvas.drawRect(left + 1, top + 1, right - 1, bottom - 1, linePaintLastSide);					
			}
		}
	}

}
