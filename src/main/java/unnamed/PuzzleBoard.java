/*
 * Drives a grid puzzle board: it mirrors the integer grid in gameState.grid as sprites in
 * tileBatch, one per non-negative cell, and calls physics.updateBlock after each cell change so
 * the physics blocks follow the grid. Touches arrive in onTouch, which spins the ball if it was
 * hit; otherwise a first tap selects a cell and a second tap on that cell places a tile or runs
 * the 3x3 combine. The game then calls back into resolveCombos, explodeBomb, settleColumns and
 * processContacts to clear, merge, drop and collect pieces. These methods share the grid, the
 * tileSprites mirror and the selection fields, and most of them are synchronized on the board.
 */
package unnamed;

import android.util.Log;

import com.tortador.staradventure.CollectLayerGame;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.Place;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.ScrollableLayer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.SpriteBatchNode;
import com.wiyun.engine.nodes.SpriteEx;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;

/**
 * Grid values below 0 are empty cells; values of 5 and above are stars, whose level is the value
 * minus 4, so the highest value 13 is level 9.
 */
public final class PuzzleBoard {
    /**
     * Indexed [row][col] like the grid; an entry is null where the cell is empty or was never
     * built, and every grid write here is followed by refreshTile or a sprite move so the two stay
     * in step.
     */
    private SpriteEx[][] tileSprites;
    private SpriteEx selector;
    private SpriteEx bottomBar;
    public SpriteEx ballSprite;

    /**
     * The defaults are overwritten from gameState.grid in the constructor.
     */
    private int rowCount = 51;
    private int colCount = 9;
    /**
     * Height of the board window in tiles, set to cols + 3 in the constructor.
     */
    private int rowSpan = 10;
    /**
     * Set to cols in the constructor and used only to add that many extra rows to the content
     * height.
     */
    private int colSpan = 5;
    private int visibleRows = 5;

    public long lastScrollTime = 0;

    // Selection state
    private int selTopRow = -1;         // -1 == no selection
    /**
     * The selection is an inclusive row and column box. Every assignment in this class sets it
     * either to one cell (top equals bottom, left equals right) or to all -1.
     */
    private int selLeftCol = -1;
    private int selBottomRow = -1;
    private int selRightCol = -1;

    public CollectLayerGame game;
    public GameState gameState;

    private StarSymbolAssets textures;

    private float scaleX;
    public float scaleY;

    /**
     * Tiles are square: the width is 478 scaled pixels divided by the column count, and the height
     * copies it.
     */
    public float tileWidth;   // tile size in pixels
    public float tileHeight;
    public WYRect boardRect;
    /**
     * Local frame of tileBatch, effectBatch and the placeholder, so effect and tile positions
     * computed from row and column line up.
     */
    WYRect contentRect;

    public ScrollableLayer boardLayer;
    public SpriteBatchNode tileBatch;
    public SpriteBatchNode effectBatch;
    public Sprite placeholder;
    public PhysicsWorld physics;
	/**
	 * touchedCells is the latest list given to processContacts. lastTouchedCells is the list before
	 * it, until the end of that call.
	 */
	private ArrayList<Cell> touchedCells;
	private ArrayList<Cell> lastTouchedCells;

