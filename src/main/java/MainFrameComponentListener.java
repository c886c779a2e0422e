import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * JMines MainFrame Component Listener Class
 * 
 * Listens for component changes within the main frame
 */

class MainFrameComponentListener extends ComponentAdapter {

	private final MainFrame frame;

	MainFrameComponentListener(MainFrame f) { frame = f; }

					// Gets called when the main frame moves
	public void componentMoved(ComponentEvent e) {
		// Cached here because the frame may already be disposed when writeLocation runs at exit.
		frame.x = frame.getX();
		frame.y = frame.getY();
	}

					// Gets called when the main frame is resized
	public void componentResized(ComponentEvent e) {
		// Tracked on every resize so writeSize saves the last size shown, not a packed default.
		frame.width = frame.getWidth();
		frame.height = frame.getHeight();
	}
}
