/*
 * Drives the About dialog, the menu help text and the status bar clock through their own buttons
 * and mouse events. Each test starts from a fresh settings folder. The tests check what the user
 * sees and the keys each action writes to the settings file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Test;

/** The About dialog, and the status bar and its clock. */
public class DialogsAndStatusTest extends JMinesTestSupport {

  @Before
  public void startProgram() throws Exception {
    start();
  }

  @Test
  public void aboutShowsItsTabsAndTheReadmeAndSavesItsBounds() throws Exception {
    choose("About JMines...");
    Dialog about = waitForDialog("About JMines");
    String title = find(about, JLabel.class, null).getText();
    // The heading must name the running system and Java version, read at test time.
    assertTrue(title, title.contains(System.getProperty("os.name")));
    assertTrue(title, title.contains("Java " + System.getProperty("java.version")));
    JTabbedPane tabs = find(about, JTabbedPane.class, null);
    assertEquals(3, tabs.getTabCount());
    assertEquals("About", tabs.getTitleAt(0));
    assertEquals("Author", tabs.getTitleAt(1));
    assertEquals("Readme", tabs.getTitleAt(2));
    try (InputStream doc = getClass().getClassLoader().getResourceAsStream("jmines.doc")) {
      // The Readme tab shows the bundled jmines.doc resource exactly, decoded as UTF-8.
      assertEquals(new String(doc.readAllBytes(), StandardCharsets.UTF_8),
                   find(about, JTextArea.class, null).getText());
    }

    // The dialog is moved to known bounds first, so that closing it can be checked to save exactly
    // these four values.
    place(about, new Rectangle(30, 40, 600, 400));
    click(about, "Close");
    assertFalse(about.isShowing());
    for (String entry : new String[] {"about.dialog.xpos=30;", "about.dialog.ypos=40;",
                                      "about.dialog.width=600;", "about.dialog.height=400;"})
      assertTrue(entry, cfg().contains(entry));
  }

  @Test
  public void menusShowTheirHelpTextWhileHovered() throws Exception {
    String[][] cases = {{"Game", "Menus related to games"}, {"New", "Start a new game"},
                        {"Beginner", "Switch to beginner level"}};
    // Each pair is a menu or item text and the help it must show; entering sets the status, and
    // leaving clears it to null.
    for (String[] c : cases) {
      mouse(menuItem(c[0]), MouseEvent.MOUSE_ENTERED, 0, MouseEvent.NOBUTTON);
      assertEquals(c[1], status());
      mouse(menuItem(c[0]), MouseEvent.MOUSE_EXITED, 0, MouseEvent.NOBUTTON);
      assertNull(status());
    }
  }

  @Test
  public void statusBarClockIsShownAndSwitchesToTheDate() throws Exception {
    StatusBar bar = JMines.getStatusBar();
    assertFalse(bar.clock.isVisible());
    // A right press with the popup-trigger flag set is what opens the status bar's menu.
    mouse(bar, MouseEvent.MOUSE_PRESSED, RIGHT, MouseEvent.BUTTON3, 1, true);
    JPopupMenu popup = bar.popup;
    assertTrue(popup.isVisible());
    click(popup, "Show clock");
    assertTrue(bar.clock.isVisible());
    assertTrue(cfg().contains("clock.visible=true;"));

    // A double click on the clock switches it from the time to the full date, and the mode is
    // saved as false.
    mouse(bar.clock, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON1, 2, false);
    assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()), bar.clock.getText());
    assertTrue(cfg().contains("clock.timemode=false;"));
  }
}
