/*
 * One cell of the minefield: it stores whether it holds a mine, how many mines are next to it and
 * a state code from JMines, and paints itself from that state. Mouse events are the main input;
 * entering and leaving switch between hover and plain states, a left press sinks the tile, a right
 * press cycles the flag, and pressing both buttons sinks the neighbours through the game panel. A
 * release on the tile the game panel reports as active calls click, which opens the tile, starts
 * the clock, and spreads to the neighbours when none of them holds a mine, or explodes the mine
 * and ends the game. The score display, the game-over check and the active tile are shared with
 * other code through JMines' static accessors.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

/**
 * Minesweeper suitable tile implementation.
 */
final class Tile extends JPanel implements MouseListener {

    /** <i>Purple</i> color. */
    private final Color PURPLE = new Color(154, 154, 206);

    /**
     * Marks a tile that was flagged although no mine is underneath it.
     * @see    #MINE
     */
    private final Image NOMINE;

    /**
     * Indicates that a mine resides underneath it.
     * @see    #NOMINE
     */
    private final Image MINE;

    /**
     * Flags are drawn on a tile as so long as the user thinks the
     * tile possesses a hidden mine.
     */
    private final Image FLAG;

    /** The row coordinate of this <code>Tile</code>. */
    private int row;

    /** The column coordinate of this <code>Tile</code>. */
    private int col;

    /**
     * Property for keeping the value of the number of surrounding
     * mines.
     */
    private int count;

    /** Property for keeping the current state of the tile. */
    private int state;

    /**
     * Property flag indicating presence or absence of a mine
     * underneath the selected tile.
     */
    private boolean mine;

    /**
     * The color instance for the appropriate number of surrounding
     * mines count.  This is determined from the method
     * <code>setColor</code>.
     */
    private Color color;

    /**
     * Fontmetrics used for positioning the text numbers or question
     * marks on the tiles if tile marking is enabled.
     */
    private FontMetrics fm;

    /**
     * Default constructor for <code>Tile</code>.
     */
    Tile(int row, int col) {

        // getImage loads in the background, so the three images may not be ready yet; the
        // MediaTracker below waits for them.
        this.FLAG = getToolkit().getImage(getClass().getClassLoader().
            getResource("images/flag.gif"));
        this.MINE = getToolkit().getImage(getClass().getClassLoader().
            getResource("images/mine.gif"));
        this.NOMINE = getToolkit().getImage(getClass().getClassLoader().
            getResource("images/nomine.gif"));

        this.row = row;
        this.col = col;

        // Only a preferred size; the painting code uses the actual width and height, so the tile
        // still draws correctly at any size the layout gives it.
        setPreferredSize(new Dimension(19, 19));

        Font font = getFont();
        font = font.deriveFont(Font.BOLD);
        setFont(font);
        // The font metrics are read once, after the bold font is set, and are used to centre the
        // number and question-mark text in paintComponent.
        fm = getFontMetrics(getFont());

        // Register mouse listener ------------------------------------------- //
        // ------------------------------------------------------------------ //
        addMouseListener(this);

        // Wait for the images to load (protection from time latency) -------- //
        // ------------------------------------------------------------------ //
        MediaTracker mt = new MediaTracker(this);
        // Waiting for all three images means that getWidth and getHeight in paintComponent return
        // real sizes, so the centring offsets are correct on the first paint; an interrupt ends
        // the wait early and the constructor carries on.
        mt.addImage(MINE, 0);
        mt.addImage(NOMINE, 1);
        mt.addImage(FLAG, 2);
        try {
            mt.waitForAll();
        } catch(InterruptedException exception) {/* Disregard */}

        // Initialize properties --------------------------------------------- //
        // ------------------------------------------------------------------ //
        init();
    }

    /**
     * Sets the state of the <code>Tile</code>.
     * @param state A state value
     */
    void setState(int state) {
        this.state = state;
    }

    /** Returns the <code>state</code> of the <code>Tile</code>. */
    int getState() {
        return this.state;
    }

    /** Sets whether or not the <code>Tile</code> has a mine. */
    void setMine(boolean mine) {
        this.mine = mine;
    }

    /** Returns true if the <code>Tile</code> has a mine. */
    boolean isMine() {
        return this.mine;
    }

    /** Sets the number of mines surrounding the <code>Tile</code>. */
    void setCount(int count) {
        this.count = count;
    }

    /** Returns the number of mines surrounding the <code>Tile</code>. */
    int getCount() {
        return this.count;
    }

