import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JOptionPane;

/**
 * JMines Main Class
 *
 */
public class JMines {
	
                                        // Main application constants
	static final String  APPLICATION_NAME = "JMines";
	static final String  APPLICATION_DESCR = "A MineSweeper clone for Java";
	static final String  APPLICATION_VERSION = "1.0";
	static final String  APPLICATION_YEAR = "2004";
	static final String  APPLICATION_AUTHOR = "Alex Sample";
	static final String  APPLICATION_URL = "htp://www.jmines.example/java_index.html";
	static final String  APPLICATION_ICON = "images/jmines.gif";
	static final String  APPLICATION_README = "jmines.doc";
	static final String  AUTHOR_ICON = "images/author.gif";

					// Game Level constants
	static final int BEGINNER_ROWS = 9;
	static final int BEGINNER_COLS = 9;
	static final int BEGINNER_MINES = 10;
	static final int INTERMEDIATE_ROWS = 16;
	static final int INTERMEDIATE_COLS = 16;
	static final int INTERMEDIATE_MINES = 40;
	static final int EXPERT_ROWS = 16;
	static final int EXPERT_COLS = 30;
	static final int EXPERT_MINES = 99;
	static final int MAX_TIME = 999;

					// Image constants
	static final int IDLE = 10;
	static final int PRESSED = 11;
	static final int FLAGGED = 12;
	static final int QUESTIONED = 13;
	static final int QUESTIONED_PRESSED = 14;
	static final int MOUSEOVER = 20;
	static final int MOUSEOVER_PRESSED = 21;
	static final int MOUSEOVER_FLAGGED = 22;
	static final int MOUSEOVER_QUESTIONED = 23;
	static final int MOUSEOVER_QUESTIONED_PRESSED = 24;
	static final int REMOVED = 50;
	static final int REVEALED = 51;
	static final int EXPLODED = 52;
	static final int FLAG_ERROR = 53;

					// Configuration Filenames
	private static String  cfgDirName = ".jmines";
	private static String  cfgFileName = "jmines.cfg";
	private static String  tmpFileName = "jmines.tmp";
	private static String  dmpFileName = "jmines.dmp";
	private static String  scoreFileName = "scores.dat";
	private static File    cfgDir, cfgFile, tmpFile, dmpFile, scoreFile;

					// Fields
	private static MainFrame mainFrame;
	private static ScoreBoard scoreBoard;
	private static GamePanel gamePanel;
	private static Config config;
	private static About about;
	private static BestScores scores;
	private static CustomLevelDialog levelDialog;
	private static StatusBar statusBar;
	private static boolean useMarks, gameOver;

	public static void main(String[] args) {
					// Create configuration file if it does not exist
		if (!existConfigFile()) System.err.println("Unable to create configuration file.");

		config = new Config(cfgFile, tmpFile, dmpFile);	// Create user config object
		useMarks = config.read("game.usemarks", true);	// Check if we will use marks
		about = new About();				// Create about dialog
		scores = new BestScores();			// Create scores dialog
		mainFrame = new MainFrame();			// Create main window
		MainMenuBar mainMenu = new MainMenuBar();	// Create menu bar
		mainFrame.setJMenuBar(mainMenu);		// Add menu bar to main frame
		scoreBoard = new ScoreBoard();			// Create score board
		mainFrame.getContentPane().add(scoreBoard,
			BorderLayout.NORTH);
		gamePanel = new GamePanel(
			config.read("game.level", 0)		// Create game panel with last level
			);
		mainFrame.getContentPane().add(gamePanel,
			BorderLayout.CENTER);
		statusBar = new StatusBar();
		mainFrame.getContentPane().add(statusBar,
			BorderLayout.SOUTH);
		startNewGame();
		mainFrame.readBounds();				// Will use old values if present config file
		mainFrame.setVisible(true);
	}

