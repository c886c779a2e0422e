/*
 * Wins a beginner game with known mines, records the best time and checks it after a fresh start
 * in the same folder. Clearing scores must also persist: every level then shows 999 seconds by
 * anonymous. The final test checks which times count as best.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

/** The win and the best scores. */
public class WinAndScoresTest extends JMinesTestSupport {

  /**
   * Ten mines: all of row 0 plus 1,0, so everything else opens in one empty region.
   */
  static final int[][] MINES = {{0, 0}, {0, 1}, {0, 2}, {0, 3}, {0, 4}, {0, 5}, {0, 6}, {0, 7},
                                {0, 8}, {1, 0}};

  @Test
  public void aWinRecordsTheBestTimeWhichIsShownAfterTheNextStart() throws Exception {
    File folder = start();
    // A user who lost starts a new game at once, then wins it.
    layMines(MINES);
    leftClick(0, 0);
    onEdt(() -> JMines.getScoreBoard().getButton().doClick());

    layMines(MINES);
    // Opening 8,8 spreads over every safe tile; flagging each of the ten mines then brings the
    // best-score prompt.
    leftClick(8, 8);
    for (int[] m : MINES) rightClick(m[0], m[1]);
    Dialog prompt = waitForDialog("This is a Best Score!");
    assertEquals("Congrats, You win!", status());
    assertEquals("thumbsup", iconName(JMines.getScoreBoard().getButton()));
    JTextField name = find(prompt, JTextField.class, null);
    // The prompt offers the system user name as the default.
    assertEquals(System.getProperty("user.name"), name.getText());
    onEdt(() -> name.setText("Tester"));
    click(prompt, "OK");
    // The pause gives a second prompt time to appear, if the win were handled twice.
    Thread.sleep(700);
    assertNull("asked twice", showingDialog("This is a Best Score!"));
    int time = JMines.getScoreBoard().getTime();
    Thread.sleep(1000);
    // The clock must be stopped after the win.
    assertEquals(time, JMines.getScoreBoard().getTime());

    // The windows are closed and the program restarted in the same folder, so the score shown must
    // come from disk.
    closeWindows();
    start(folder);
    choose("Best scores");
    Dialog scores = waitForDialog("Fastest Mine Sweepers");
    assertTrue(find(scores, JLabel.class, "by Tester") != null);
    assertTrue(find(scores, JLabel.class, time + " seconds") != null);
  }

  @Test
  public void clearScoresIsSavedAndAStartWithNoScoresWorks() throws Exception {
    File folder = start();
    closeWindows();
    start(folder);
    // A score is added directly so there is something to clear.
    JMines.getBestScores().newScore(1, 42, "Tester");

    choose("Best scores");
    Dialog scores = waitForDialog("Fastest Mine Sweepers");
    assertTrue(find(scores, JLabel.class, "42 seconds") != null);
    click(scores, "Clear scores");
    // The dialog is placed so that Close can be checked to save score.dialog.xpos and ypos.
    place(scores, new Rectangle(70, 80, scores.getWidth(), scores.getHeight()));
    click(scores, "Close");
    assertFalse(scores.isShowing());
    assertTrue(cfg().contains("score.dialog.xpos=70;"));
    assertTrue(cfg().contains("score.dialog.ypos=80;"));

    closeWindows();
    start(folder);
    choose("Best scores");
    Dialog again = waitForDialog("Fastest Mine Sweepers");
    assertEquals(70, again.getX());
    // After the restart, the cleared score must not come back.
    assertTrue(find(again, JLabel.class, "42 seconds") == null);
    for (String level : new String[] {"Beginner :", "Intermediate :", "Expert :"}) {
      JPanel row = (JPanel) find(again, JLabel.class, level).getParent();
      assertEquals("999 seconds", ((JLabel) row.getComponent(1)).getText());
      assertEquals("by anonymous", ((JLabel) row.getComponent(2)).getText());
    }
  }

  @Test
  public void onlyAFasterTimeOnAFixedLevelIsBest() throws Exception {
    start();
    BestScores scores = JMines.getBestScores();
    scores.newScore(0, 50, "Tester");
    assertTrue(scores.isBestScore(0, 49));
    // A tie does not count: only a time below the stored 50 is best.
    assertFalse(scores.isBestScore(0, 50));
    assertTrue(scores.isBestScore(2, 998));
    // Level 3, the number saved for a custom game, does not take even a time of 1.
    assertFalse(scores.isBestScore(3, 1));
  }
}
