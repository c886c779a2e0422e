import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** 
 * JMines Check Box Menu Item Help Listener Class
 * 
 * Listens for mouse events within a check box menu item
 */

class JMinesCheckBoxMenuItemHelpListener extends MouseAdapter {

	private final MainMenuBar.JMinesCheckBoxMenuItem item;

	JMinesCheckBoxMenuItemHelpListener(MainMenuBar.JMinesCheckBoxMenuItem m) { item = m; }

				// Gets called when mouse cursor enters the check box menu item calling class
	public void mouseEntered(MouseEvent e) {
		// Check box items share the same hover behaviour as plain items, using their own help
		// text.
		JMines.getStatusBar().setText(item.helpText);
	}

				// Gets called when mouse cursor exits the check box menu item calling class
	public void mouseExited(MouseEvent e) {
		// Clears the status bar, dropping any text that was shown before hovering.
		JMines.getStatusBar().setText(null);
	}
}