	static MainFrame getMainFrame() { return mainFrame; }
	static ScoreBoard getScoreBoard() { return scoreBoard; }
	static GamePanel getGamePanel() { return gamePanel; }
	static Config getConfig() { return config; }
	static About getAbout() { return about; }
	static BestScores getBestScores() { return scores; }
	static StatusBar getStatusBar() { return statusBar; }
	static File getScoreFile() { return scoreFile; }
	static boolean useMarks() { return useMarks; }
	static void setMarks(boolean b) { useMarks = b; config.write("game.usemarks", b); }
	static boolean isGameOver() { return gameOver; }
	static void setCustomLevelDialog(CustomLevelDialog d) { levelDialog = d; }
	static CustomLevelDialog getCustomLevelDialog() { return levelDialog; }
	
				// Checks the configuration directory and files
				// Will attempt to create the configuration directory/file if it was not present
				// Returns: [true] =  creation or existence success
				//          [false] =  creation or existence failure
	static boolean existConfigFile() {
		boolean result = false;
		String configDir =
			System.getProperty("user.home") +
			System.getProperty("file.separator") +
			cfgDirName +
			System.getProperty("file.separator");
		cfgDir = new File(configDir);
		cfgFile = new File(configDir + cfgFileName);
		tmpFile = new File(configDir + tmpFileName);
		dmpFile = new File(configDir + dmpFileName);
		scoreFile = new File(configDir + scoreFileName);
		try {
			if (cfgDir.exists() || cfgDir.mkdir()) {
				if (cfgDir.canWrite()) {
					if (cfgFile.createNewFile()) {
						String str = "# This is a generated file, do not edit.";
						BufferedWriter writer = new BufferedWriter(new FileWriter(cfgFile));
						writer.write(str, 0, str.length());
						writer.newLine();
						writer.close();
						System.out.println("Sucesfully created configuration file.");
					}
					result = true;
				}
			}
		} catch (Exception e) {
			System.err.println(e.toString());
			result = false;
		}
		return result;
	}

				// Switches to a new level
	static void setLevel(int  lvl) {
		mainFrame.getContentPane().remove(gamePanel);
		gamePanel = new GamePanel(lvl);
		mainFrame.getContentPane().add(gamePanel, BorderLayout.CENTER);
		mainFrame.validate();
		mainFrame.pack();
		config.write("game.level", lvl);
	}

				// Starts a new game
	static void startNewGame() {
		gamePanel.initTiles();
		gamePanel.createMines();
		gamePanel.countSurroundingMines();
		gamePanel.startWatcher();
		scoreBoard.initScore();
		scoreBoard.initClock();
		scoreBoard.initButton();
		gameOver = false;
	}

				// Game is lost or won
				// [won] =  true if we won, false if we lost
	static void gameOver(boolean won, String userName) {
		scoreBoard.stopClock();
		statusBar.setText(userName);
		gamePanel.stopWatcher();
		gameOver = true;
		if (won) {
			scoreBoard.getButton().setImage(2);
			int lvl = config.read("game.level", 0);
			int time = scoreBoard.getTime();
			if (scores.isBestScore(lvl, time)) {
				String name = (String)
					(JOptionPane.showInputDialog(
					null,
					"Enter your name:",
					"This is a Best Score!",
					JOptionPane.QUESTION_MESSAGE,
					null,
					null,
					System.getProperty("user.name")));
				scores.newScore(lvl, time, name);
			}
		} else {
			scoreBoard.getButton().setImage(3);
			gamePanel.revealMines();
			gamePanel.showFlagErrors();
		}
	}

				// Cleanup and ends the application
	static void exit() {
		mainFrame.writeLocation();
		mainFrame.writeSize();
		System.exit(0);
	}

				// Sets the grid bag constraintsof the gui manager
	static void setConstraints(GridBagConstraints cstr,
        		int x, int y, int xw, int yw,
        		int w, int h, int t, int l, int b, int r) {
		cstr.gridx = x;			// grid x position
		cstr.gridy = y;			// grid y position
		cstr.gridwidth = xw;		// grid x width
		cstr.gridheight = yw;		// grid y height
		cstr.weightx = w;		// grid weight in x direction
		cstr.weighty = h;		// grid weight in y direction
		cstr.insets = new Insets(	// grid spacing
			t, l, b, r);
	}

}
