/*
 * Keeps the fastest time for each of three levels, shows them in a fixed-size dialog, and stores
 * them as serialized objects in the score file. Construction builds one row panel per level. It
 * then either seeds default scores when the file is newly created or loads them from the file, and
 * finally fills the rows through showScores. Callers use isBestScore to test a finished game and
 * newScore to record it, which updates the row and rewrites the file. The dialog's position is
 * kept in x and y and persisted through the configuration.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

final class BestScores extends JDialog {

  int x;
  int y;
  /**
   * The array index is the level, 0 to 2, and score and panel slots correspond one to one.
   */
  private Score score[] = new Score[3];
  private ScorePanel panel[] = new ScorePanel[3];

  BestScores() {

    setTitle("Fastest Mine Sweepers");
    setResizable(false);
    GridBagLayout grid = new GridBagLayout();
    GridBagConstraints cons = new GridBagConstraints();
    JPanel board = new JPanel(grid);
    setContentPane(board);

// Build the rows which display the best scores for each level

    for (int i = 0; i < 3; i++) {
      panel[i] = new ScorePanel(this);
      JMines.setConstraints(cons, 0, i, 2, 1, 100, 0, 5, 10, 0, 10);
      cons.fill = GridBagConstraints.BOTH;
      cons.anchor = GridBagConstraints.CENTER;
      grid.setConstraints(panel[i], cons);
      board.add(panel[i]);
    }

    // A new file holds only a stream header and no scores, so defaults are used instead of reading
    // it.
    if (createScoreFile()) {
      initScores();
    }
    else {
      readScores();
    }
    showScores();

// Add a button to clear the best scores list

    JButton clear = new JButton("Clear scores");
    clear.setToolTipText("Wipe best scores list");
    clear.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // Resets the scores in memory, refreshes the rows, then overwrites the file so the cleared
        // list survives a restart.
        initScores();
        showScores();
        writeScores();
      }
    });
    JMines.setConstraints(cons, 0, 3, 1, 1, 50, 0, 10, 10, 5, 0);
    cons.fill = GridBagConstraints.NONE;
    cons.anchor = GridBagConstraints.WEST;
    grid.setConstraints(clear, cons);
    board.add(clear);

// Add a button to close the dialog

    JButton close = new JButton("Close");
    close.setToolTipText("Close the dialog");
    close.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // The position is saved before hiding. The window listener below handles closing from the
        // frame.
        writeLocation();
        setVisible(false);
      }
    });
    JMines.setConstraints(cons, 1, 3, 1, 1, 50, 0, 10, 0, 5, 10);
    cons.fill = GridBagConstraints.NONE;
    cons.anchor = GridBagConstraints.EAST;
    grid.setConstraints(close, cons);
    board.add(close);

// Inner class to monitor the location of the dialog

    addComponentListener(new ComponentAdapter() {
      public void componentMoved(ComponentEvent e) {
        x = getX();
        y = getY();
      }
    });

// Remember the location of the dialog when closed

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        writeLocation();
      }
    });

    readLocation();

    // pack runs after setLocation and changes only the size, so the restored position stays.
    setLocation(x, y);
    pack();
  }

  private boolean createScoreFile() {
  boolean created = false;
    try {
      // createNewFile returns false when the file already exists, leaving its contents for
      // readScores.
      if (JMines.getScoreFile().createNewFile()) {
        // Writing an empty object stream gives the file a valid header, so an ObjectInputStream
        // opened on it later does not fail at construction.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(JMines.getScoreFile()));
        out.close();
        created = true;
      }
    }
    catch (IOException e) {
      System.err.println(e.toString());
    }
    return created;
  }

