/*
 * Checks the play clock in real time, with one mine at 0,0 on each board. The clock waits for the
 * first uncover, counts about one a second, and starts again from zero after New. Reaching the
 * time limit ends the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/** The play time and the time limit. */
public class TimeTest extends JMinesTestSupport {

  @Before
  public void startProgram() throws Exception {
    start();
    layMines(new int[] {0, 0});
  }

  @Test
  public void playTimeStartsAtTheFirstUncoverAndRunsOneASecondAfterNewGame() throws Exception {
    // No tile is open yet, so the clock must not have started.
    Thread.sleep(1200);
    assertEquals(0, JMines.getScoreBoard().getTime());
    leftClick(0, 1);
    Thread.sleep(2500);
    int time = JMines.getScoreBoard().getTime();
    // The one-second window allows for when the first tick fell.
    assertTrue("time " + time, time >= 2 && time <= 3);

    onEdt(() -> menuItem("New").doClick());
    layMines(new int[] {0, 0});
    leftClick(0, 1);
    Thread.sleep(3500);
    time = JMines.getScoreBoard().getTime();
    assertTrue("time " + time, time >= 3 && time <= 4);

    onEdt(() -> menuItem("New").doClick());
    // After New with no uncover, the count stays 0.
    Thread.sleep(1200);
    assertEquals(0, JMines.getScoreBoard().getTime());
    assertEquals("  0", lcd(2));
  }

  @Test
  public void reachingTheTimeLimitLosesTheGame() throws Exception {
    leftClick(0, 1);
    // The private time field is set just below the limit so the loss comes within a few seconds.
    Field time = ScoreBoard.class.getDeclaredField("time");
    time.setAccessible(true);
    time.setInt(JMines.getScoreBoard(), 997);

    waitFor(JMines::isGameOver, 4000);
    assertEquals("Time has elapsed! Game over...", status());
    assertEquals("999", lcd(2));
    assertEquals("eatme", iconName(JMines.getScoreBoard().getButton()));
    // The mine is shown as it is after any loss.
    assertEquals(51, tile(0, 0).getState());
    Thread.sleep(1200);
    // The clock stays at 999 after the game ends.
    assertEquals(999, JMines.getScoreBoard().getTime());
  }
}