    /**
     * Sets which color to use for the number of
     * surrounding <code>Mine</code> count.
     */
    void setColor(int val) {
        // Values outside 1 to 8, including 0, leave the previous colour unchanged; counts 1, 6, 7
        // and 8 all use blue.
        switch(val) {
            case 1: color = Color.blue;         break;
            case 2: color = Color.green.darker(); break;
            case 3: color = Color.red;          break;
            case 4: color = Color.cyan.darker();  break;
            case 5: color = Color.magenta;      break;
            case 6: color = Color.blue;         break;
            case 7: color = Color.blue;         break;
            case 8: color = Color.blue;         break;
        }
    }

    /**
     * Initializes or reset the <code>Tile</code> to an unspecifed
     * state.
     */
    void init() {
        // Resets the game data and the state but not the colour; the colour is only used for
        // counts above zero, which call setColor again.
        count = 0;
        mine  = false;
        state = JMines.IDLE;
    }

    /** Shows the <code>Tile</code> as pressed down. */
    void press() {
        // Only the four unflagged, unopened states can be pressed, each moving to its pressed
        // version; a flagged or opened tile stays unchanged.
        if(state == JMines.IDLE) {
            state = JMines.PRESSED;
            repaint();
        } else if(state == JMines.MOUSEOVER) {
            state = JMines.MOUSEOVER_PRESSED;
            repaint();
        } else if(state == JMines.QUESTIONED) {
            state = JMines.QUESTIONED_PRESSED;
            repaint();
        } else if(state == JMines.MOUSEOVER_QUESTIONED) {
            state = JMines.MOUSEOVER_QUESTIONED_PRESSED;
            repaint();
        }
    }

    /** Resets the pressed condition of a <code>Tile</code>. */
    void release() {
        // Only the non-hover pressed states go back here; the hover-pressed states are restored by
        // mouseExited or replaced by click.
        if(state == JMines.PRESSED) {
            state = JMines.IDLE;
            repaint();
        } else if(state == JMines.QUESTIONED_PRESSED) {
            state = JMines.QUESTIONED;
            repaint();
        }
    }

    /** Behavior whenever the <code>Tile</code> is clicked. */
    void click() {
        // Flagged and already-opened tiles ignore clicks, but a question-marked tile can still be
        // opened.
        if(state != JMines.REMOVED &&
            state != JMines.FLAGGED &&
            state != JMines.MOUSEOVER_FLAGGED) {
            if(mine == false) {
                // The state becomes REMOVED before the neighbours are clicked, so any later click
                // on this tile stops at the guard above.
                state = JMines.REMOVED;
                repaint();
                // The first safe tile opened starts the clock; later calls leave an already
                // running clock alone.
                if(JMines.isGameOver() == false) {
                    JMines.getScoreBoard().startClock();
                }
                // A count of zero means no neighbour holds a mine, so the neighbours are opened
                // automatically.
                if(count == 0) JMines.getGamePanel
                    ().clickSurroundingTiles(row, col);
            } else {
                state = JMines.EXPLODED;
                repaint();
                // The check on isGameOver makes sure gameOver runs only once, even if more than
                // one mine is hit in the same chain of clicks.
                if(JMines.isGameOver() == false) {
                    JMines.gameOver(false, "Sorry, Game over...");
                }
            }
        }
    }

    /** Cycles the flag (and question mark, if enabled) on a hovered tile. */
    void toggleFlag() {
        // Works only on a hovered tile, and cycles MOUSEOVER to flagged, then to questioned if
        // marks are on (otherwise straight back), and then back to MOUSEOVER.
        if(state == JMines.MOUSEOVER) {
            state = JMines.MOUSEOVER_FLAGGED;
            repaint();
            // The remaining-mines score is worked out after the state changes, e.g. 10 mines with
            // 3 flagged shows 7; too many flags make it negative, which the LCD shows with a minus
            // sign.
            JMines.getScoreBoard().setScore(JMines.getGamePanel
                ().getMines() - JMines.getGamePanel().countFlaggedTiles());
        } else if(state == JMines.MOUSEOVER_FLAGGED) {
            if(JMines.useMarks()) {
                state = JMines.MOUSEOVER_QUESTIONED;
            } else {
                state = JMines.MOUSEOVER;
            }
            repaint();
            JMines.getScoreBoard().setScore(JMines.getGamePanel
                ().getMines() - JMines.getGamePanel().countFlaggedTiles());
        } else if(state == JMines.MOUSEOVER_QUESTIONED) {
            // Removing a question mark does not change the score.
            state = JMines.MOUSEOVER;
            repaint();
        }
    }

    /**
     * Paints the correct state image for the <code>Tile</code>.
     */
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        int w = getWidth();
        int h = getHeight();

