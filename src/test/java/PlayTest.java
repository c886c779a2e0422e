/*
 * Plays on boards whose mines are laid by hand, sending the tiles the same mouse events a user
 * makes. Each test checks tile states, neighbour counts, the LCD displays, the face icon and the
 * status text. It covers uncovering, the right-click cycle, two-button chords, losing, and new
 * games. It also checks counts on random boards and the counter's formatting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/** Playing on the board, and the rules beneath them. */
public class PlayTest extends JMinesTestSupport {

  @Before
  public void startProgram() throws Exception {
    start();
  }

  @Test
  public void uncoverShowsTheCountAndOpensAroundAnEmptyTile() throws Exception {
    // Tile 0,1 lies between both mines, so its count is 2.
    layMines(new int[] {0, 0}, new int[] {0, 2});

    leftClick(0, 1);
    assertEquals(50, tile(0, 1).getState());
    assertEquals(2, tile(0, 1).getCount());
    // A tile with a nonzero count opens alone; the far corner stays in the starting state 10.
    assertEquals(10, tile(8, 8).getState());

    leftClick(8, 8);
    assertEquals(50, tile(8, 8).getState());
    // 8,8 has no mines near it, so the opening spreads across the empty area up to 1,1 but stops
    // short of the mines.
    assertEquals(50, tile(1, 1).getState());
    assertEquals(10, tile(0, 0).getState());
    assertEquals(10, tile(0, 2).getState());
    assertFalse(JMines.isGameOver());
  }

  @Test
  public void flagAndMarkCycleWithMarksOnThenOff() throws Exception {
    layMines(new int[] {0, 0});

    // Right clicks cycle 10, 12, 13 and back to 10; only state 12 takes one from the mines-left
    // display, 10 to 9.
    rightClick(4, 4);
    assertEquals(12, tile(4, 4).getState());
    assertEquals("  9", lcd(0));
    rightClick(4, 4);
    assertEquals(13, tile(4, 4).getState());
    assertEquals(" 10", lcd(0));
    rightClick(4, 4);
    assertEquals(10, tile(4, 4).getState());

    // With marks turned off, the cycle skips 13 and goes 10, 12, 10.
    choose("Marks (?)");
    assertFalse(JMines.useMarks());
    assertTrue(cfg().contains("game.usemarks=false;"));
    rightClick(4, 4);
    assertEquals(12, tile(4, 4).getState());
    rightClick(4, 4);
    assertEquals(10, tile(4, 4).getState());
  }

  @Test
  public void flaggedTilesIgnoreClicksAndMarkedTilesOpen() throws Exception {
    layMines(new int[] {0, 0}, new int[] {1, 1});
    rightClick(0, 0);
    // The left click on the right-clicked mine is ignored, so the game goes on.
    leftClick(0, 0);
    assertEquals(12, tile(0, 0).getState());
    assertFalse(JMines.isGameOver());

    rightClick(0, 1);
    rightClick(0, 1);
    assertEquals(13, tile(0, 1).getState());
    // A tile in state 13 still opens on a left click.
    leftClick(0, 1);
    assertEquals(50, tile(0, 1).getState());
  }

  @Test
  public void chordPreviewsThenOpensTheNeighbours() throws Exception {
    // Tile 4,4 has the one mine at 3,3 next to it, and that mine is right-clicked into state 12
    // first.
    layMines(new int[] {3, 3});
    rightClick(3, 3);
    leftClick(4, 4);
    Tile centre = tile(4, 4);
    mouse(centre, MouseEvent.MOUSE_ENTERED, 0, MouseEvent.NOBUTTON);

    mouse(centre, MouseEvent.MOUSE_PRESSED, LEFT, MouseEvent.BUTTON1);
    // Pressing right while left is held previews the chord: covered neighbours show 11, and the 12
    // tile is left alone.
    mouse(centre, MouseEvent.MOUSE_PRESSED, LEFT | RIGHT, MouseEvent.BUTTON3);
    assertEquals(11, tile(5, 5).getState());
    assertEquals(11, tile(3, 4).getState());
    assertEquals(12, tile(3, 3).getState());
    // Letting go of right first undoes the preview without opening anything.
    mouse(centre, MouseEvent.MOUSE_RELEASED, LEFT, MouseEvent.BUTTON3);
    assertEquals(10, tile(5, 5).getState());
    assertEquals(10, tile(3, 4).getState());
    mouse(centre, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1);

    mouse(centre, MouseEvent.MOUSE_PRESSED, LEFT, MouseEvent.BUTTON1);
    mouse(centre, MouseEvent.MOUSE_PRESSED, LEFT | RIGHT, MouseEvent.BUTTON3);
    // Letting go of left while right is still held carries out the chord: the eight neighbours
    // open except the 12 tile, and the game goes on.
    mouse(centre, MouseEvent.MOUSE_RELEASED, RIGHT, MouseEvent.BUTTON1);
    for (int i = 3; i <= 5; i++)
      for (int j = 3; j <= 5; j++)
        if (i != 3 || j != 3) assertEquals(50, tile(i, j).getState());
    assertEquals(12, tile(3, 3).getState());
    assertFalse(JMines.isGameOver());
  }

