import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * JMines MainFrame Window Listener Class
 * 
 * Listens for window changes within the main frame
 */

class MainFrameWindowListener extends WindowAdapter {

	private final MainFrame frame;

	MainFrameWindowListener(MainFrame f) { frame = f; }

					// Gets called when the main frame window is closing
	public void windowClosing(WindowEvent e) {
		// Called before EXIT_ON_CLOSE ends the process, so the bounds reach the configuration
		// file.
		frame.writeLocation();
		frame.writeSize();
	}
}
