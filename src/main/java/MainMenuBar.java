/*
 * Builds the game's menu bar and sends every menu choice to static JMines methods through one
 * actionPerformed that matches action command strings. Each menu and item carries a help text,
 * which its mouse listener shows in the status bar on hover and clears when the pointer leaves.
 * The level check boxes start selected from the stored "game.level" value. The constructor reads
 * JMines.getConfig() and JMines.useMarks(), so the config must exist before the bar is built.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * JMines Main Menu Bar Class
 *
 */

final class MainMenuBar extends JMenuBar implements ActionListener {

	MainMenuBar() {
						// Create game menu
		JMinesMenu gameMenu = new JMinesMenu(this, "Game", "Menus related to games");
		gameMenu.setMnemonic('G');
		JMinesMenuItem newItem =
			new JMinesMenuItem(this, "New", "Start a new game");
		newItem.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		newItem.addActionListener(this);
		gameMenu.add(newItem);
		gameMenu.addSeparator();

						// Add/Create all level checkboxs
		JMinesCheckBoxMenuItem beginnerItem =
			new JMinesCheckBoxMenuItem(this, 
			"Beginner", "Switch to beginner level",
			JMines.getConfig().read("game.level", 0) == 0);
		beginnerItem.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_B, ActionEvent.CTRL_MASK));
		beginnerItem.addActionListener(this);
		gameMenu.add(beginnerItem);
		JMinesCheckBoxMenuItem intermediateItem =
			new JMinesCheckBoxMenuItem(this,
			"Intermediate", "Switch to intermediate level", 
			JMines.getConfig().read("game.level", 0) == 1);
		intermediateItem.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_I, ActionEvent.CTRL_MASK));
		intermediateItem.addActionListener(this);
		gameMenu.add(intermediateItem);
		JMinesCheckBoxMenuItem expertItem =
			new JMinesCheckBoxMenuItem(this,
			"Expert", "Switch to expert level",
			JMines.getConfig().read("game.level", 0) == 2);
		expertItem.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_E, ActionEvent.CTRL_MASK));
		expertItem.addActionListener(this);
		gameMenu.add(expertItem);
		JMinesCheckBoxMenuItem customItem =
			new JMinesCheckBoxMenuItem(this,
			"Custom...", "Switch to custom level",
			JMines.getConfig().read("game.level", 0) == 3);
		customItem.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		customItem.addActionListener(this);
		gameMenu.add(customItem);

						// Add check boxes to group
		ButtonGroup levelGroup = new ButtonGroup();
		// The group keeps at most one level checked at a time. Stored levels 0 to 3 map to
		// beginner, intermediate, expert and custom. Any other stored value leaves all four
		// unchecked at start.
		levelGroup.add(beginnerItem);
		levelGroup.add(intermediateItem);
		levelGroup.add(expertItem);
		levelGroup.add(customItem);

						// Add separator and other gamemenu items
		gameMenu.addSeparator();
		JMinesMenuItem bestItem =
			new JMinesMenuItem(this, "Best scores", "Display best game scores");
		bestItem.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		bestItem.addActionListener(this);
		gameMenu.add(bestItem);
		gameMenu.addSeparator();
		// The starting state comes from JMines.useMarks(). A click flips the check box itself, and
		// actionPerformed flips the stored flag, so the two stay in step only because they start
		// out equal.
		JMinesCheckBoxMenuItem marksItem =
			new JMinesCheckBoxMenuItem(this,
			"Marks (?)", "Use '?' to mark suspicious tiles",
			JMines.useMarks());
		marksItem.addActionListener(this);
		gameMenu.add(marksItem);
		gameMenu.addSeparator();
		JMinesMenuItem exitItem =
			new JMinesMenuItem(this, "Exit", "Close this application");
		exitItem.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
		exitItem.addActionListener(this);
		gameMenu.add(exitItem);

						// Create help menu
		JMinesMenu helpMenu = new JMinesMenu(this, "Help", "Menus related to program help");
		helpMenu.setMnemonic('H');
		JMinesMenuItem infoItem =
			new JMinesMenuItem(this, "About JMines...", "Display general information");
		// actionPerformed matches "About". Without this line the command would default to the
		// label "About JMines...", and the About dialog would never open.
		infoItem.setActionCommand("About");
		infoItem.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_F1, 0));
		infoItem.addActionListener(this);
		helpMenu.add(infoItem);

						// Add menus to menu bar
		add(gameMenu);
		add(helpMenu);
	}

					// Gets called when any menu option is selected
	public void actionPerformed(ActionEvent e) {
		// Except for About, each item's action command is its label text. Renaming a label without
		// changing the matching string here silently disables that item.
		if (e.getActionCommand().equals("New")) {
			JMines.getStatusBar().setText(null);
			JMines.startNewGame();

		} else if (e.getActionCommand().equals("Beginner")) {
			// setLevel swaps in a new GamePanel before startNewGame runs, so the tiles and mines
			// are set up on the panel that is actually shown. In the other order, the discarded
			// panel would be the one initialized.
			JMines.setLevel(0);
			JMines.startNewGame();

		} else if (e.getActionCommand().equals("Intermediate")) {
			JMines.setLevel(1);
			JMines.startNewGame();

		} else if (e.getActionCommand().equals("Expert")) {
			JMines.setLevel(2);
			JMines.startNewGame();

		} else if (e.getActionCommand().equals("Custom...")) {
			// The dialog is built on first use and stored in JMines, so later picks reopen the
			// same instance.
			if (JMines.getCustomLevelDialog() == null)
				JMines.setCustomLevelDialog(
					new CustomLevelDialog(
						JMines.getMainFrame(), true));
			JMines.getCustomLevelDialog().setVisible(true);

		} else if (e.getActionCommand().equals("Marks (?)")) {
			// This inverts the stored flag rather than reading the check box, and setMarks also
			// writes it to the config.
			JMines.setMarks(!JMines.useMarks());

		} else if (e.getActionCommand().equals("Best scores")) {
			JMines.getBestScores().setVisible(true);

		} else if (e.getActionCommand().equals("Exit")) {
			// Saves the frame's location and size before the process ends.
			JMines.exit();

		} else if (e.getActionCommand().equals("About")) {
			JMines.getAbout().setVisible(true);
		}
	}

					// JMines Menu Class
	static class JMinesMenu extends JMenu {

		/**
		 * Package-private so the help listener can read it when the pointer enters this menu.
		 */
		String helpText;
		private final MainMenuBar menuBar;

		JMinesMenu(MainMenuBar bar, String title, String help) {
			super(title);
			menuBar = bar;
			helpText = help;
			// The listener puts helpText in the status bar on mouse enter and clears it on exit.
			addMouseListener(new JMinesMenuHelpListener(this));
		}
	}

					// JMines Menu Item Class
	static class JMinesMenuItem extends JMenuItem {

		String helpText;
		private final MainMenuBar menuBar;

		JMinesMenuItem(MainMenuBar bar, String title, String help) {
			super(title);
			menuBar = bar;
			helpText = help;
			addMouseListener(new JMinesMenuItemHelpListener(this));
		}
	}

					// JMines Check Box Menu Item Class
	static class JMinesCheckBoxMenuItem extends JCheckBoxMenuItem {

		String helpText;
		private final MainMenuBar menuBar;

		JMinesCheckBoxMenuItem(MainMenuBar bar, String title, String help, boolean checked) {
			super(title, checked);
			menuBar = bar;
			helpText = help;
			addMouseListener(new JMinesCheckBoxMenuItemHelpListener(this));
		}
	}
}
