import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JMenuBar;

import org.junit.Test;

/** The first start. */
public class StartTest extends JMinesTestSupport {

  @Test
  public void firstStartMakesTheSettingsAndShowsABeginnerBoard() throws Exception {
    start();

    assertTrue(new File(home, ".jmines/jmines.cfg").isFile());
    assertTrue(cfg().startsWith("# This is a generated file, do not edit."));
    assertTrue(JMines.getMainFrame().isShowing());
    assertEquals("JMines", JMines.getMainFrame().getTitle());
    JMenuBar bar = JMines.getMainFrame().getJMenuBar();
    assertEquals("Game", bar.getMenu(0).getText());
    assertEquals("Help", bar.getMenu(1).getText());
    assertEquals(9, JMines.getGamePanel().getRows());
    assertEquals(9, JMines.getGamePanel().getCols());
    assertEquals(81, JMines.getGamePanel().getComponentCount());
    assertEquals(10, countMines());
    assertEquals(" 10", lcd(0));
    assertEquals("  0", lcd(2));
    assertEquals("thinking", iconName(JMines.getScoreBoard().getButton()));
    assertEquals("Welcome to JMines", status());
  }
}
