import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The game panel with tiles.
 */
final class GamePanel extends JPanel implements Runnable
{
    private int rows, cols, mines;
    private Tile[][] tiles;
    private Tile activeTile;
    private volatile Thread watcher;

    /**
     * The game panel constructor.
     *
     * @param level The level.
     */
    GamePanel(int level)
    {
        // Levels 0 to 2 are fixed boards; 3 reads the custom size, falling back to 9 by 9 with 10
        // mines. Any other level leaves rows and cols at 0, giving an empty board.
        switch (level)
        {
            case 0:
                rows = JMines.BEGINNER_ROWS;
                cols = JMines.BEGINNER_COLS;
                mines = JMines.BEGINNER_MINES;
                break;
            case 1:
                rows = JMines.INTERMEDIATE_ROWS;
                cols = JMines.INTERMEDIATE_COLS;
                mines = JMines.INTERMEDIATE_MINES;
                break;
            case 2:
                rows = JMines.EXPERT_ROWS;
                cols = JMines.EXPERT_COLS;
                mines = JMines.EXPERT_MINES;
                break;
            case 3:
                rows = JMines.getConfig().read("game.custom.rows", JMines.BEGINNER_ROWS);
                cols = JMines.getConfig().read("game.custom.cols", JMines.BEGINNER_COLS);
                mines =  JMines.getConfig().read("game.custom.mines", JMines.BEGINNER_MINES);
                break;
        }

        tiles = new Tile[rows][cols];

        // One grid cell per tile with a 1 pixel gap; tiles must be added in row-major order so the
        // grid places tile (i, j) at row i, column j.
        setLayout(new GridLayout(rows, cols, 1, 1));
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createLoweredBevelBorder()));
        createTiles();
    }

    /**
     * Fetch the number of rows.
     *
     * @return The number of rows.
     */
    int getRows()
    {
        return rows;
    }

    /**
     * Fetch the number of columns.
     *
     * @return The number of columns.
     */
    int getCols()
    {
        return cols;
    }

    /**
     * Fetch the number of mines.
     *
     * @return The number of mines.
     */
    int getMines()
    {
        return mines;
    }

    /**
     * Set the active tile.
     *
     * @param tile The active tile.
     */
    void setActiveTile(Tile tile)
    {
        activeTile = tile;
    }

    /**
     * Fetch the active tile.
     *
     * @return The active tile.
     */
    Tile getActiveTile()
    {
        return activeTile;
    }

    /**
     * Create the tiles.
     */
    void createTiles()
    {
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
                tiles[i][j] = new Tile(i, j);
                add(tiles[i][j]);
            }
        }
    }

    /**
     * initialise the tiles.
     */
    void initTiles()
    {
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
                tiles[i][j].init();
                tiles[i][j].repaint();
            }
        }
    }

    /**
     * Create the mines randomly.
     */
    void createMines()
    {
        int randRow, randCol;

        // Retries until an empty tile is drawn, so each pass places exactly one new mine. The loop
        // ends only if mines is at most rows * cols; the dialog enforces this for custom levels.
        for (int n = 0; n < mines; n++)
        {
            do
            {
                // Math.random() is below 1, so the floor lies in 0 to rows - 1, e.g. 9 * 0.999
                // gives 8.
                randRow = (int)Math.floor(rows * Math.random());
                randCol = (int)Math.floor(cols * Math.random());
            }
            while (tiles[randRow][randCol].isMine());

            tiles[randRow][randCol].setMine(true);
        }
    }

    /**
     * Count the numnber of mines around the tiles
     */
    void countSurroundingMines()
    {
        // Each tile counts only the neighbours that exist: 3 at a corner, 5 on an edge, 8 inside.
        // The edge branches index row 1 and column 1 unguarded, so the board must be at least 2 by
        // 2.
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
                int count = 0;

                // top row ********************************************************
                if (i == 0)
                {
                    // if top left corner
                    if (j == 0)
                    {
                        // then check three tiles around the current tile
                        if (tiles[0][1].isMine()){count++;}
                        if (tiles[1][1].isMine()){count++;}
                        if (tiles[1][0].isMine()){count++;}
                    }
                    // else if top right corner
                    else if (j == cols - 1)
                    {
                        // then check three tiles around the current tile
                        if (tiles[1][j].isMine()){count++;}
                        if (tiles[1][j-1].isMine()){count++;}
                        if (tiles[0][j-1].isMine()){count++;}
                    }
                    // else not top left and not top right
                    else
                    {
                        // then check five tiles around the current tile
                        if (tiles[0][j+1].isMine()){count++;}
                        if (tiles[1][j+1].isMine()){count++;}
                        if (tiles[1][j].isMine()){count++;}
                        if (tiles[1][j-1].isMine()){count++;}
                        if (tiles[0][j-1].isMine()){count++;}
                    }
                }
                // bottom row ********************************************************
                else if (i == rows - 1)
                {
                    // if bottom left corner
                    if (j == 0)
                    {
                        // then check three tiles around the current tile
                        if (tiles[i-1][0].isMine()){count++;}
                        if (tiles[i-1][1].isMine()){count++;}
                        if (tiles[i][1].isMine()){count++;}
                    }
                    // else if bottom right corner
                    else if (j == cols - 1)
                    {
                        // then check three tiles around the current tile
                        if (tiles[i][j-1].isMine()){count++;}
                        if (tiles[i-1][j-1].isMine()){count++;}
                        if (tiles[i-1][j].isMine()){count++;}
                    }
                    // else not bottom left and bottom right
                    else
                    {
                        // then check five tiles around the current tile
                        if (tiles[i][j-1].isMine()){count++;}
                        if (tiles[i-1][j-1].isMine()){count++;}
                        if (tiles[i-1][j].isMine()){count++;}
                        if (tiles[i-1][j+1].isMine()){count++;}
                        if (tiles[i][j+1].isMine()){count++;}
                    }
                }
                // left row ************************************************************
                else if (j == 0)
                {
                    // then check five tiles around the current tile
                    if (tiles[i-1][0].isMine()){count++;}
                    if (tiles[i-1][1].isMine()){count++;}
                    if (tiles[i][1].isMine()){count++;}
                    if (tiles[i+1][1].isMine()){count++;}
                    if (tiles[i+1][0].isMine()){count++;}
                }
                // right row ************************************************************
                else if (j == cols - 1)
                {
                    // then check five tiles around the current tile
                    if (tiles[i+1][j].isMine()){count++;}
                    if (tiles[i+1][j-1].isMine()){count++;}
                    if (tiles[i][j-1].isMine()){count++;}
                    if (tiles[i-1][j-1].isMine()){count++;}
                    if (tiles[i-1][j].isMine()){count++;}
                }
                // interior grid
                // (i != 0 && i != rows - 1 && j != 0 && j != cols - 1)
                else
                {
                    // then check eight tiles around the current tile
                    if (tiles[i-1][j].isMine()){count++;}
                    if (tiles[i-1][j+1].isMine()){count++;}
                    if (tiles[i][j+1].isMine()){count++;}
                    if (tiles[i+1][j+1].isMine()){count++;}
                    if (tiles[i+1][j].isMine()){count++;}
                    if (tiles[i+1][j-1].isMine()){count++;}
                    if (tiles[i][j-1].isMine()){count++;}
                    if (tiles[i-1][j-1].isMine()){count++;}
                }

                // count the mines;
                tiles[i][j].setCount(count);
                // change the color of digit
                tiles[i][j].setColor(count);
            } /* for */
        }
    }

    /**
     * Reveal all the mines.
     */
    void revealMines()
    {
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
                // Mine tiles in state 52 keep their look; every other mine tile is switched to
                // state 51.
                if (tiles[i][j].isMine()
                        && tiles[i][j].getState() != JMines.EXPLODED)
                {
                    tiles[i][j].setState(JMines.REVEALED);
                    tiles[i][j].repaint();
                }
            }
        }
    }

    /**
     * Show any flag errors.
     */
    void showFlagErrors()
    {
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
                // Tiles in state 12 that are not mines are switched to state 53.
                if (tiles[i][j].getState() == JMines.FLAGGED
                        && !tiles[i][j].isMine())
                {
                    tiles[i][j].setState(JMines.FLAG_ERROR);
                    tiles[i][j].repaint();
                }
            }
        }
    }

    /**
     * Press up the adjacent tiles.
     *
     * @param i Row.
     * @param j Column.
     */
    void pressSurroundingTiles(int i, int j)
    {
        // top row ********************************************************
        if (i == 0)
        {
            // if top left corner
            if (j == 0)
            {
                // then press three tiles around the current tile
                tiles[0][1].press();
                tiles[1][1].press();
                tiles[1][0].press();
            }
            // else if top right corner
            else if (j == cols - 1)
            {
                // then press three tiles around the current tile
                tiles[1][j].press();
                tiles[1][j-1].press();
                tiles[0][j-1].press();
            }
            // else not top left and not top right
            else
            {
                // then press five tiles around the current tile
                tiles[0][j+1].press();
                tiles[1][j+1].press();
                tiles[1][j].press();
                tiles[1][j-1].press();
                tiles[0][j-1].press();
            }
        }
        // bottom row ********************************************************
        else if (i == rows - 1)
        {
            // if bottom left corner
            if (j == 0)
            {
                // then press three tiles around the current tile
                tiles[i-1][0].press();
                tiles[i-1][1].press();
                tiles[i][1].press();
            }
            // else if bottom right corner
            else if (j == cols - 1)
            {
                // then press three tiles around the current tile
                tiles[i][j-1].press();
                tiles[i-1][j-1].press();
                tiles[i-1][j].press();
            }
            // else not bottom left and bottom right
            else
            {
                // then press five tiles around the current tile
                tiles[i][j-1].press();
                tiles[i-1][j-1].press();
                tiles[i-1][j].press();
                tiles[i-1][j+1].press();
                tiles[i][j+1].press();
            }
        }
        // left row ************************************************************
        else if (j == 0)
        {
            // then press five tiles around the current tile
            tiles[i-1][j].press();
            tiles[i-1][j+1].press();
            tiles[i][j+1].press();
            tiles[i+1][j+1].press();
            tiles[i+1][j].press();
        }
        // right row ************************************************************
        else if (j == cols - 1)
        {
            //then press five tiles around the current tile
            tiles[i+1][j].press();
            tiles[i+1][j-1].press();
            tiles[i][j-1].press();
            tiles[i-1][j-1].press();
            tiles[i-1][j].press();
        }
        // interior grid
        // (i != 0 && i != rows - 1 && j != 0 && j != cols - 1)
        else
        {
            // then press eight tiles around the current tile
            tiles[i-1][j].press();
            tiles[i-1][j+1].press();
            tiles[i][j+1].press();
            tiles[i+1][j+1].press();
            tiles[i+1][j].press();
            tiles[i+1][j-1].press();
            tiles[i][j-1].press();
            tiles[i-1][j-1].press();
        }
    }

    /**
     * Release up the adjacent tiles.
     *
     * @param i Row.
     * @param j Column.
     */
    void releaseSurroundingTiles(int i, int j)
    {
        // top row ********************************************************
        if (i == 0)
        {
            // if top left corner
            if (j == 0)
            {
                // then release three tiles around the current tile
                tiles[0][1].release();
                tiles[1][1].release();
                tiles[1][0].release();
            }
            // else if top right corner
            else if (j == cols - 1)
            {
                // then release three tiles around the current tile
                tiles[1][j].release();
                tiles[1][j-1].release();
                tiles[0][j-1].release();
            }
            // else not top left and not top right
            else
            {
                // then release five tiles around the current tile
                tiles[0][j+1].release();
                tiles[1][j+1].release();
                tiles[1][j].release();
                tiles[1][j-1].release();
                tiles[0][j-1].release();
            }
        }
        // bottom row ********************************************************
        else if (i == rows - 1)
        {
            // if bottom left corner
            if (j == 0)
            {
                // then release three tiles around the current tile
                tiles[i-1][0].release();
                tiles[i-1][1].release();
                tiles[i][1].release();
            }
            // else if bottom right corner
            else if (j == cols - 1)
            {
                // then release three tiles around the current tile
                tiles[i][j-1].release();
                tiles[i-1][j-1].release();
                tiles[i-1][j].release();
            }
            // else not bottom left and bottom right
            else
            {
                // then release five tiles around the current tile
                tiles[i][j-1].release();
                tiles[i-1][j-1].release();
                tiles[i-1][j].release();
                tiles[i-1][j+1].release();
                tiles[i][j+1].release();
            }
        }
        // left row ************************************************************
        else if (j == 0)
        {
            // then release five tiles around the current tile
            tiles[i-1][j].release();
            tiles[i-1][j+1].release();
            tiles[i][j+1].release();
            tiles[i+1][j+1].release();
            tiles[i+1][j].release();
        }
        // right row ************************************************************
        else if (j == cols - 1)
        {
            //then release five tiles around the current tile
            tiles[i+1][j].release();
            tiles[i+1][j-1].release();
            tiles[i][j-1].release();
            tiles[i-1][j-1].release();
            tiles[i-1][j].release();
        }
        // interior grid
        // (i != 0 && i != rows - 1 && j != 0 && j != cols - 1)
        else
        {
            //then release eight tiles around the current tile
            tiles[i-1][j].release();
            tiles[i-1][j+1].release();
            tiles[i][j+1].release();
            tiles[i+1][j+1].release();
            tiles[i+1][j].release();
            tiles[i+1][j-1].release();
            tiles[i][j-1].release();
            tiles[i-1][j-1].release();
        }
    }

    /**
     * Click the adjacent tile and run bomb clearance!
     *
     * @param i Row.
     * @param j Column.
     */
    void clickSurroundingTiles(int i, int j)
    {
        // top row ********************************************************
        if (i == 0)
        {
            // if top left corner
            if (j == 0)
            {
                // then click three tiles around the current tile
                tiles[0][1].click();
                tiles[1][1].click();
                tiles[1][0].click();
            }
            // else if top right corner
            else if (j == cols - 1)
            {
                // then click three tiles around the current tile
                tiles[1][j].click();
                tiles[1][j-1].click();
                tiles[0][j-1].click();
            }
            // else not top left and not top right
            else
            {
                // then click five tiles around the current tile
                tiles[0][j+1].click();
                tiles[1][j+1].click();
                tiles[1][j].click();
                tiles[1][j-1].click();
                tiles[0][j-1].click();
            }
        }
        // bottom row ********************************************************
        else if (i == rows - 1)
        {
            // if bottom left corner
            if (j == 0)
            {
                // then click three tiles around the current tile
                tiles[i-1][0].click();
                tiles[i-1][1].click();
                tiles[i][1].click();
            }
            // else if bottom right corner
            else if (j == cols - 1)
            {
                // then click three tiles around the current tile
                tiles[i][j-1].click();
                tiles[i-1][j-1].click();
                tiles[i-1][j].click();
            }
            // else not bottom left and bottom right
            else
            {
                // then click five tiles around the current tile
                tiles[i][j-1].click();
                tiles[i-1][j-1].click();
                tiles[i-1][j].click();
                tiles[i-1][j+1].click();
                tiles[i][j+1].click();
            }
        }
        // left row ************************************************************
        else if (j == 0)
        {
            // then click five tiles around the current tile
            tiles[i-1][j].click();
            tiles[i-1][j+1].click();
            tiles[i][j+1].click();
            tiles[i+1][j+1].click();
            tiles[i+1][j].click();
        }
        // right row ************************************************************
        else if (j == cols - 1)
        {
            //then click five tiles around the current tile
            tiles[i+1][j].click();
            tiles[i+1][j-1].click();
            tiles[i][j-1].click();
            tiles[i-1][j-1].click();
            tiles[i-1][j].click();
        }
        // interior grid
        // (i != 0 && i != rows - 1 && j != 0 && j != cols - 1)
        else
        {
            //then click eight tiles around the current tile
            tiles[i-1][j].click();
            tiles[i-1][j+1].click();
            tiles[i][j+1].click();
            tiles[i+1][j+1].click();
            tiles[i+1][j].click();
            tiles[i+1][j-1].click();
            tiles[i][j-1].click();
            tiles[i-1][j-1].click();
        }
    }

    /**
     * Count the removed tiles.
     *
     * @return The number of the removed tiles.
     */
    int countRemovedTiles()
    {
        int count = 0;

        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
                // Counts only tiles in state 50; the win check compares this with the number of
                // tiles that are not mines.
                if (tiles[i][j].getState() == JMines.REMOVED)
                {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Count the number of the flagged tiles.
     *
     * @return The number of the flagged tiles.
     */
    int countFlaggedTiles()
    {
        int count = 0;

        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
                int state = tiles[i][j].getState();
                // States 12 and 22 both count as flagged.
                if (state == JMines.FLAGGED || state == JMines.MOUSEOVER_FLAGGED)
                {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Start a watcher to watch the game.
     */
    void startWatcher()
    {
        // At most one watcher is started; a second call while one is running does nothing.
        if (watcher == null)
        {
            watcher = new Thread(this);
            watcher.start();
        }
    }

    /**
     * Stop the watcher.
     */
    void stopWatcher()
    {
        if (watcher != null)
        {
            // Clearing the field is the only stop signal; the running loop sees null on its next
            // check, within about 250 ms, and returns.
            watcher = null;
        }
    }

    /**
     * Run the watcher thread.
     */
    public void run()
    {
        long snoozeTime = System.currentTimeMillis();
        long now;
        final Thread self = Thread.currentThread();
        
        // A watcher that was stopped makes no further check and ends, even when a newer watcher
        // was started in the meantime.
        while (watcher == self)
        {
            // The deadline moves forward from a fixed start rather than from wake-up time, so
            // checks stay on a 250 ms grid, e.g. start + 250, + 500, + 750.
            snoozeTime += 250;

            // sleep until the next check, every 250 ms
            while (snoozeTime > (now = System.currentTimeMillis()))
            {
                try
                {
                    // An interrupt is ignored; the inner loop sleeps again until the deadline
                    // passes.
                    Thread.sleep(snoozeTime - now);
                }
                catch (InterruptedException e)
                {
                }
            } /* while */

            // A win needs exactly as many flags as mines and every other tile in state 50, e.g. 81
            // - 10 = 71 on a 9 by 9 board with 10 mines. The check repeats every 250 ms while the
            // watcher runs, so gameOver has to stop the watcher to avoid a repeated win. The check
            // and the game over run on the event dispatch thread, where the tiles change.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    if (watcher == self
                        && countFlaggedTiles() == mines
                        && countRemovedTiles() == (rows * cols - mines))
                    {
                        JMines.gameOver(true, "Congrats, You win!");
                    }
                }
            });
        } /* while */
    }
}