    /**
     * Steps run in a fixed order: the layout values first, then the layers that use them, then
     * initSprites, which needs tileWidth, contentRect and tileBatch, and last the physics world.
     */
    public PuzzleBoard(CollectLayerGame game) {

        this.game = game;
        this.gameState = this.game.gameState;
        this.textures = this.game.texture_symbol;
        this.rowCount = gameState.grid.rows;
        this.colCount = gameState.grid.cols;
        this.scaleX = this.game.rx;
        this.scaleY = this.game.ry;
        // rowSpan is read from colCount, so it must be set after colCount.
        this.rowSpan = colCount + 3;
        this.colSpan = colCount;
        this.visibleRows = gameState.grid.visibleBottom - gameState.grid.visibleTop + 1;

        // layout metrics
        float boardW = 478.0f * this.game.rx;
        this.tileWidth = boardW / gameState.grid.cols;
        this.tileHeight = tileWidth;

        // The content is taller than the window, by colSpan rows above the grid, which leaves room
        // for the ball that initSprites places above the top row.
        float boardH = rowSpan * tileHeight;
        float contentH = (rowCount + colSpan) * tileHeight;
        float boardX = 0.0f * scaleX;
        float topY = 150.0f * scaleX;
        // Shifts the content down so row (rowCount - visibleRows) sits at the window bottom; with
        // 51 rows and 5 visible the batch moves down 46 tiles.
        float contentY = -(rowCount - visibleRows) * tileHeight;
        // When the visible part starts at row 0, the content is raised 60 scaled pixels, which is
        // exactly where initSprites puts the floor bar (y = -60).
        if (gameState.grid.visibleTop == 0) contentY += 60.0f * scaleY;

        this.boardRect   = WYRect.make(boardX, topY, boardW, boardH);
        this.contentRect = WYRect.make(0, contentY, boardW, contentH);

        // Container layer
        this.boardLayer = ScrollableLayer.make();
        boardLayer.setPosition(boardRect.minX(), boardRect.minY());
        // The layer gets a margin of 10 scaled pixels on each side and 3 above and below around
        // the board.
        boardLayer.setContentSize(boardRect.size.width + 10 * 2 * game.rx,
                boardRect.size.height + 3 * 2 * game.rx);
        boardLayer.setTouchEnabled(false);
        game.addChild(boardLayer, 1);
        boardLayer.autoRelease(true);

        // Tiles batch
        this.tileBatch = SpriteBatchNode.make(textures.symbolTexture);
		tileBatch.setPosition(contentRect.minX(), contentRect.minY());
		boardLayer.addChild(tileBatch, 1);
		tileBatch.autoRelease(true);

        // Effects batch
        this.effectBatch = SpriteBatchNode.make(game.effect.tex_movie);
		effectBatch.setPosition(contentRect.minX(), contentRect.minY());
		boardLayer.addChild(effectBatch, 3);
		effectBatch.autoRelease(true);

        // Placeholder background
        placeholder = Sprite.make(Texture2D.make("pic/pic_none.png"));
		placeholder.setPosition(contentRect.minX(), contentRect.minY());
		boardLayer.addChild(placeholder, 5);
		placeholder.autoRelease(true);

        // Initialize sprites
        initSprites();

        // Initialize physics
        physics = new PhysicsWorld(this);
    }

    /**
     * region.evaluateMove gives the cell that receives the merged piece; a negative x means no
     * merge and leaves the grid untouched. Only cells marked 2 in region.grid and inside the
     * visible rows change.
     */
    private void applyMarkedCells(GridRegion region) {
		Cell target = region.evaluateMove(gameState.grid.grid);
		if (target.x >= 0) {
			for (int row = gameState.grid.visibleTop; row <= gameState.grid.visibleBottom; row++) {
				for (int col = 0; col < gameState.grid.cols; col++) {
					// Only cells marked 2 in the region are touched.
					if (region.grid[row][col] != 2) continue;
					if (row == target.x && col == target.y) {
						// the target cell becomes the combined piece
						gameState.grid.grid[row][col] = target.value;
						if (gameState.grid.grid[row][col] == 13) {
							// Value 13, the top star level, gets its own movie.
							game.effect.of_play_movie_9star(row, col);
						} else {
							game.effect.of_play_movie_combine(row, col);
						}
					} else {
						// all other qualifying cells just disappear
						game.effect.of_play_movie_exp(row, col, 5);
						gameState.grid.grid[row][col] = -1;
					}
					refreshTile(row, col);
					physics.updateBlock(row, col);
				}
			}
		}
	}

	
    /**
     * Rebuilds the selector's look from the current selection and activeColor; with no selection
     * it just hides it.
     */
    private synchronized void updateSelectionSprite(boolean animate) {
        // Drops the running pulse and any fly-in first, then resets the scale the pulse may have
        // left, so the pulses do not stack.
        selector.stopAllActions(true);
        selector.setScale(1.0f);

        if (selTopRow < 0) {
            selector.setVisible(false);
            return;
        }

        // activeColor 5 draws a 3-tile square centred on the selected cell, matching the 3x3 area
        // explodeBomb works on. For other values outside 0..4 the size and texture are kept from
        // before.
        if (gameState.grid.activeColor == 5) {
            selector.setContentSize(tileWidth * 3, tileHeight * 3);
			selector.setTextureRect(textures.starHatRect);
        }
		if (gameState.grid.activeColor >= 0 && gameState.grid.activeColor < 5) {
			selector.setContentSize(tileWidth, tileHeight);
			selector.setTextureRect(textures.boxRects[gameState.grid.activeColor]);
		}
        // Centre of the box in tileBatch space; for a one-cell box in column 2 with 40-pixel
        // tiles: (2+2)*40/2 + 20 = 100, the middle of column 2.
        float centerX = ((selLeftCol + selRightCol) * tileWidth / 2) + tileWidth / 2;
        float centerY = ((selTopRow + selBottomRow) * tileHeight / 2) + tileHeight / 2;

        if (animate) {
            // A new selection flies in from the panel's next-symbol icon, converted into tileBatch
            // space, over 0.1 s.
            WYPoint start = SpriteUtil.centerPoint(game.panel_down.symbolLeft);
            WYPoint local = tileBatch.convertToNodeSpace(start.x, start.y);
            MoveTo flyIn = (MoveTo) MoveTo.make(0.1f, local.x, local.y, centerX, centerY).autoRelease();
            selector.runAction(flyIn);
			SoundPlayer.playSound(SoundPlayer.sfxSelect);
        } else {
            selector.setPosition(centerX, centerY);
        }

        RepeatForever pulse =
                (RepeatForever) RepeatForever.make(
						SpriteUtil.pulseAction(null, 0.1f, 0.1f)).autoRelease();
        selector.runAction(pulse);
        selector.setAlpha(180);
        selector.setVisible(true);
    }

