import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * JMines Menu Item Help Listener Class
 * 
 * Listens for mouse events within a menu item
 */

class JMinesMenuItemHelpListener extends MouseAdapter {

	private final MainMenuBar.JMinesMenuItem item;

	JMinesMenuItemHelpListener(MainMenuBar.JMinesMenuItem m) { item = m; }

				// Gets called when mouse cursor enters the menu item calling class
	public void mouseEntered(MouseEvent e) {
		// Shows the item's help text; a null text leaves the status bar blank, as on exit.
		JMines.getStatusBar().setText(item.helpText);
	}

				// Gets called when mouse cursor exits the menu item calling class
	public void mouseExited(MouseEvent e) {
		// Clearing on exit means any earlier status text is lost once the item is hovered.
		JMines.getStatusBar().setText(null);
	}
}
