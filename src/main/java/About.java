/*
 * Builds a dialog with a header label naming the operating system and Java runtime, three tabs
 * (program info, the author, and a readme text loaded from the class path), and a close button.
 * The dialog's geometry lives in the four int fields. A component listener keeps them current as
 * the dialog moves or resizes. The constructor seeds them from the configuration through readSize
 * and readLocation, and the close button and window closing store them back through writeSize and
 * writeLocation. Restoring happens after every component is added, because the fallback branch
 * packs to their preferred sizes.
 */
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

final class About extends JDialog {

  /**
   * Last known position and size in pixels. They start at zero, which also serves as the default
   * when the configuration holds no entry.
   */
  int x;
  int y;
  int width;
  int height;

  About() {

    setTitle("About JMines");

    GridBagLayout grid = new GridBagLayout();
    GridBagConstraints cons = new GridBagConstraints();
    getContentPane().setLayout(grid);

// Add a title and an icon to the dialog

    JLabel icon = new JLabel("JMines 1.0 (" + System.getProperty("os.name")
                            + ", Java " + System.getProperty("java.version")
                            + " - " + System.getProperty("java.vendor") + ")",
                             new ImageIcon(getClass().getClassLoader()
                                 .getResource("images/jmines.gif")), SwingConstants.LEFT);
    icon.setIconTextGap(10);
    // The same constraints object is reused for every component. GridBagLayout.setConstraints
    // stores a copy, so later changes to cons do not affect components already placed.
    JMines.setConstraints(cons, 0, 0, 1, 1, 100, 0, 5, 5, 0, 5);
    cons.fill = GridBagConstraints.NONE;
    cons.anchor = GridBagConstraints.NORTHWEST;
    grid.setConstraints(icon, cons);
    getContentPane().add(icon);

    JTabbedPane pane = new JTabbedPane(SwingConstants.TOP);

// Add a tab for some info

    JPanel about = new JPanel(new GridLayout(3 , 1));
    // The empty top and bottom border gives the three centered lines some space inside the tab.
    about.setBorder(new EmptyBorder(30, 0, 30, 0));
    about.add(new JLabel("JMines - version 1.0", SwingConstants.CENTER));
    about.add(new JLabel("A MineSweeper clone for Java", SwingConstants.CENTER));
    about.add(new JLabel("Copyright : 2004", SwingConstants.CENTER));

// Add a tab for the author

    JPanel authorTab = new JPanel(grid);

    JLabel author = new JLabel(new ImageIcon(getClass().getClassLoader()
                                 .getResource("images/author.gif")));
    author.setToolTipText("Alex Sample - htp://www.author.example/java_index.html");
    author.setBorder(BorderFactory.createEtchedBorder());
    // The picture spans two rows so the two text labels can sit beside it one above the other. One
    // is anchored to the bottom of its cell and one to the top, so they meet in the middle.
    JMines.setConstraints(cons, 0, 0, 1, 2, 50, 100, 10, 10, 10, 10);
    cons.fill = GridBagConstraints.NONE;
    cons.anchor = GridBagConstraints.CENTER;
    grid.setConstraints(author, cons);
    authorTab.add(author);

    JLabel lab = new JLabel("Author : Alex Sample");
    JMines.setConstraints(cons, 1, 0, 1, 1, 50, 50, 5, 5, 5, 5);
    cons.fill = GridBagConstraints.NONE;
    cons.anchor = GridBagConstraints.SOUTHWEST;
    grid.setConstraints(lab, cons);
    authorTab.add(lab);

    lab = new JLabel("htp://www.author.example/java_index.html");
    JMines.setConstraints(cons, 1, 1, 1, 1, 50, 50, 5, 5, 5, 5);
    cons.fill = GridBagConstraints.NONE;
    cons.anchor = GridBagConstraints.NORTHWEST;
    grid.setConstraints(lab, cons);
    authorTab.add(lab);

// Add a tab for the readme file

    JTextArea text = new JTextArea(9, 55);
    try {
      // Reads the readme resource line by line and appends each line with a newline, since
      // readLine strips line endings.
      BufferedReader doc = new BufferedReader(new InputStreamReader(getClass().getClassLoader()
                                              .getResourceAsStream("jmines.doc")));
      boolean eof = false;
      do {
        String line = doc.readLine();
          if (line == null) {
            eof = true;
          }
          else {
            text.append(line + "\n");
          }
      }
      while (!eof);
      doc.close();
    }
    catch (FileNotFoundException e) {
      System.out.println(e.toString());
      text.append("File not found: jmines.doc");
    }
    catch (IOException e) {
      System.err.println(e.toString());
      text.append("\nError: an exception occured while loading file: jmines.doc");
    }

    text.setFont(new Font("Monospaced", Font.PLAIN, 14));
    text.setLineWrap(false);
    text.setEditable(false);
    // Moves the caret back to the start so the view opens at the first line rather than after the
    // last appended text.
    text.setCaretPosition(0);
    JPanel readme = new JPanel(new BorderLayout());
    readme.add(new JScrollPane(text), BorderLayout.CENTER);

// Add tabs to the tabbed view

    pane.addTab("About", null, about);
    pane.addTab("Author", null, authorTab);
    pane.addTab("Readme", null, readme);
    JMines.setConstraints(cons, 0, 1, 1, 1, 100, 100, 5, 5, 5, 5);
    cons.fill = GridBagConstraints.BOTH;
    cons.anchor = GridBagConstraints.CENTER;
    grid.setConstraints(pane, cons);
    getContentPane().add(pane);

// Add a button to close the dialog

    JButton close = new JButton("Close", new ImageIcon(getClass().getClassLoader()
                                .getResource("images/close.gif")));
    close.setToolTipText("Close the dialog");
    close.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // Hides the dialog first, then saves. The saved values come from the fields the component
        // listener maintains, not from a fresh query of the dialog.
        setVisible(false);
        writeSize();
        writeLocation();
      }
    });
    JMines.setConstraints(cons, 0, 2, 1, 1, 100, 0, 5, 5, 5, 5);
    cons.anchor = GridBagConstraints.SOUTHEAST;
    cons.fill = GridBagConstraints.NONE;
    grid.setConstraints(close, cons);
    getContentPane().add(close);

