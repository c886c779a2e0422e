import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;

/**
 * Starts JMines as a user does, with user.home at a fresh folder, and drives it through its own
 * menus, buttons and mouse handlers.
 */
abstract class JMinesTestSupport {

  /**
   * Modifier masks, passed with the separate button number (BUTTON1 or BUTTON3) that each event
   * also carries.
   */
  static final int LEFT = MouseEvent.BUTTON1_DOWN_MASK;
  static final int RIGHT = MouseEvent.BUTTON3_DOWN_MASK;

  File home;

  File start() throws Exception {
    return start(Files.createTempDirectory("jmines-home").toFile());
  }

  File start(File folder) throws Exception {
    home = folder;
    // Set before main, so the settings folder is made under this folder.
    System.setProperty("user.home", home.getPath());
    // Keeps the real pointer off the windows, so only the test's own mouse events reach them.
    new Robot().mouseMove(Toolkit.getDefaultToolkit().getScreenSize().width - 1,
                          Toolkit.getDefaultToolkit().getScreenSize().height - 1);
    JMines.main(new String[0]);
    // The empty call waits until the events queued by the start have run, so the window is built
    // before the test looks at it.
    onEdt(() -> { });
    return home;
  }

  @After
  public void closeWindows() throws Exception {
    // The guard lets this run after a test whose start never built a score board.
    if (JMines.getScoreBoard() != null) JMines.getScoreBoard().stopClock();
    // Disposes every window, dialogs too, so the next test starts with none.
    onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
  }

  static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  static Tile tile(int i, int j) {
    GamePanel panel = JMines.getGamePanel();
    // Tiles are the panel's children in row order, e.g. row 2, column 3 on 9 columns is child 21.
    return (Tile) panel.getComponent(i * panel.getCols() + j);
  }

  /** Puts the mines on the given tiles of a fresh board, and none elsewhere. */
  static void layMines(int[]... at) throws Exception {
    onEdt(() -> {
      // The board is cleared first and the counts are worked out last, so they match the mines
      // laid here.
      JMines.getGamePanel().initTiles();
      for (int[] m : at) tile(m[0], m[1]).setMine(true);
      JMines.getGamePanel().countSurroundingMines();
    });
  }

