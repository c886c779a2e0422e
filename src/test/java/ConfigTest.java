/*
 * Checks the key=value; settings store. A rewrite replaces a key's one line even when another key
 * is its prefix, and a missing key reads as the caller's default. When the write fails, the file
 * keeps its old text and the failed entry goes to jmines.dmp.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The settings file. */
public class ConfigTest extends JMinesTestSupport {

  @Test
  public void oneLinePerKeyDefaultsForMissingKeysAndFailedWritesDumped() throws Exception {
    start();
    Config config = JMines.getConfig();
    config.write("game.custom.rows", 12);
    config.write("game.custom", 5);
    config.write("game.custom.rows", 14);
    config.write("flag", false);

    assertEquals(14, config.read("game.custom.rows", 0));
    assertEquals(5, config.read("game.custom", 0));
    assertEquals(7, config.read("game.custom.cols", 7));
    assertFalse(config.read("flag", true));
    assertTrue(config.read("missing", true));
    String cfg = cfg();
    // The first and last match are at the same index only if the key appears once.
    assertEquals(cfg.indexOf("game.custom.rows="), cfg.lastIndexOf("game.custom.rows="));
    assertTrue(cfg.contains("game.custom.rows=14;"));

    // A folder where the temporary file should go makes the write fail.
    assertTrue(new File(home, ".jmines/jmines.tmp").mkdir());
    // The temporary file cannot be made here, so this write fails: the value does not read back,
    // the settings file is unchanged, and the entry lands in the dump file.
    config.write("game.level", 2);
    assertEquals(0, config.read("game.level", 0));
    assertEquals(cfg, cfg());
    assertEquals("game.level=2;", new String(Files.readAllBytes(
        new File(home, ".jmines/jmines.dmp").toPath())).trim());
  }
}
