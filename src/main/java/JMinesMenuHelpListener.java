import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * JMines Menu Help Listener Class
 * 
 * Listens for mouse events within a menu
 */

class JMinesMenuHelpListener extends MouseAdapter {

	private final MainMenuBar.JMinesMenu menu;

	JMinesMenuHelpListener(MainMenuBar.JMinesMenu m) { menu = m; }

				// Gets called when mouse cursor enters the menu calling class
	public void mouseEntered(MouseEvent e) {
		// Replaces whatever the status bar held, including a game-over name.
		JMines.getStatusBar().setText(menu.helpText);
	}

				// Gets called when mouse cursor exits the menu calling class
	public void mouseExited(MouseEvent e) {
		// Clears the status bar on exit, so hover text never persists after the cursor leaves.
		JMines.getStatusBar().setText(null);
	}
}
