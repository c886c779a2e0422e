import javax.swing.JFrame;

/**
 * JMines Main Frame Class
 */

final class MainFrame extends JFrame {

	/**
	 * Last known bounds, kept current by MainFrameComponentListener so they can be saved on close
	 * or exit; all start at zero until the frame is moved or resized.
	 */
	int x, y, width, height;

	MainFrame() {
						// Create main window
		super(JMines.APPLICATION_NAME);
		// The window listener below still runs its windowClosing before the application exits.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

						// Add window listeners
		addComponentListener(new MainFrameComponentListener(this));
		addWindowListener(new MainFrameWindowListener(this));
	}

	void readBounds() {
						// Read values from configuration file
		x = JMines.getConfig().read("mainframe.xpos", x);
		y = JMines.getConfig().read("mainframe.ypos", y);
		width = JMines.getConfig().read("mainframe.width", width);
		height = JMines.getConfig().read("mainframe.height", height);

						// Size main frame
		if (width > 0 && height > 0) {		// If values are ok
			// A saved size of zero or less means no usable bounds were stored, so the frame packs
			// to its content instead.
			setBounds(x, y, width, height);
		} else {				// If values are not ok
			pack();
			setLocation(x, y);
		}
	}

						// Writes the current size (width and height)
						// to the configuration file
	void writeSize() {
		JMines.getConfig().write("mainframe.width", width);
		JMines.getConfig().write("mainframe.height", height);
	}

						// Writes the current location (x and y)
						// to the configuration file
	void writeLocation() {
		JMines.getConfig().write("mainframe.xpos", x);
		JMines.getConfig().write("mainframe.ypos", y);
	}
}