  static void mouse(Component c, int id, int modifiers, int button, int clicks, boolean popup)
      throws Exception {
    // The event lands at 5,5 inside the component.
    onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, 5, 5,
                                               clicks, popup, button)));
  }

  static void mouse(Component c, int id, int modifiers, int button) throws Exception {
    mouse(c, id, modifiers, button, 1, false);
  }

  /** The pointer enters the tile, presses and releases one button, and moves away. */
  static void press(Tile t, int mask, int button) throws Exception {
    // The full sequence a real click makes; the exit leaves no tile under the pointer for the next
    // step.
    mouse(t, MouseEvent.MOUSE_ENTERED, 0, MouseEvent.NOBUTTON);
    mouse(t, MouseEvent.MOUSE_PRESSED, mask, button);
    mouse(t, MouseEvent.MOUSE_RELEASED, 0, button);
    mouse(t, MouseEvent.MOUSE_EXITED, 0, MouseEvent.NOBUTTON);
  }

  static void leftClick(int i, int j) throws Exception {
    press(tile(i, j), LEFT, MouseEvent.BUTTON1);
  }

  static void rightClick(int i, int j) throws Exception {
    press(tile(i, j), RIGHT, MouseEvent.BUTTON3);
  }

  static int countMines() {
    int n = 0;
    for (int i = 0; i < JMines.getGamePanel().getRows(); i++)
      for (int j = 0; j < JMines.getGamePanel().getCols(); j++)
        if (tile(i, j).isMine()) n++;
    return n;
  }

  /** What an LCD display shows: 0 the mines left, 2 the play time; a blank digit is a space. */
  static String lcd(int display) {
    StringBuilder text = new StringBuilder();
    for (Component digit : ((Container) JMines.getScoreBoard().getComponent(display)).getComponents()) {
      String name = iconName((JLabel) digit);
      // Other icon names are digits and are used as they stand.
      text.append(name.equals("blank") ? " " : name.equals("minus") ? "-" : name);
    }
    return text.toString();
  }

  static String iconName(Object component) {
    Object icon = component instanceof JLabel ? ((JLabel) component).getIcon()
                                              : ((AbstractButton) component).getIcon();
    String url = ((ImageIcon) icon).getDescription();
    // Drops the folder and the last four characters, e.g. "a/b/eatme.png" gives "eatme".
    return url.substring(url.lastIndexOf('/') + 1, url.length() - 4);
  }

  static String status() {
    // The first child of the status bar holds the message; its text is null when no message is
    // shown.
    return ((JLabel) JMines.getStatusBar().getComponent(0)).getText();
  }

  String cfg() throws Exception {
    return new String(Files.readAllBytes(new File(home, ".jmines/jmines.cfg").toPath()));
  }

  static JMenuItem menuItem(String text) {
    JMenuBar bar = JMines.getMainFrame().getJMenuBar();
    for (int m = 0; m < bar.getMenuCount(); m++) {
      JMenu menu = bar.getMenu(m);
      // A top menu is matched by its own text before its items, and items of submenus are not
      // searched.
      if (menu.getText().equals(text)) return menu;
      for (Component item : menu.getMenuComponents())
        if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(text))
          return (JMenuItem) item;
    }
    throw new AssertionError("no menu item " + text);
  }

  /** Chooses a menu item; a modal dialog that it opens is left to the test. */
  static void choose(String text) throws Exception {
    // invokeLater, because a modal dialog would keep invokeAndWait from returning until it closes.
    // The empty call then waits for the click to be handled.
    SwingUtilities.invokeLater(() -> menuItem(text).doClick());
    onEdt(() -> { });
  }

  static Dialog waitForDialog(String title) throws Exception {
    waitFor(() -> showingDialog(title) != null, 5000);
    return showingDialog(title);
  }

  /** The showing dialog with the given title, or null. */
  static Dialog showingDialog(String title) {
    for (Window w : Window.getWindows())
      if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
        return (Dialog) w;
    return null;
  }

  /** The first component of the given type under c whose text is the given text (any text if null). */
  static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component child : c.getComponents()) {
      // Depth first, in child order, so a match on a container comes before anything inside it.
      if (type.isInstance(child) && (text == null || text.equals(textOf(child)))) return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  private static String textOf(Component c) {
    return c instanceof AbstractButton ? ((AbstractButton) c).getText()
         : c instanceof JLabel ? ((JLabel) c).getText() : null;
  }

  static void click(Container c, String button) throws Exception {
    AbstractButton b = find(c, AbstractButton.class, button);
    assertNotNull(button, b);
    onEdt(b::doClick);
  }

  /**
   * Moves a window as a user does, until the window's own move and resize events tell the new
   * bounds: without a window manager, the first placement of a window that just appeared can undo
   * a move, and a repeated move to the same place brings no event.
   */
  static void place(Window window, Rectangle bounds) throws Exception {
    // The position starts at -1,-1 so it cannot equal a target until a move event reports one.
    Rectangle told = new Rectangle(-1, -1, window.getWidth(), window.getHeight());
    ComponentAdapter watch = new ComponentAdapter() {
      public void componentMoved(ComponentEvent e) { told.setLocation(window.getLocation()); }
      public void componentResized(ComponentEvent e) { told.setSize(window.getSize()); }
    };
    onEdt(() -> window.addComponentListener(watch));
    for (int tries = 0; tries < 50 && !told.equals(bounds); tries++) {
      // A one pixel shift on odd tries makes every try a new position, so each brings an event;
      // the even tries set the target itself.
      int shift = tries % 2;
      onEdt(() -> window.setBounds(bounds.x + shift, bounds.y + shift, bounds.width, bounds.height));
      // With 50 tries of 200 ms, a window gets about 10 seconds to settle.
      Thread.sleep(200);
      onEdt(() -> { });
    }
    onEdt(() -> window.removeComponentListener(watch));
    if (!told.equals(bounds)) fail("the window does not stay at " + bounds);
  }

  static void waitFor(BooleanSupplier condition, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean()) {
      // The condition gets one last check at each poll before the time runs out; polls come every
      // 20 ms.
      if (System.currentTimeMillis() > end) fail("timed out");
      Thread.sleep(20);
    }
  }
}
