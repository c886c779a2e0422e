/*
 * Builds the bar shown under the game: a message label fills the space and a Clock sits on the
 * east edge. The clock's visibility is loaded from the "clock.visible" config entry. A right-click
 * context menu holds a "Show clock" check box that flips the clock and saves the new value back to
 * the config. The message text is replaced through setText.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Provides for the attractive status bar at bottom of the game's
 * window frame.
 * @see    ScoreBoard
 */
final class StatusBar extends JPanel {

    /**
     * Simple label which displays the text associated with the
     * current state of the game.
     */
    private JLabel message;

    /** Reference to the <code>Clock</code> object. */
    Clock clock;

    /** Pop-up menu context. */
    JPopupMenu popup;

    /**
     * Default constructor for <code>StatusBar</code>.
     */
    StatusBar() {

        setLayout(new BorderLayout());

        message = new JLabel("Welcome to JMines");
        message.setBorder(BorderFactory.createCompoundBorder( new
            EtchedBorder(EtchedBorder.LOWERED), new EmptyBorder(2, 5,
            2, 5)));
        // With no constraint, BorderLayout puts the label in CENTER, so it takes whatever width
        // the EAST clock leaves.
        add(message);

        clock = new Clock();
        // The clock stays hidden unless the config entry has been stored as true.
        clock.setVisible(JMines.getConfig().read("clock.visible", false));

        add(clock, BorderLayout.EAST);

        // Context menu ---------------------------------------------------- //
        popup = new JPopupMenu();

        // The check box starts out matching the clock; the action flips the clock instead of
        // reading the check box, and the two stay in step because they start equal and change
        // together.
        JCheckBoxMenuItem checkBox = new JCheckBoxMenuItem("Show clock",
            clock.isVisible());
        checkBox.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                clock.setVisible(!clock.isVisible());
                JMines.getConfig().write("clock.visible", clock.isVisible());
            }
        });
        popup.add(checkBox);

        // The popup trigger is checked on both press and release because which of the two events
        // counts as the trigger depends on the platform.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                if(event.isPopupTrigger()) {
                    popup.show(JMines.getStatusBar(), event.getX(), event.
                        getY());
                }
            }
            public void mouseReleased(MouseEvent event) {
                if(event.isPopupTrigger()) {
                    popup.show(JMines.getStatusBar(), event.getX(), event.
                        getY());
                }
            }
        });

        // Preferred height is one and a half lines of the current font, e.g. a 16-pixel font
        // height gives 16 + 16 / 2 = 24; getSize() is still zero here because the panel has not
        // been laid out yet.
        FontMetrics metrics = getFontMetrics(getFont());
        setPreferredSize(new Dimension(getSize().width, metrics.getHeight
            () + metrics.getHeight() / 2));
    }

    /** Sets the <code>StatusBar</code>'s <code>text</code>. */
    public void setText(String text) {
        message.setText(text);
    }
} // End StatusBar class