// Methods

  final void initScores() {
    for (int i = 0; i < 3; i++) {
      // Default entries carry the maximum time, so a finished game under that time counts as a
      // best score.
      score[i] = new Score(i, JMines.MAX_TIME, "anonymous");
    }
  }

  private void readScores() {
    // Defaults are set first, so a slot that cannot be read still holds a usable Score rather than
    // null.
    initScores();
    // Both streams are closed on every way out, also when the file is empty or ends early.
    try (FileInputStream file = new FileInputStream(JMines.getScoreFile());
         ObjectInputStream in = new ObjectInputStream(file)) {
      for (int i = 0; i < 3; i++) {
        try {
          // Objects are read in level order, the same order writeScores writes them. A short file
          // ends the loop with an IOException and leaves the remaining slots at their defaults.
          score[i] = (Score)in.readObject();
        }
        catch (ClassNotFoundException e) {
          System.err.println(e.toString());
        }
      }
    }
    catch (IOException e) {
      System.err.println(e.toString());
    }
  }

  final void writeScores() {
    try (FileOutputStream file = new FileOutputStream(JMines.getScoreFile());
         ObjectOutputStream out = new ObjectOutputStream(file)) {
      for (int i = 0; i < 3; i++) {
        // Scores are written in level order after a fresh stream header, matching the order
        // readScores expects.
        out.writeObject(score[i]);
      }
    }
    catch (IOException e) {
      System.err.println(e.toString());
    }
  }

  final void showScores() {
    for (int i = 0; i < 3; i++) {
      panel[i].display(score[i]);
    }
  }

  /**
   * Updates the existing object in place instead of replacing it. The slot for level must already
   * hold a Score, which initScores or readScores ensures.
   */
  void newScore(int level, int seconds, String name) {
    score[level].setLevel(level);
    score[level].setSeconds(seconds);
    score[level].setName(name);
    panel[level].display(score[level]);
    writeScores();
  }

  /**
   * Only a strictly faster time counts. With 120 stored, 119 is a best score but 120 is not. A
   * level at or beyond the array length returns false instead of failing.
   */
  boolean isBestScore(int level, int seconds) {
  boolean best = false;
    if (level < score.length) {
      if (seconds < score[level].getSeconds()) {
        best = true;
      }
    }
    return best;
  }

  private void readLocation() {
    x = JMines.getConfig().read("score.dialog.xpos", x);
    y = JMines.getConfig().read("score.dialog.ypos", y);
  }

  final void writeLocation() {
    JMines.getConfig().write("score.dialog.xpos", x);
    JMines.getConfig().write("score.dialog.ypos", y);
  }

// Inner class allowing easy access to the player scores

  static class Score implements Serializable {

    private int level;
    private int seconds;
    private String name;

    Score(int level, int seconds, String name) {
      this.level = level;
      this.seconds = seconds;
      this.name = name;
    }

// Methods

    int getLevel() {
      return level;
    }
    void setLevel(int level) {
      this.level = level;
    }
    int getSeconds() {
      return seconds;
    }
    void setSeconds(int seconds) {
      this.seconds = seconds;
    }
    String getName() {
      return name;
    }
    void setName(String name) {
      this.name = name;
    }
  }

// Inner class to display a player score

  static class ScorePanel extends JPanel {

    private JLabel level;
    private JLabel seconds;
    private JLabel name;
    private final BestScores scores;

    ScorePanel(BestScores scores) {

      this.scores = scores;

      level = new JLabel();
      seconds = new JLabel();
      name = new JLabel();

      setLayout(new GridLayout(1, 3, 10, 0));
      seconds.setHorizontalAlignment(SwingConstants.RIGHT);
      add(level);
      add(seconds);
      add(name);
    }

    void display(Score score) {
      // Levels outside 0 to 2 leave the previous level text in place.
      switch (score.getLevel()) {
        case 0 :
          level.setText("Beginner :");
          break;
        case 1 :
          level.setText("Intermediate :");
          break;
        case 2 :
          level.setText("Expert :");
          break;
      }
      seconds.setText(score.getSeconds() + " seconds");
      name.setText("by " + score.getName());
    }
  }
}