    /** Z-order formula: column-major so later columns render on top. */
    private int zOrderOf(int row, int col) {
        // With 51 rows, row 2 of column 3 gets 51*3 + 2 + 1 = 156. Values run from 1 to
        // rowCount*colCount, so the floor bar at 0 stays under every tile and the ball and
        // selector at rows*cols + 2 and + 3 stay above.
        return rowCount * col + row + 1;
    }

    /**
     * Returns true only when the tap hit the ball; onTouch then stops, so a ball tap is never also
     * read as a cell tap.
     */
    private synchronized boolean handleBallTap(WYPoint local) {
        // Ball taps are refused once moves or time have run out.
        if (gameState.movesLeft > 0 && !(gameState.timeLeft <= 0.0f)) {
            PhysicsWorld world = physics;
            // testPoint works in physics meters, so the pixel point is divided by pixelsPerMeter.
            WYPoint meterPoint = WYPoint.make(
					local.x / world.pixelsPerMeter,
					local.y / world.pixelsPerMeter);
            boolean touchingBall = world.ballFixture.testPoint(meterPoint);
            if (touchingBall) {
                WYPoint worldPt = WYPoint.make(
						world.box2dNode.pixel2Meter(local.x),
						world.box2dNode.pixel2Meter(local.y));
                WYPoint ballPos = world.ballBody.getPosition();

                // Torque grows with the ball's mass and the cell width. When the ball's centre
                // lies right of the tap it turns negative, which is clockwise in Box2D.
                float torque = world.ballBody.getMass() * world.cellWidth * 1000.0f;
                if (ballPos.x > worldPt.x) torque = -torque;

                world.ballBody.applyTorque(torque);

                // A ball tap costs a move just like a tile placement; reaching zero ends the game.
                gameState.movesLeft--;
                if (gameState.movesLeft <= 0) {
                    game.of_finish(0.0f);
                }
                // The ball may knock blocks loose, so the selection is checked again against the
                // grid.
                refreshSelection();
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the active color into the cell and draws it, then advances the next color and asks
     * the game for a clear and combine pass at once, so any match the new tile made is resolved.
     */
    private synchronized void placeTile(int r, int c) {
        if (!this.gameState.grid.inBounds(r, c)) return;

        this.gameState.grid.grid[r][c] = gameState.grid.activeColor;
        refreshTile(r, c);
        physics.updateBlock(r, c);
        gameState.grid.cycleNextColor(false);
        SoundPlayer.playSound(SoundPlayer.sfxPlaceTile);
        game.of_do_clear_and_combine_1(0.0f);
    }

    private synchronized void initSprites() {
        // Rows below visibleTop - 1 get no sprite here; settleColumns and refreshTile create one
        // on demand.
        int startRow = Math.max(gameState.grid.visibleTop - 1, 0);
        this.tileSprites = new SpriteEx
				[rowCount][colCount];
        for (int r = startRow; r < rowCount; r++) {
            for (int c = 0; c < colCount; c++) {
                refreshTile(r, c);
            }
        }

        float ballSize = tileWidth * 2.1f;

        // floor bar
        float barWidth = contentRect.size.width;
		// The floor bar uses z 0, below every tile (tile z starts at 1), and spans the full
		// content width just under row 0.
		this.bottomBar = SpriteEx.make(tileBatch, textures.floorRect, 0);
		bottomBar.setContentSize(barWidth, 74 * scaleY);
		bottomBar.setAnchor(0, 0);
		bottomBar.setPosition(0, -60 * scaleY);
		bottomBar.setAutoFit(true);
		bottomBar.autoRelease(true);

        // ball
        int zBall = gameState.grid.rows * gameState.grid.cols + 2;
		ballSprite = SpriteEx.make(tileBatch, textures.bigBoxRect, zBall);
		ballSprite.setContentSize(ballSize, ballSize * 1.01f);
		ballSprite.setAutoFit(true);
        // The ball, 2.1 tiles wide, starts just above the top grid row with its left edge at x =
        // 0.
        float ballY = rowCount * tileHeight + ballSize / 2;
		ballSprite.setPosition(ballSize / 2, ballY);
		ballSprite.autoRelease(true);
		ballSprite.setVisible(true);

        // selection ghost
        int zSelector = gameState.grid.rows * gameState.grid.cols + 3;
		this.selector = SpriteEx.make(tileBatch, textures.emptyRect, zSelector);
		selector.setContentSize(tileWidth, tileHeight);
		selector.setAutoFit(true);
		selector.autoRelease(true);
    }

    /**
     * Used when a score label appears, so the selector does not cover it.
     */
    private void clearSelection() {
        selTopRow = selLeftCol = selBottomRow = selRightCol = -1;
        updateSelectionSprite(false);
    }

    /**
     * Shrinks the selection to its centre cell and drops it if the grid no longer allows selecting
     * there, e.g. after the cell filled or the rows shifted. For a one-cell box this keeps the
     * same cell.
     */
    public final void refreshSelection() {
        if (selTopRow < 0 || selTopRow < 0) return;

        int row = (selTopRow + selBottomRow) / 2;
        int col = (selLeftCol + selRightCol) / 2;
        if (!gameState.grid.isSelectable(row, col)) {
            selTopRow = selLeftCol = selBottomRow = selRightCol = -1;
        } else {
            selTopRow = row;
            selLeftCol = col;
            selBottomRow = row;
            selRightCol = col;
        }
        updateSelectionSprite(false);
    }

    /**
     * Always removes the old sprite and builds a new one from the grid value, so it is the general
     * way to redraw a cell after its value changes.
     */
    public synchronized void refreshTile(int r, int c) {
        if (tileSprites[r][c] != null) {
			tileBatch.removeChild(tileSprites[r][c], true);
		}
        tileSprites[r][c] = null;

        int val = gameState.grid.grid[r][c];
        // Empty cells keep a null entry; settleColumns checks for this.
        if (val < 0) return;

        float cellX = c * tileWidth + tileWidth / 2;
        float cellY = r * tileHeight + tileHeight / 2;
        int z = zOrderOf(r, c);
        // The sprite is drawn about 14% wider and 10% taller than the cell, with an off-centre
        // anchor, so its art overlaps its neighbours; zOrderOf decides which overlap wins.
        float w = tileWidth * 1.137931f;
        float h = 1.1034483f * tileHeight;
		// val indexes boxRects directly, so every value stored in the grid, stars up to 13
		// included, needs an entry there.
		WYRect tex = textures.boxRects[val];

        tileSprites[r][c] = SpriteEx.make(tileBatch, tex, z);
		tileSprites[r][c].setContentSize(w, h);
		tileSprites[r][c].setAnchor(0.43939394f, 0.453125f);
		tileSprites[r][c].setAutoFit(true);
		tileSprites[r][c].setPosition(cellX, cellY);
		tileSprites[r][c].autoRelease(true);
    }

    /**
     * The point is checked against the board window on screen, then against the content size in
     * tileBatch space, so taps on the margin or outside the grid are ignored.
     */
    public final synchronized void onTouch(WYPoint screen) {
        if (!boardRect.containsPoint(screen)) return;

        WYPoint pt = tileBatch.convertToNodeSpace(screen.x, screen.y);
        if (pt.x < 0 || pt.y < 0 || pt.x >= contentRect.size.width || pt.y >= contentRect.size.height) return;

        if (handleBallTap(pt)) return;

        // Truncating picks the cell; with y = 130 and 53-pixel tiles, row = 2.
        int row = (int) (pt.y / tileHeight);
        int col = (int) (pt.x / tileWidth);
        if (!this.gameState.grid.inBounds(row, col) || this.gameState.movesLeft <= 0 || this.gameState.timeLeft <= 0) return;

        boolean newSelection = false;

        // With no selection the box is all -1, and row <= -1 never holds for row >= 0, so this
        // branch runs only on a second tap inside the current selection.
        if (row >= selTopRow && col >= selLeftCol &&
            row <= selBottomRow && col <= selRightCol) {

            // Resets the chain counter that resolveCombos raises once per pass, so combo labels
            // count from this move.
            this.gameState.multiplier = 1;
            if (this.gameState.grid.activeColor < 5 && this.gameState.grid.activeColor >= 0) {
                placeTile(row, col);
            } else if (this.gameState.grid.activeColor == 5) {
                game.of_do_combine33_1(0.0f);
            }

            // The selection is cleared before updateSelectionSprite below, which then hides the
            // selector.
            selTopRow = selLeftCol = selBottomRow = selRightCol = -1;

            this.gameState.movesLeft--;
            if (this.gameState.movesLeft <= 0) {
                game.of_finish(0.0f);
            }
        } else if (this.gameState.grid.isSelectable(row, col)) {
            selTopRow = row;
            selLeftCol = col;
            selBottomRow = row;
            selRightCol = col;
            newSelection = true;
        }
        updateSelectionSprite(newSelection);
    }

    /**
     * Handles the cells the ball is touching. Stars in them are collected and scored; the lowest
     * row index touched is passed to game.of_do_up. The list is kept as touchedCells for
     * settleColumns and as lastTouchedCells for the next call.
     */
    public final void processContacts(ArrayList<Cell> touched) {
		touchedCells = touched;
        // 999 means no cell inside the grid was touched; the pivotRow < rowCount check below then
        // skips of_do_up.
        int pivotRow = 999;
        int starCount = 0;

        for (Cell cell : touched) {
            if (!gameState.grid.isInside(cell)) continue;

            if (cell.x < pivotRow) pivotRow = cell.x;

            int placed = gameState.grid.grid[cell.x][cell.y];
            if (placed >= 5) {
                // The star's level is its value minus 4, so value 13 is level 9.
                gameState.onBlockDestroyed(placed - 4);
                gameState.grid.grid[cell.x][cell.y] = -1;
                refreshTile(cell.x, cell.y);
                physics.updateBlock(cell.x, cell.y);

                int bonus = GameState.bonusScore(placed - 4);
                int moveBonus = GameState.movesBonus(placed - 4);
                game.effect.of_play_contact_star(cell.x, cell.y, moveBonus, bonus);
                starCount++;

                if (placed == 13) {
					game.effect.of_play_label_combo(4, 3);
				}
            } else {
                // For a plain block the sound plays once for each cell in the previous list that
                // is not this cell, or once when there is no previous list.
                if (lastTouchedCells != null) {
					for (Cell prev : lastTouchedCells) {
						if (prev.x == cell.x && prev.y == cell.y) continue;
						SoundPlayer.playSound(SoundPlayer.sfxDownloadMainTip);
					}
                } else {
					SoundPlayer.playSound(SoundPlayer.sfxDownloadMainTip);
				}
            }
        }
        // Only when a star was removed is the game asked to let the columns settle.
        if (starCount > 0) {
			game.of_do_down_1(0.0f);
		}
        if (pivotRow < rowCount) {
			game.of_do_up(pivotRow);
		}
        lastTouchedCells = touched;
    }

    /**
     * Needs a selection. Builds a 3x3 blast around its centre cell: the centre becomes a star
     * whose level comes from the stars in the area, and the other cells are cleared. Returns true
     * if any cell in the area was inside the grid.
     */
    public final synchronized boolean explodeBomb() {
        if (selTopRow < 0) return false;

        int cRow = (selTopRow + selBottomRow) / 2;
        int cCol = (selLeftCol + selRightCol) / 2;
        Cell pattern = null;
        if (gameState.grid.inBounds(cRow, cCol)) {
            pattern = new Cell(cRow, cCol);
            // the new piece's level grows with the stars inside the 3x3 area
            int starSum = 0;
            for (int r = cRow - 1; r <= cRow + 1; r++) {
                for (int c = cCol - 1; c <= cCol + 1; c++) {
                    if (gameState.grid.inBounds(r, c)) {
                        int val = gameState.grid.grid[r][c];
                        if (val >= 5) {
                            val -= 4;
                            // A star of level L adds L + 1. For two value-6 stars (level 2):
                            // starSum = 6, level = 7, stored value 11.
                            starSum += val + 1;
                        }
                    }
                }
            }
            int level = starSum + 1;
            // The level is clamped to 1..9, so the stored value runs from 5 to 13; an area with no
            // stars gives a value of 5.
            if (level > 9) level = 9;
            if (level <= 0) level = 1;
            level += 4;
            pattern.value = level;
        }
        if (pattern == null) return false;

        game.effect.of_play_movie_exp33(pattern.x, pattern.y);
        SoundPlayer.playSound(SoundPlayer.sfxExplode33);
        boolean touched = false;

        for (int r = cRow - 1; r <= cRow + 1; r++) {
            // Rows below visibleTop are left alone, the centre included.
            if (r < gameState.grid.visibleTop) continue;
            for (int c = cCol - 1; c <= cCol + 1; c++) {
                if (!gameState.grid.inBounds(r, c)) continue;

                if (r == pattern.x && c == pattern.y) {
                    gameState.grid.grid[r][c] = pattern.value;
                    if (gameState.grid.grid[r][c] == 13)
						game.effect.of_play_movie_9star(r, c);
                    else
						game.effect.of_play_movie_combine(r, c);
                } else {
                    if (gameState.grid.grid[r][c] >= 0) {
						game.effect.of_play_movie_exp(r, c, gameState.grid.grid[r][c]);
					}
                    gameState.grid.grid[r][c] = -1;
                }
                refreshTile(r, c);
                // The cell's fixture is destroyed directly under a lock on blockFixtures before
                // updateBlock runs, so the old shape is gone before the physics side rebuilds the
                // cell.
                synchronized (physics.blockFixtures) {
                    if (physics.context.grid.inBounds(r, c) && physics.blockFixtures[r][c] != null) {
                        physics.blockBody.destroyFixture(physics.blockFixtures[r][c]);
                        physics.blockFixtures[r][c] = null;
                    }
                }
                physics.updateBlock(r, c);
                touched = true;
            }
        }

        // The next color advances once per blast, whatever the blast touched.
        gameState.grid.cycleNextColor(false);
        return touched;
    }

    /**
     * One chain step. It clears each region in grs_clear, clearing full rows and columns on top,
     * then merges each region in grs_combo, then raises the multiplier. It returns false without
     * changing anything when neither count is positive.
     */
    public final synchronized boolean resolveCombos() {
        int clearGroups = gameState.grid.countClearGroups();
        int comboGroups = gameState.grid.countComboGroups();
        if (clearGroups <= 0 && comboGroups <= 0) return false;

        if (clearGroups > 0) {
            for (GridRegion pattern : gameState.grid.grs_clear) {
                SoundPlayer.playSound(SoundPlayer.sfxActionDownload);
                // Four-in-a-line hits add their own line and the cross line where the run lies;
                // rowsOut and colsOut can therefore hold both kinds and may repeat an index.
                ArrayList<Integer> columnHits = pattern.findColumnsWithFour();
                ArrayList<Integer> rowHits   = pattern.findRowsWithFour();
                ArrayList<Integer> rowsOut   = new ArrayList<Integer>(), colsOut = new ArrayList<Integer>();
                
                for (int cc : columnHits) {
                    colsOut.add(cc);
                    int r = pattern.findColumnRun(cc);
                    if (r >= 0) rowsOut.add(r);
                }
                for (int rr : rowHits) {
                    rowsOut.add(rr);
                    int cStart = pattern.findRowRun(rr);
                    if (cStart >= 0) colsOut.add(cStart);
                }

                int destroyCount = 0;
                // Clamped so the scan never reads past the last grid row even if visibleBottom is
                // larger.
                int bottom = Math.min(gameState.grid.visibleBottom, gameState.grid.rows - 1);
                int lastC = -1, lastR = -1;

                for (int r = gameState.grid.visibleTop; r <= bottom; r++) {
                    for (int c = 0; c < gameState.grid.cols; c++) {
                        if (pattern.grid[r][c] != 2) continue;

                        if (gameState.grid.grid[r][c] >= 0) {
							game.effect.of_play_movie_exp(r, c, gameState.grid.grid[r][c]);
						}
                        gameState.grid.grid[r][c] = -1;
                        refreshTile(r, c);
                        physics.updateBlock(r, c);
                        destroyCount++;
                        // The pickup effect plays on every second destroyed cell.
                        if (destroyCount % 2 == 0) {
							game.effect.of_play_combine33_add(r, c);
						}
                        lastC = c;
                        lastR = r;
                    }
                }

                boolean showLabel = gameState.addBlockScore(destroyCount);
                if (showLabel) {
                    clearSelection();
                    game.effect.of_play_combine33_show();
                }

                int pts = gameState.calcScore(destroyCount);
                // Score pops up at the last destroyed cell; if the region marked none, lastR and
                // lastC stay -1.
                game.effect.of_play_add_score(lastR, lastC, pts, 1.0f);

                // The row bonus counts every row gathered in rowsOut, including the ones added
                // through column runs.
                showLabel = gameState.onFourBoxMatch(rowsOut.size());
                if (showLabel) {
                    clearSelection();
                    game.effect.of_play_combine33_show();
                }

                for (Integer rowToClear : rowsOut) {
                    int rr = rowToClear;
                    if (rr < gameState.grid.visibleTop || rr > gameState.grid.visibleBottom) continue;

                    game.effect.of_play_movie_row_clear(rr, 0);
                    for (int c = 0; c < gameState.grid.cols; c++) {
                        // In a cleared line, stars are upgraded by one level and stay; other cells
                        // are removed.
                        if (gameState.grid.grid[rr][c] >= 5) {
                            if (gameState.grid.upgradeCell(rr, c, 1)) {
                                if (gameState.grid.grid[rr][c] == 13)
									game.effect.of_play_movie_9star(rr, c);
                                else
									game.effect.of_play_movie_combine(rr, c);
                            }
                        } else {
                            if (gameState.grid.grid[rr][c] >= 0) {
                                game.effect.of_play_movie_exp(rr, c, gameState.grid.grid[rr][c]);
                                game.effect.of_play_combine33_add(rr, c);
                                // Plain blocks in a cleared row play the pickup effect twice,
                                // against once in a cleared column below.
                                game.effect.of_play_combine33_add(rr, c);
                            }
                            gameState.grid.grid[rr][c] = -1;
                        }
                        refreshTile(rr, c);
                        physics.updateBlock(rr, c);
                    }
                }

                int clearedCols = colsOut.size();
                showLabel = gameState.onFourBoxMatch(clearedCols);
                if (showLabel) {
                    clearSelection();
                    game.effect.of_play_combine33_show();
                }

                for (Integer colToClear : colsOut) {
                    int cc = colToClear;
                    game.effect.of_play_movie_col_clear(0, cc);
                    for (int r = gameState.grid.visibleTop; r <= gameState.grid.visibleBottom; r++) {
                        if (gameState.grid.grid[r][cc] >= 5) {
                            if (gameState.grid.upgradeCell(r, cc, 1)) {
                                if (gameState.grid.grid[r][cc] == 13)
									game.effect.of_play_movie_9star(r, cc);
                                else
									game.effect.of_play_movie_combine(r, cc);
                            }
                        } else {
                            if (gameState.grid.grid[r][cc] >= 0) {
                                game.effect.of_play_movie_exp(r, cc, gameState.grid.grid[r][cc]);
                                game.effect.of_play_combine33_add(r, cc);
                            }
                            gameState.grid.grid[r][cc] = -1;
                        }
                        refreshTile(r, cc);
                        physics.updateBlock(r, cc);
                    }
                }
                
                // Runs once per clear region, after its rows and columns are handled.
                refreshSelection();
                game.panel_up.refreshStatus();
            }
        }

        if (comboGroups > 0) {
            for (GridRegion bomb : gameState.grid.grs_combo) {
                applyMarkedCells(bomb);
            }
        }

        // The multiplier starts at 1 from onTouch, so the first pass after a move makes it 2;
        // labels appear when it reaches 4, 5, 6 and 8.
        gameState.multiplier++;
        if (gameState.multiplier == 4) game.effect.of_play_label_combo(1, 3);
        if (gameState.multiplier == 5) game.effect.of_play_label_combo(2, 3);
        if (gameState.multiplier == 6) game.effect.of_play_label_combo(3, 3);
        if (gameState.multiplier == 8) game.effect.of_play_label_combo(4, 3);

        return true;
    }

    /**
     * Drops tiles in each column into the empty cells below them, from visibleTop up. Returns true
     * if any column moved.
     */
    public final synchronized boolean settleColumns() {
        boolean moved = false;
        for (int col = 0; col < gameState.grid.cols; col++) {
            ArrayList<Cell> falls = new ArrayList<Cell>();
            if (col >= 0 && col < gameState.grid.cols) {
                // Uses the ball's latest contact list; before any contact report it is empty and
                // no star is collected.
                ArrayList<Cell> matched = touchedCells == null ? new ArrayList<Cell>() : touchedCells;
                int gap = 0;
                // Scanning upward while counting empty cells gives each tile its drop distance.
                // With rows 3 and 4 empty and a tile at row 5, gap is 2 and the tile goes to row
                // 3.
                for (int row = gameState.grid.visibleTop; row < gameState.grid.rows; row++) {
                    int val = gameState.grid.grid[row][col];
                    if (val < 0) {
                        gap++;
                    } else if (gap > 0) {
                        // The Cell is reused as a move record. x,y are the destination, left/top
                        // the source row and column, and value the tile value. right/bottom
                        // hold the matched cell where a falling star is collected, or -1 when it
                        // just falls.
                        Cell fall = new Cell(row - gap, col);
                        fall.left = row;
                        fall.top = col;
                        fall.value = val;
                        fall.right = -1;
                        fall.bottom = -1;
                        if (val >= 5) {
                            // a falling star that passes a matched cell is collected there
                            boolean hit = false;
                            // Looks along the star's path from its destination up to its source
                            // for a cell the ball touches.
                            for (int r = row - gap; r <= row; r++) {
                                Cell contact = null;
                                for (Cell match : matched) {
                                    if (match.x == r && match.y == col) {
                                        hit = true;
                                        contact = match;
                                    }
                                }
                                if (hit) {
                                    fall.right = contact.x;
                                    fall.bottom = contact.y;
                                    // The collected star leaves its own cell empty, so tiles above
                                    // it fall one row further.
                                    gap++;
                                    break;
                                }
                            }
                        }
                        falls.add(fall);
                    }
                }
            }
            if (falls.size() <= 0) continue;
            
            // Records follow the upward scan, so each destination is either empty from the start
            // or was left by an earlier record in this column.
            for (Cell fall : falls) {
                if (fall.right < 0) {
                    gameState.grid.grid[fall.left][fall.top] = -1;
                    gameState.grid.grid[fall.x][fall.y] = fall.value;
                    // The existing sprite is moved rather than rebuilt, so it can slide; its z is
                    // then reordered to the value refreshTile would give the new cell.
                    tileSprites[fall.x][fall.y] = tileSprites[fall.left][fall.top];
                    tileSprites[fall.left][fall.top] = null;
                    physics.updateBlock(fall.x, fall.y);
                    physics.updateBlock(fall.left, fall.top);

                    int zPos = zOrderOf(fall.x, fall.y);
					tileBatch.reorderChild(tileSprites[fall.x][fall.y], zPos);
                    float oldX = col * tileWidth + tileWidth / 2;
                    float oldY = fall.left * tileHeight + tileHeight / 2;
                    float newX = col * tileWidth + tileWidth / 2;
                    float newY = fall.x * tileHeight + tileHeight / 2;

                    MoveTo slide = (MoveTo) MoveTo.make(0.1f, oldX, oldY, newX, newY).autoRelease();
                    Place locate = (Place) Place.make(newX, newY).autoRelease();
                    // The Place after the slide leaves the sprite exactly at the cell centre when
                    // the move ends.
                    Sequence seq = (Sequence) Sequence.make(slide, locate).autoRelease();

                    if (tileSprites[fall.x][fall.y] != null) {
                        tileSprites[fall.x][fall.y].runAction(seq);
                    } else {
                        Log.e("XXXXX", "XXXXX sprites[sp1.r][sp1.c] = NULL");
                        AppUtils.writeDebugLog("of_down_1 XXXXX sprites[sp1.r][sp1.c] = NULL");
                        // If there was no sprite to move, one is built at the destination from the
                        // grid value.
                        refreshTile(fall.x, fall.y);
                    }
                } else {
                    // A collected star never lands; its source is cleared and it is scored at the
                    // contact cell, the same way processContacts scores stars.
                    gameState.grid.grid[fall.left][fall.top] = -1;
                    refreshTile(fall.left, fall.top);
                    physics.updateBlock(fall.left, fall.top);

                    gameState.onBlockDestroyed(fall.value - 4);
                    int pts = GameState.bonusScore(fall.value - 4);
                    int moves = GameState.movesBonus(fall.value - 4);
                    game.effect.of_play_contact_star(fall.right, fall.bottom, moves, pts);
                    if (fall.value == 13)
						game.effect.of_play_label_combo(4, 3);
                }
            }
            moved = true;
        }
        // The selection is checked again after the grid shifted.
        refreshSelection();
        return moved;
    }
}
