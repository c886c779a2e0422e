/*
 * Checks the three fixed levels and the custom level dialog. Each level choice must resize the
 * board, lay its mines, fit the window and save its number. The dialog's three fields are verified
 * one by one: a refused value turns red and blocks OK, while Cancel leaves the board and settings
 * alone. Reopening the dialog shows the current values at its saved place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/** The fixed and the custom levels. */
public class LevelTest extends JMinesTestSupport {

  @Before
  public void startProgram() throws Exception {
    start();
  }

  @Test
  public void eachLevelSwitchesTheBoardFitsTheWindowAndIsSaved() throws Exception {
    // Each row of sizes is rows, cols and mines for the level at the same index.
    String[] levels = {"Intermediate", "Expert", "Beginner"};
    int[][] sizes = {{16, 16, 40}, {16, 30, 99}, {9, 9, 10}};
    for (int n = 0; n < 3; n++) {
      choose(levels[n]);
      assertEquals(sizes[n][0], JMines.getGamePanel().getRows());
      assertEquals(sizes[n][1], JMines.getGamePanel().getCols());
      assertEquals(sizes[n][0] * sizes[n][1], JMines.getGamePanel().getComponentCount());
      assertEquals(sizes[n][2], countMines());
      // The mines-left display pads to three characters, e.g. 40 shows as " 40".
      assertEquals(String.format("%3d", sizes[n][2]), lcd(0));
      // The frame must be resized to its preferred size after the board changes.
      assertEquals(JMines.getMainFrame().getPreferredSize(), JMines.getMainFrame().getSize());
      // The saved number is 1, 2 and 0 for Intermediate, Expert and Beginner: n=0 gives (0+1)%3=1
      // and n=2 gives 3%3=0.
      assertTrue(cfg().contains("game.level=" + (n + 1) % 3 + ";"));
    }
  }

  /** Opens the dialog and waits, as a user does, until it takes the keyboard and shows its values. */
  static CustomLevelDialog openCustomLevel() throws Exception {
    choose("Custom...");
    CustomLevelDialog dialog = (CustomLevelDialog) waitForDialog("Custom level");
    // Keyboard focus arrives after the dialog shows; until it does, the fields may not hold their
    // values yet.
    waitFor(dialog::isActive, 5000);
    // Flushes events queued behind the activation.
    onEdt(() -> { });
    return dialog;
  }

  @Test
  public void customLevelChecksItsFieldsAndSwitchesOnOk() throws Exception {
    CustomLevelDialog dialog = openCustomLevel();
    assertEquals("9", dialog.rowsField.getText());
    JTextField rows = dialog.rowsField;
    onEdt(() -> rows.setText("17"));
    boolean[] yields = new boolean[1];
    // shouldYieldFocus runs the verifier as a focus change would; the value 17 is above the row
    // limit, so focus stays and the field turns red.
    onEdt(() -> yields[0] = rows.getInputVerifier().shouldYieldFocus(rows));
    assertFalse(yields[0]);
    assertEquals(Color.red, rows.getBackground());

    // A user's press on OK while a field is refused applies nothing and leaves the dialog open.
    String saved = cfg();
    GamePanel board = JMines.getGamePanel();
    // Rows is valid again, but 5 mines is too few, so the mines field is the one refused.
    onEdt(() -> { rows.setText("9"); dialog.minesField.setText("5"); });
    JButton ok = find(dialog, JButton.class, "OK");
    mouse(ok, MouseEvent.MOUSE_PRESSED, LEFT, MouseEvent.BUTTON1);
    mouse(ok, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1);
    assertTrue(dialog.isShowing());
    assertEquals(Color.red, dialog.minesField.getBackground());
    assertEquals(saved, cfg());
    assertSame(board, JMines.getGamePanel());

    onEdt(() -> {
      rows.setText("12");
      // Re-verifying rows clears the red left from the refused 17, as checked below.
      rows.getInputVerifier().shouldYieldFocus(rows);
      dialog.colsField.setText("20");
      dialog.minesField.setText("30");
    });
    // The dialog is placed at a known spot so OK can be checked to save level.dialog.xpos.
    place(dialog, new Rectangle(50, 60, dialog.getWidth(), dialog.getHeight()));
    assertTrue(rows.getBackground() != Color.red);
    click(dialog, "OK");
    assertFalse(dialog.isShowing());
    assertTrue(cfg().contains("game.custom.rows=12;"));
    assertTrue(cfg().contains("game.custom.cols=20;"));
    assertTrue(cfg().contains("game.custom.mines=30;"));
    // A custom game is saved as level 3.
    assertTrue(cfg().contains("game.level=3;"));
    assertTrue(cfg().contains("level.dialog.xpos=50;"));
    assertEquals(12, JMines.getGamePanel().getRows());
    assertEquals(20, JMines.getGamePanel().getCols());
    assertEquals(30, countMines());
    assertEquals(" 30", lcd(0));

    openCustomLevel();
    // Cancel must drop this edit: the board keeps 12 rows.
    onEdt(() -> rows.setText("15"));
    click(dialog, "Cancel");
    assertFalse(dialog.isShowing());
    assertEquals(12, JMines.getGamePanel().getRows());
    openCustomLevel();
    // Reopening refills the fields from the current game, replacing the cancelled 15 with 12.
    waitFor(() -> rows.getText().equals("12"), 2000);
    assertEquals(50, dialog.getX());
    assertEquals(60, dialog.getY());
    click(dialog, "Cancel");
  }

  @Test
  public void customFieldBoundsNumbersAndMinesThatFit() throws Exception {
    CustomLevelDialog dialog = openCustomLevel();
    // Each case is a field, its text and whether it is accepted: rows 9 to 16, cols 9 to 30, and
    // on a 9 by 9 board mines 10 to 81. Empty text and notations such as 1e2 are refused.
    Object[][] cases = {
      {dialog.rowsField, "8", false}, {dialog.rowsField, "9", true},
      {dialog.rowsField, "16", true}, {dialog.rowsField, "17", false},
      {dialog.rowsField, "x", false},
      {dialog.colsField, "8", false}, {dialog.colsField, "9", true},
      {dialog.colsField, "30", true}, {dialog.colsField, "31", false},
      {dialog.colsField, "", false},
      {dialog.minesField, "9", false}, {dialog.minesField, "10", true},
      {dialog.minesField, "81", true}, {dialog.minesField, "82", false},
      {dialog.minesField, "1e2", false}};
    for (Object[] c : cases) {
      JTextField field = (JTextField) c[0];
      boolean[] ok = new boolean[1];
      onEdt(() -> {
        // Rows and cols are reset on every case, so the mines limit is always judged against 9 by
        // 9 = 81 tiles.
        dialog.rowsField.setText("9");
        dialog.colsField.setText("9");
        field.setText((String) c[1]);
        // verify is called directly so the check has no effect on focus or colour.
        ok[0] = field.getInputVerifier().verify(field);
      });
      assertEquals(c[1].toString(), c[2], ok[0]);
    }
    click(dialog, "Cancel");
  }
}
