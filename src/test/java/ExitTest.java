/*
 * Runs the program in a child JVM whose user.home is a fresh folder. The child moves the window
 * and then leaves by the Exit item or by a window-closing event. The parent then reads the saved
 * bounds and starts the program again in the same folder to see them restored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Exit and closing the window save the window's bounds, which the next start restores. */
public class ExitTest extends JMinesTestSupport {

  @Test
  public void exitAndClosingTheWindowSaveTheBoundsThatTheNextStartRestores() throws Exception {
    for (String way : new String[] {"Exit", "close"}) {
      File folder = Files.createTempDirectory("jmines-home").toFile();
      Process program = new ProcessBuilder(
          new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + folder,
          "-cp", System.getProperty("java.class.path"), "ExitTest", way).inheritIO().start();
      // waitFor returns false if the child still runs after 60 seconds, so a hung exit fails here.
      assertTrue(way, program.waitFor(60, TimeUnit.SECONDS));
      // The child exits with 3 when it cannot place its window, so this also fails when the move
      // never took.
      assertEquals(0, program.exitValue());

      String saved = new String(Files.readAllBytes(new File(folder, ".jmines/jmines.cfg").toPath()));
      for (String entry : new String[] {"mainframe.xpos=40;", "mainframe.ypos=30;",
                                        "mainframe.width=300;", "mainframe.height=350;"})
        assertTrue(way + " " + saved, saved.contains(entry));
      start(folder);
      assertEquals(new Rectangle(40, 30, 300, 350), JMines.getMainFrame().getBounds());
      closeWindows();
    }
  }

  /** The program that the test ends: the user moves and sizes the window, then leaves. */
  public static void main(String[] args) throws Exception {
    new ExitTest().start(new File(System.getProperty("user.home")));
    MainFrame frame = JMines.getMainFrame();
    try {
      // place throws AssertionError when the window will not stay put; in a child process that
      // would only print, so it becomes a distinct exit code.
      place(frame, new Rectangle(40, 30, 300, 350));
    } catch (AssertionError e) {
      System.exit(3);
    }
    // The Exit item or the window-closing event must do the saving and ending itself; main just
    // returns afterwards.
    onEdt(() -> {
      if (args[0].equals("Exit")) menuItem("Exit").doClick();
      else frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    });
  }
}
