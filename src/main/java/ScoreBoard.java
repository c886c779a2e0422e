import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * User interface for the scoreboard.
 */
final class ScoreBoard extends JPanel implements Runnable {

    /** <code>GameButton</code>; used to start a new game */
    private GameButton button;

    /** 3-digit <code>LCDPanel</code>; keeps track of the time */
    private LCDPanel clockDisplay;

    /**
     * The 3-digit <code>LCDPanel</code> for keeping track of the
     * number of mines left.
     */
    private LCDPanel scoreDisplay;

    /** The spawned <code>Thread</code> for keeping track of the time. */
    private volatile Thread clock;

    /** Elapsed time in seconds. */
    private int time;

    /**
     * Default constructor for the <code>ScoreBoard</code> class.
     */
    ScoreBoard() {
        setBorder(BorderFactory.createCompoundBorder
            (BorderFactory.createEmptyBorder(5, 5, 5, 5),
            BorderFactory.createLoweredBevelBorder()));

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        this.setLayout(gbl);

        scoreDisplay = new LCDPanel(this, 3);
        scoreDisplay.setToolTipText("Remaining mines");
        // The score display takes all extra vertical weight in the row; the x weights 30/40/30
        // share the width among the three cells.
        JMines.setConstraints(gbc, 0, 0, 1, 1, 30, 100, 5, 5, 5, 0);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill   = GridBagConstraints.NONE;
        gbl.setConstraints(scoreDisplay, gbc);
        add(scoreDisplay);

        button = new GameButton(this);
        JMines.setConstraints(gbc, 1, 0, 1, 1, 40, 0, 5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill   = GridBagConstraints.NONE;
        gbl.setConstraints(button, gbc);
        add(button);

        clockDisplay = new LCDPanel(this, 3);
        clockDisplay.setToolTipText("Play time");
        JMines.setConstraints(gbc, 2, 0, 1, 1, 30, 0, 5, 0, 5, 5);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill   = GridBagConstraints.NONE;
        gbl.setConstraints(clockDisplay, gbc);
        add(clockDisplay);
    }

    /** Returns the <code>GameButton</code>*/
    GameButton getButton() {
        return button;
    }

    /** Returns the clock <code>Thread</code> of the scoreboard. */
    Thread getClock() {
        return clock;
    }

    /** Initializes the <code>GameButton</code>. */
    void initButton() {
        // Image 0 falls through to the thinking face in setImage.
        button.setImage(0);
    }

    /** Initializes the number of <code>Mines</code>. */
    void initScore() {
        // Shows the total mine count from the game panel at the start of a game, before any flags
        // are placed.
        scoreDisplay.setText(String.valueOf(JMines.getGamePanel().getMines
            ()));
    }

    /** Initializes the clock. */
    void initClock() {
        // Stops any running clock thread before the count is reset, so a new game starts at zero
        // rather than continuing the old count.
        stopClock();
        clockDisplay.setText(String.valueOf(time = 0));
    }

    /**
     * Sets the <code>score</code> amount number of <code>Mine</code>s remaining.
     */
    void setScore(int score) {
        scoreDisplay.setText(String.valueOf(score));
    }

    /** Returns the elapsed <code>time</code> since play began in seconds. */
    int getTime() {
        return time;
    }

    /** Starts the clock. */
    void startClock() {
        // Guards against starting a second thread; Tile.click calls this on every uncovered tile,
        // and only the first click per game starts the clock.
        if(clock == null) {
            clock = new Thread(this);
            clock.start();
        }
    }

    /** Stops the clock. */
    void stopClock() {
        if(clock != null) {
            // Clearing the reference is the only stop signal; run polls it, and the thread is
            // never interrupted.
            clock = null;
        }
    }

    /** Clock thread. */
    public void run() {
        long currentTime;
        // Seeding the schedule from the wall clock lets each tick be set 1000 ms after the
        // previous target, so sleep overshoot does not accumulate as drift.
        long updateTime = System.currentTimeMillis();
        final Thread self = Thread.currentThread();
        // The loop ends once stopClock clears clock or a newer clock thread takes its place; a
        // stopped thread adds no more time, even when it wakes after a new game has started.
        while(clock == self) {
            // The display and the game over are Swing work, done on the event dispatch thread
            // and only while this thread is still the current clock.
            final int shown = time;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if(clock != self) return;
                    clockDisplay.setText(String.valueOf(shown));
                    // At 999 the three-digit display is full, so the game is ended and the clock
                    // stops.
                    if(shown == JMines.MAX_TIME) {
                        JMines.gameOver(false, "Time has elapsed! Game over...");
                    }
                }
            });
            updateTime += 1000;
            // Loops until the target time is actually reached, because an interrupt or an early
            // wake-up from sleep would otherwise advance the count too soon.
            while(updateTime >
                (currentTime = System.currentTimeMillis())) {
                try {
                    Thread.sleep(updateTime - currentTime);
                }
                catch(InterruptedException exception) {/* Disregard */}
            }
            if(clock == self) time++;
        }
    }

    // Nested classes ------------------------------------------------------ //

    /**
     * Provides the "smiley" face button for the
     * <code>ScoreBoard</code>. It shows the status of play, but when
     * clicked, it is used to begin or restart a game.
     */
    static final class GameButton extends JButton {

        /** Reference to the parent <code>ScoreBoard</code>. */
        private final ScoreBoard scoreBoard;

        /** <i>Thinking</i> image button. */
        private ImageIcon thinking;

        /** <i>Thumbs up</i> image button. */
        private ImageIcon thumbsup;

        /** <i>Nya nya</i> image button. */
        private ImageIcon nyanya;

        /** <i>Gun</i> image button. */
        private ImageIcon gun;

        /** <i>Eat me</i> image button. */
        private ImageIcon eatme;

        /**
         * Constructor for the <code>GameButton</code> class.
         */
        GameButton(ScoreBoard scoreBoard) {

            this.scoreBoard = scoreBoard;

            thinking = new ImageIcon(getClass().getClassLoader
                ().getResource("images/thinking.gif"));
            thumbsup = new ImageIcon(getClass().getClassLoader
                ().getResource("images/thumbsup.gif"));
            nyanya   = new ImageIcon(getClass().getClassLoader
                ().getResource("images/nyanya.gif"));
            gun      = new ImageIcon(getClass().getClassLoader
                ().getResource("images/gun.gif"));
            eatme    = new ImageIcon(getClass().getClassLoader
                ().getResource("images/eatme.gif"));

            setIcon(thinking);
            // The gun image appears only while the button is held down.
            setPressedIcon(gun);
            setToolTipText("\"Click me to start a new game\"");
            // Not focusable, so clicking it does not take keyboard focus away from the board.
            setFocusable(false);
            addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    // Clears any end-of-game message before the new game starts.
                    JMines.getStatusBar().setText(null);
                    JMines.startNewGame();
                }
            });
        }

        /**
         * Selects the button image: 1 nya nya, 2 thumbs up, 3 eat me,
         * anything else thinking.
         */
        void setImage(int image) {
            if(image == 1) {
                setIcon(this.nyanya);
            } else if(image == 2) {
                setIcon(this.thumbsup);
            } else if(image == 3) {
                setIcon(this.eatme);
            } else {
                setIcon(this.thinking);
            }
        }

        /**
         * Sets the insets for the button.
         */
        public Insets getInsets() {
            // Fixed insets override the look and feel so the button stays tight around its icon.
            return new Insets(4, 5, 4, 4);
        }
    } // End GameButton class

    /**
     * Provides an LCD-style panel using <code>JLabel</code>s and
     * images.
     */
    static final class LCDPanel extends JPanel {

        /** Reference to the parent <code>ScoreBoard</code>. */
        private final ScoreBoard scoreBoard;

        /** <code>JLabel</code> array of digits for the <code>LCDPanel</code>. */
        private JLabel[] digits;

        /** Blank digit image. */
        private ImageIcon blank;

        /** Minus digit image. */
        private ImageIcon minus;

        /** 0 digit image. */
        private ImageIcon number0;

        /** 1 digit image. */
        private ImageIcon number1;

        /** 2 digit image. */
        private ImageIcon number2;

        /** 3 digit image. */
        private ImageIcon number3;

        /** 4 digit image. */
        private ImageIcon number4;

        /** 5 digit image. */
        private ImageIcon number5;

        /** 6 digit image. */
        private ImageIcon number6;

        /** 7 digit image. */
        private ImageIcon number7;

        /** 8 digit image. */
        private ImageIcon number8;

        /** 9 digit image. */
        private ImageIcon number9;

        /**
         * Creates an <code>LCDPanel</code> with the specified
         * <code>digitsNum</code> digits.
         */
        LCDPanel(ScoreBoard scoreBoard, int digitsNum) {

            this.scoreBoard = scoreBoard;

            blank   = new ImageIcon(getClass().getClassLoader
                ().getResource("images/blank.gif"));
            minus   = new ImageIcon(getClass().getClassLoader
                ().getResource("images/minus.gif"));
            number0 = new ImageIcon(getClass().getClassLoader
                ().getResource("images/0.gif"));
            number1 = new ImageIcon(getClass().getClassLoader
                ().getResource("images/1.gif"));
            number2 = new ImageIcon(getClass().getClassLoader
                ().getResource("images/2.gif"));
            number3 = new ImageIcon(getClass().getClassLoader
                ().getResource("images/3.gif"));
            number4 = new ImageIcon(getClass().getClassLoader
                ().getResource("images/4.gif"));
            number5 = new ImageIcon(getClass().getClassLoader
                ().getResource("images/5.gif"));
            number6 = new ImageIcon(getClass().getClassLoader
                ().getResource("images/6.gif"));
            number7 = new ImageIcon(getClass().getClassLoader
                ().getResource("images/7.gif"));
            number8 = new ImageIcon(getClass().getClassLoader
                ().getResource("images/8.gif"));
            number9 = new ImageIcon(getClass().getClassLoader
                ().getResource("images/9.gif"));

            setBackground(Color.black);
            setBorder(BorderFactory.createCompoundBorder
                (BorderFactory.createBevelBorder(BevelBorder.LOWERED,
                Color.lightGray, Color.darkGray), BorderFactory
                .createEmptyBorder(5, 5, 5, 5)));
            // A single row with one cell per digit; each cell is filled in the loop below.
            setLayout(new GridLayout(1, digitsNum));

            digits = new JLabel[digitsNum];
            // The byte counter limits digitsNum to 127; a larger count would overflow it and never
            // end the loop.
            for(byte i = 0; i < digitsNum; i++) {
                digits[i] = new JLabel(blank);
                add(digits[i]);
            }
        }

        /** Sets the text for the LCDPanel digits. */
        public void setText(String text) {
            // Pads on the left with spaces so numbers are right-aligned, e.g. "7" becomes "  7";
            // longer text keeps only its leading characters, so "1000" shows as "100".
            if(text.length() <= digits.length) {
                while(text.length() < digits.length) text = " ".concat(text);
            } else {
                text = text.substring(0, digits.length);
            }

            for(int i = 0; i < digits.length; i++) {
                switch(text.charAt(i)) {
                  case '-':
                    digits[i].setIcon(minus);
                    break;
                  case '0':
                    digits[i].setIcon(number0);
                    break;
                  case '1':
                    digits[i].setIcon(number1);
                    break;
                  case '2':
                    digits[i].setIcon(number2);
                    break;
                  case '3':
                    digits[i].setIcon(number3);
                    break;
                  case '4':
                    digits[i].setIcon(number4);
                    break;
                  case '5':
                    digits[i].setIcon(number5);
                    break;
                  case '6':
                    digits[i].setIcon(number6);
                    break;
                  case '7':
                    digits[i].setIcon(number7);
                    break;
                  case '8':
                    digits[i].setIcon(number8);
                    break;
                  case '9':
                    digits[i].setIcon(number9);
                    break;
                  // Any character without an image, including the padding space, shows the blank
                  // digit.
                  default:
                    digits[i].setIcon(blank);
                    break;
                }
            }
        }
    } // End LCDPanel class
} // End ScoreBoard class