  @Test
  public void uncoveringAMineLosesTheGame() throws Exception {
    layMines(new int[] {0, 0}, new int[] {0, 1}, new int[] {8, 0});
    // 8,8 holds no mine, so after the loss it shows 53; the other unfound mines show 51, and the
    // clicked one 52.
    rightClick(8, 8);
    // Uncovering 1,2 first starts the clock, so the check that time stops means something.
    leftClick(1, 2);
    leftClick(0, 0);

    assertTrue(JMines.isGameOver());
    assertEquals(52, tile(0, 0).getState());
    assertEquals(51, tile(0, 1).getState());
    assertEquals(51, tile(8, 0).getState());
    assertEquals(53, tile(8, 8).getState());
    assertEquals("eatme", iconName(JMines.getScoreBoard().getButton()));
    assertEquals("Sorry, Game over...", status());
    int time = JMines.getScoreBoard().getTime();
    // The play time must stay frozen after the loss.
    Thread.sleep(1200);
    assertEquals(time, JMines.getScoreBoard().getTime());
    // Clicks after the game ends change nothing.
    leftClick(5, 0);
    assertEquals(10, tile(5, 0).getState());
  }

  @Test
  public void newGameFromTheMenuAndTheFaceButton() throws Exception {
    // Both ways to start a new game must reset every tile, lay 10 mines, and reset both displays
    // and the status.
    for (Runnable newGame : new Runnable[] {
        () -> menuItem("New").doClick(), () -> JMines.getScoreBoard().getButton().doClick()}) {
      layMines(new int[] {0, 0});
      rightClick(8, 8);
      leftClick(0, 0);
      assertEquals("Sorry, Game over...", status());

      onEdt(newGame);
      assertFalse(JMines.isGameOver());
      for (int i = 0; i < 9; i++)
        for (int j = 0; j < 9; j++) assertEquals(10, tile(i, j).getState());
      assertEquals(10, countMines());
      assertEquals(" 10", lcd(0));
      assertEquals("  0", lcd(2));
      assertNull(status());
    }
  }

  @Test
  public void neighbourCountsAtCornersEdgesAndInside() throws Exception {
    // A fixed seed keeps the random boards the same on every run; about one tile in three gets a
    // mine.
    Random random = new Random(7);
    for (String level : new String[] {"Beginner", "Expert"}) {
      choose(level);
      int rows = JMines.getGamePanel().getRows();
      int cols = JMines.getGamePanel().getCols();
      for (int round = 0; round < 5; round++) {
        onEdt(() -> {
          JMines.getGamePanel().initTiles();
          for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++) tile(i, j).setMine(random.nextInt(3) == 0);
          JMines.getGamePanel().countSurroundingMines();
        });
        for (int i = 0; i < rows; i++)
          for (int j = 0; j < cols; j++) {
            int expected = 0;
            // The neighbour window is clamped to the board: at corner 0,0 only rows 0..1 and cols
            // 0..1 are seen, which gives three neighbours.
            for (int a = Math.max(0, i - 1); a <= Math.min(rows - 1, i + 1); a++)
              for (int b = Math.max(0, j - 1); b <= Math.min(cols - 1, j + 1); b++)
                if ((a != i || b != j) && tile(a, b).isMine()) expected++;
            assertEquals(level + " " + i + "," + j, expected, tile(i, j).getCount());
          }
      }
    }
  }

  @Test
  public void counterPadsShowsTheMinusSignAndCutsLongText() throws Exception {
    ScoreBoard board = JMines.getScoreBoard();
    onEdt(() -> board.setScore(7));
    assertEquals("  7", lcd(0));
    onEdt(() -> board.setScore(-5));
    assertEquals(" -5", lcd(0));
    onEdt(() -> board.setScore(1234));
    // Text longer than three characters keeps its first three, so 1234 shows as "123".
    assertEquals("123", lcd(0));
  }
}