// Inner class to monitor the location and size of the dialog

    addComponentListener(new ComponentAdapter() {
      // Runs on every move, so x and y always hold the latest position when a write happens.
      public void componentMoved(ComponentEvent e) {
        x = getX();
        y = getY();
      }
      public void componentResized(ComponentEvent e) {
        width = getWidth();
        height = getHeight();
      }
    });

// Remember the location and size of the dialog when closed

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Covers closing from the window frame, which bypasses the close button's handler.
        writeSize();
        writeLocation();
      }
    });

    readSize();
    readLocation();

    // A stored size is used only when both dimensions are positive. For example, width 400 with
    // height 0 falls back to pack, which sizes the dialog to its contents, and only the stored
    // position is applied.
    if (width > 0 && height > 0) {
      setBounds(x, y, width, height);
    }
    else {
      pack();
      setLocation(x, y);
    }
  }

// Methods

  final void writeLocation() {
    // Each write call goes through the shared configuration under an about.dialog key and rewrites
    // the configuration file.
    JMines.getConfig().write("about.dialog.xpos", x);
    JMines.getConfig().write("about.dialog.ypos", y);
  }

  final void writeSize() {
    JMines.getConfig().write("about.dialog.width", width);
    JMines.getConfig().write("about.dialog.height", height);
  }

  private void readLocation() {
    // The current field values serve as defaults, so a missing or unreadable entry leaves the
    // field unchanged.
    x = JMines.getConfig().read("about.dialog.xpos", x);
    y = JMines.getConfig().read("about.dialog.ypos", y);
  }

  private void readSize() {
    width = JMines.getConfig().read("about.dialog.width", width);
    height = JMines.getConfig().read("about.dialog.height", height);
  }
}
