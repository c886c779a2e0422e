/*
 * Builds a dialog where the user picks board height, width and mine count for the custom level.
 * Each text field is seeded from the stored custom values and refilled on every window activation,
 * using the current game panel's sizes when no value is stored. One shared verifier checks each
 * field as focus leaves it, beeping and painting a refused field red. OK checks all three again,
 * writes them to the config, selects level 3 and starts a new game. The dialog position is tracked
 * in x and y on every move, read from the config at construction and written back when OK, Cancel
 * or the close box ends the dialog.
 */
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The custom level dialog.
 */
final class CustomLevelDialog extends JDialog
{
    /**
     * Last known screen position of the dialog, kept current by the move listener and saved under
     * the level.dialog keys; both are 0 until readLocation runs, so 0 is the default when nothing
     * is stored.
     */
    int x, y;
    JTextField rowsField, colsField, minesField;
    /**
     * Background the fields had at construction, used to undo the red marking once a field passes
     * verification.
     */
    private Color fieldColor;

    /**
     * Constructor.
     *
     * @param frame The parent frame.
     * @param modal boolean, true for a modal dialog.
     */
    CustomLevelDialog(MainFrame frame, boolean modal)
    {
        super(frame, "Custom level", modal);

        JButton okBut = null, cancelBut = null;
        JLabel rowsLabel = null, colsLabel = null, minesLabel = null;
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        getContentPane().setLayout(gbl);

        rowsLabel = new JLabel("Height (9...16)");
        JMines.setConstraints(gbc, 0, 0, 1, 1, 50, 25, 10, 10, 5, 5);
        // GridBagLayout.setConstraints stores a copy of gbc, so the same constraints object can be
        // reset and reused for every component added below.
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbl.setConstraints(rowsLabel, gbc);
        getContentPane().add(rowsLabel);

        colsLabel = new JLabel("Width (9...30)");
        JMines.setConstraints(gbc, 0, 1, 1, 1, 0, 25, 5, 10, 5, 5);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(colsLabel, gbc);
        getContentPane().add(colsLabel);

        minesLabel = new JLabel("Mines (10...99)");
        JMines.setConstraints(gbc, 0, 2, 1, 1, 0, 25, 5, 10, 10, 5);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbl.setConstraints(minesLabel, gbc);
        getContentPane().add(minesLabel);

        // A single verifier serves all three fields; verify tells them apart by comparing the
        // component with this dialog's field references.
        LevelInputVerifier inputVerifier = new LevelInputVerifier(this);

        // only digits are allowed within 9 and 16.
        rowsField = new JTextField(String.valueOf(JMines.getConfig().read(
                "game.custom.rows",
                JMines.getGamePanel().getRows())));
        rowsField.setHorizontalAlignment(JTextField.RIGHT);
        rowsField.setInputVerifier(inputVerifier);
        JMines.setConstraints(gbc, 1, 0, 1, 1, 50, 0, 10, 5, 5, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbl.setConstraints(rowsField, gbc);
        getContentPane().add(rowsField);

        // only digits are allowed within 9 and 30.
        colsField = new JTextField(String.valueOf(JMines.getConfig().read(
                "game.custom.cols",
                JMines.getGamePanel().getCols())));
        colsField.setHorizontalAlignment(JTextField.RIGHT);
        colsField.setInputVerifier(inputVerifier);
        JMines.setConstraints(gbc, 1, 1, 1, 1, 0, 0, 5, 5, 5, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        gbl.setConstraints(colsField, gbc);
        getContentPane().add(colsField);

        // only digits are allowed within 10 and 99.
        minesField = new JTextField(String.valueOf(JMines.getConfig().read(
                "game.custom.mines",
                JMines.getGamePanel().getMines())));
        minesField.setHorizontalAlignment(JTextField.RIGHT);
        minesField.setInputVerifier(inputVerifier);
        JMines.setConstraints(gbc, 1, 2, 1, 1, 0, 0, 5, 5, 10, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbl.setConstraints(minesField, gbc);
        getContentPane().add(minesField);

        okBut = new JButton("OK");
        okBut.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // A click fires OK even while the verifier keeps the focus in a bad field, so each
                // field is checked here as on leaving it, and a refused one leaves all unapplied.
                for (JTextField field : new JTextField[] {rowsField, colsField, minesField})
                {
                    // shouldYieldFocus also recolours the field, so a bad field turns red and
                    // beeps here too; checking stops at the first refused field, leaving the later
                    // ones unchecked and uncoloured.
                    if (!field.getInputVerifier().shouldYieldFocus(field))
                    {
                        return;
                    }
                }
                // The three parseInt calls cannot fail here, because each field has just passed a
                // verify that parses the same text.
                JMines.getConfig().write("game.custom.rows",
                        Integer.parseInt(rowsField.getText()));
                JMines.getConfig().write("game.custom.cols",
                        Integer.parseInt(colsField.getText()));
                JMines.getConfig().write("game.custom.mines",
                        Integer.parseInt(minesField.getText()));

                // custom level
                JMines.setLevel(3);
                JMines.startNewGame();
                // The position is saved before hiding, so the next construction of the dialog
                // opens where the user left it.
                writeLocation();
                setVisible(false);
            }
        });
        JMines.setConstraints(gbc, 0, 3, 1, 1, 0, 25, 0, 10, 10, 10);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbl.setConstraints(okBut, gbc);
        getContentPane().add(okBut);

        cancelBut = new JButton("Cancel");
        cancelBut.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Cancel writes nothing to the game.custom keys; edits left in the fields are
                // discarded when the next activation refills them from the config.
                writeLocation();
                setVisible(false);
            }  
        });
        JMines.setConstraints(gbc, 1, 3, 1, 1, 0, 0, 0, 10, 10, 10);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbl.setConstraints(cancelBut, gbc);
        getContentPane().add(cancelBut);

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                // Closing through the window frame saves the position but applies no field values.
                writeLocation();
            }

            public void windowActivated(WindowEvent evt)
            {
                // This refill runs on every activation, including a return from another window, so
                // typed but unapplied values are replaced by the stored ones.
                rowsField.setText(String.valueOf(
                        JMines.getConfig().read("game.custom.rows",
                        JMines.getGamePanel().getRows())));
                colsField.setText(String.valueOf(
                        JMines.getConfig().read("game.custom.cols",
                        JMines.getGamePanel().getCols())));
                minesField.setText(String.valueOf(
                        JMines.getConfig().read("game.custom.mines",
                        JMines.getGamePanel().getMines())));
            }
        });

        addComponentListener(new ComponentAdapter()
        {
            public void componentMoved(ComponentEvent evt)
            {
                // Each move updates x and y, so writeLocation always saves the latest position
                // rather than the one read at startup.
                x = getX();
                y = getY();
            }
        });

        fieldColor = rowsField.getBackground();

        // not resizable.
        setResizable(false);

        // The stored position is read before setLocation uses it, and pack then sizes the dialog
        // to its components' preferred sizes.
        readLocation();
        setLocation(x, y);
        pack();
    }

    /**
     * Write the location to the config file.
     */
    final void writeLocation()
    {
        JMines.getConfig().write("level.dialog.xpos", x);
        JMines.getConfig().write("level.dialog.ypos", y);
    }

    /**
     * Read the location from the config file.
     */
    private void readLocation()
    {
        // The current x and y are the defaults, so on a first run with no stored keys the dialog
        // opens at 0, 0.
        x = JMines.getConfig().read("level.dialog.xpos", x);
        y = JMines.getConfig().read("level.dialog.ypos", y);
    }

    /**
     * Verifier shared by the three fields; it reads their text through the dialog reference and
     * validates each against the JMines level bounds.
     */
    static class LevelInputVerifier extends InputVerifier
    {
        private final CustomLevelDialog dialog;

        LevelInputVerifier(CustomLevelDialog dialog)
        {
            this.dialog = dialog;
        }

        /**
         * Focus leaves the field only when verify returns true; OK asks the same of all three
         * fields before it parses them.
         */
        public boolean shouldYieldFocus(JComponent field)
        {
            // The colour is set on both outcomes, so a field that was red returns to fieldColor as
            // soon as it passes.
            boolean result = verify(field);
            if (result)
            {
                field.setBackground(dialog.fieldColor);
            }
            else
            {
                Toolkit.getDefaultToolkit().beep();
                field.setBackground(Color.red);
            }
            return result;
        }

        public boolean verify(JComponent field)
        {
            if (field == dialog.rowsField)
            {
                return checkRowsField();
            }

            if (field == dialog.colsField)
            {
                return checkColsField();
            }

            if (field == dialog.minesField)
            {
                return checkMinesField();
            }

            // Any component other than the three fields is always accepted.
            return true;
        }

        private boolean checkRowsField()
        {
            int value = 0;
            boolean result = true;

            try
            {
                // Empty text, spaces or letters throw NumberFormatException and are refused; a
                // leading minus parses, but the result then fails the range test.
                value = Integer.parseInt(dialog.rowsField.getText());
            }
            catch (NumberFormatException nfe)
            {
                return false;
            }

            // Both bounds are inclusive: a value equal to BEGINNER_ROWS or EXPERT_ROWS passes.
            if (value < JMines.BEGINNER_ROWS || value > JMines.EXPERT_ROWS)
            {
                result = false;
            }

            return result;
        }

        private boolean checkColsField()
        {
            int value = 0;
            boolean result = true;

            try
            {
                value = Integer.parseInt(dialog.colsField.getText());
            }
            catch (NumberFormatException nfe)
            {
                return false;
            }

            // Same inclusive test as the rows field, using the column bounds.
            if (value < JMines.BEGINNER_COLS || value > JMines.EXPERT_COLS)
            {
                result = false;
            }

            return result;
        }

        private boolean checkMinesField()
        {
            int value = 0;
            boolean result = true;

            try
            {
                value = Integer.parseInt(dialog.minesField.getText());
            }
            catch (NumberFormatException nfe)
            {
                return false;
            }

            // The row and column fields are parsed unguarded; they hold valid numbers when focus
            // has already left them through this verifier, or when OK has checked them first.
            int rows = Integer.parseInt(dialog.rowsField.getText());
            int cols = Integer.parseInt(dialog.colsField.getText());

            // Besides the inclusive mines bounds, the count may not exceed the board area; with 9
            // rows and 9 columns, for example, the area is 81, so 82 fails whatever the mines
            // bounds allow, while 81 passes this test.
            if (value < JMines.BEGINNER_MINES || value > JMines.EXPERT_MINES || value > rows * cols)
            {
                result = false;
            }

            return result;
        }
    }
}