        // Raised 3D rectangles mean untouched tiles, sunken ones mean pressed tiles, and flat
        // fills mean opened tiles; the purple fill marks the hovered tile.
        switch(state) {
            // ---------------------------------------------------------------
            case JMines.IDLE:
                g2.setColor(Color.lightGray);
                g2.fill3DRect(0, 0, w, h, true);
                break;

            // ---------------------------------------------------------------
            case JMines.MOUSEOVER:
                g2.setColor(PURPLE);
                g2.fill3DRect(0, 0, w, h, true);
                break;

            // ---------------------------------------------------------------
            case JMines.PRESSED:
            case JMines.MOUSEOVER_PRESSED:
                g2.setColor(Color.lightGray);
                g2.fill3DRect(0, 0, w, h, false);
                break;

            // ---------------------------------------------------------------
            case JMines.FLAGGED:
                g2.setColor(Color.lightGray);
                g2.fill3DRect(0, 0, w, h, true);
                // The image is centred by halving the spare space, e.g. a 16-pixel image on a
                // 19-pixel tile is drawn at x = (19 - 16) / 2 = 1.
                g2.drawImage(FLAG, (w - FLAG.getWidth(this))  / 2,
                    (h - FLAG.getHeight(this))  / 2, this);
                break;

            // ---------------------------------------------------------------
            case JMines.MOUSEOVER_FLAGGED:
                g2.setColor(PURPLE);
                g2.fill3DRect(0, 0, w, h, true);
                g2.drawImage(FLAG, (w - FLAG.getWidth(this))  / 2,
                    (h - FLAG.getHeight(this))  / 2, this);
                break;

            // ---------------------------------------------------------------
            case JMines.MOUSEOVER_QUESTIONED:
                g2.setColor(PURPLE);
                g2.fill3DRect(0, 0, w, h, true);
                g2.setColor(Color.black);
                // The baseline sits half the ascent below the middle, minus one; with h = 19 and
                // ascent 12 it is 9 + 6 - 1 = 14.
                g2.drawString("?", (w - fm.stringWidth("?"))  / 2,
                    ((h / 2) + (fm.getAscent() / 2)) - 1);
                break;

            // ---------------------------------------------------------------
            case JMines.QUESTIONED:
                g2.setColor(Color.lightGray);
                g2.fill3DRect(0, 0, w, h, true);
                g2.setColor(Color.black);
                g2.drawString("?", (w - fm.stringWidth("?"))  / 2,
                    ((h / 2) + (fm.getAscent() / 2)) - 1);
                break;

            // ---------------------------------------------------------------
            case JMines.QUESTIONED_PRESSED:
                g2.setColor(Color.lightGray);
                g2.fill3DRect(0, 0, w, h, false);
                g2.setColor(Color.black);
                g2.drawString("?", (w - fm.stringWidth("?"))  / 2,
                    ((h / 2) + (fm.getAscent() / 2)) - 1);
                break;

            // ---------------------------------------------------------------
            case JMines.MOUSEOVER_QUESTIONED_PRESSED:
                g2.setColor(Color.lightGray);
                g2.fill3DRect(0, 0, w, h, false);
                g2.setColor(Color.black);
                g2.drawString("?", (w - fm.stringWidth("?"))  / 2,
                    ((h / 2) + (fm.getAscent() / 2)) - 1);
                break;

            // ---------------------------------------------------------------
            case JMines.REMOVED:
                g2.setColor(Color.lightGray);
                g2.fillRect(0, 0, w, h);
                // A count of zero leaves the opened tile blank; otherwise the number is drawn in
                // the colour chosen by setColor.
                if(count > 0) {
                    g2.setColor(color);
                    g2.drawString(String.valueOf(count),
                        (w - fm.stringWidth(String.valueOf(count)))  / 2,
                        ((h / 2) + (fm.getAscent() / 2)) - 1);
                }
                break;

            // ---------------------------------------------------------------
            case JMines.REVEALED:
                g2.setColor(Color.lightGray);
                g2.fillRect(0, 0, w, h);
                g2.drawImage(MINE, (w - MINE.getWidth(this))  / 2,
                    (h - MINE.getHeight(this))  / 2, this);
                break;

            // ---------------------------------------------------------------
            case JMines.EXPLODED:
                // Only the mine that was clicked has a red background; REVEALED mines are drawn on
                // grey.
                g2.setColor(Color.red);
                g2.fillRect(0, 0, w, h);
                g2.drawImage(MINE, (w - MINE.getWidth(this))  / 2,
                    (h - MINE.getHeight(this))  / 2, this);
                break;

            // ---------------------------------------------------------------
            case JMines.FLAG_ERROR:
                // NOMINE marks a flag placed on a tile with no mine under it.
                g2.setColor(Color.lightGray);
                g2.fillRect(0, 0, w, h);
                g2.drawImage(NOMINE, (w - NOMINE.getWidth(this))  / 2,
                    (h - NOMINE.getHeight(this))  / 2, this);
                break;
        }
    }

    // Begin MouseListener implementation ----------------------------------- //
    // ---------------------------------------------------------------------- //

    public void mousePressed(MouseEvent event) {
        if(JMines.isGameOver() == false) {
            // While a button is held over a tile, the game button shows face 1; mouseReleased sets
            // it back to 0.
            JMines.getScoreBoard().getButton().setImage(1);

            int button1 = MouseEvent.BUTTON1_DOWN_MASK;
            int button3 = MouseEvent.BUTTON3_DOWN_MASK;
            int button13 = MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.
                BUTTON3_DOWN_MASK;

            // The modifiers are compared for exact equality, so a press with any extra key or
            // button held (for example Shift) matches none of the three cases and does nothing.
            if(event.getModifiersEx() == button1) {
                press();
            } else if(event.getModifiersEx() == button3) {
                toggleFlag();
            } else if(event.getModifiersEx() == button13) {
                // Pressing both buttons together sinks the neighbours instead of this tile.
                JMines.getGamePanel().pressSurroundingTiles(row, col);
            }
        }
    }

    public void mouseReleased(MouseEvent event) {
        if(JMines.isGameOver() == false) {
            JMines.getScoreBoard().getButton().setImage(0);

            // Swing sends the release to the tile where the press began, so comparing with the
            // active tile set in mouseEntered makes sure the cursor is still over this tile;
            // otherwise the release is ignored.
            if(JMines.getGamePanel().getActiveTile() == this) {
                if(event.getButton() == MouseEvent.BUTTON1) {
                    int button3 = MouseEvent.BUTTON3_DOWN_MASK;

                    // The released button is no longer in the modifiers, so releasing the left
                    // button while the right is still held ends a two-button chord, which opens
                    // the neighbours and then this tile.
                    if(event.getModifiersEx() == button3) {
                        JMines.getGamePanel().clickSurroundingTiles(row, col);
                        click();
                    } else {
                        click();
                    }
                } else {
                    int button1 = MouseEvent.BUTTON1_DOWN_MASK;

                    // Releasing the other button while the left is still held cancels the chord
                    // and raises the neighbours again without opening anything.
                    if(event.getModifiersEx() == button1) JMines.
                        getGamePanel().releaseSurroundingTiles(row, col);
                }
            }
        }
    }

    /**
     * Clicks are handled on release instead, where the active-tile check applies.
     */
    public void mouseClicked(MouseEvent event) {/* Disregard */}

    public void mouseEntered(MouseEvent event) {
        if(JMines.isGameOver() == false) {
            // The game panel records this tile as active so that a later release can tell whether
            // the cursor is still over it.
            JMines.getGamePanel().setActiveTile(this);

            if(state == JMines.IDLE) {
                state = JMines.MOUSEOVER;
                repaint();
            } else if(state == JMines.FLAGGED) {
                state = JMines.MOUSEOVER_FLAGGED;
                repaint();
            } else if(state == JMines.QUESTIONED) {
                state = JMines.MOUSEOVER_QUESTIONED;
                repaint();
            }
        }
    }

    public void mouseExited(MouseEvent event) {
        if(JMines.isGameOver() == false) {
            int button13 = MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.
                BUTTON3_DOWN_MASK;

            // Dragging off a tile during a two-button chord raises the neighbours that were sunk
            // around it.
            if(event.getModifiersEx() == button13)
                JMines.getGamePanel().releaseSurroundingTiles(row, col);

            // Hover-pressed states go back to their plain versions, so sliding off a held tile
            // un-presses it and a later release elsewhere does not open it.
            if(state == JMines.MOUSEOVER ||
                state == JMines.MOUSEOVER_PRESSED) {
                state = JMines.IDLE;
                repaint();
            } else if(state == JMines.MOUSEOVER_QUESTIONED ||
                state == JMines.MOUSEOVER_QUESTIONED_PRESSED)
                {
                state = JMines.QUESTIONED;
                repaint();
            } else if(state == JMines.MOUSEOVER_FLAGGED) {
                state = JMines.FLAGGED;
                repaint();
            }
        }
    }
    // ---------------------------------------------------------------------- //
    // End MouseListener implementation ------------------------------------- //
} // End Tile class
