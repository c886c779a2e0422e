/*
 * Stores integer and boolean settings as lines of the form id=value; in a text file. A read scans
 * for the first line that starts with the id followed by '=', and falls back to the caller's
 * default when the file, the entry or the value is missing or malformed. A write copies every
 * other line to the temporary file, appends the new entry, then replaces the settings file by
 * deleting and renaming. If anything throws during a write, the entry goes to the dump file
 * instead.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

final class Config {

  File cfgFile;
  File tmpFile;
  File dmpFile;

  Config(File src, File tmp, File dmp) {
    cfgFile = src;
    tmpFile = tmp;
    dmpFile = dmp;
  }

// Methods

  int read(String id, int defaultValue) {
  int result = defaultValue;
    // The reader is closed even when a malformed entry makes the parse throw.
    try (BufferedReader in = new BufferedReader(new FileReader(cfgFile))) {
      String line;
      boolean eof = false;
      do {
        line = in.readLine();
        if (line == null) {
          eof = true;
        }
        else {
          if (line.startsWith(id + '=')) {
            // The value lies between the first '=' and the first ';', so score.dialog.xpos=120;
            // yields 120. Appending '=' to the id keeps an id such as x from matching a line for
            // xpos.
            int begin = line.indexOf('=') + 1;
            int end = line.indexOf(';');
            result = Integer.parseInt(line.substring(begin, end));
            break;
          }
        }
      }
      while (!eof);
    }
    catch (Exception e) {
      System.err.println(e.toString());
    }
    return result;
  }

  boolean read(String id, boolean defaultValue) {
  boolean result = defaultValue;
    try (BufferedReader in = new BufferedReader(new FileReader(cfgFile))) {
      String line;
      boolean eof = false;
      do {
        line = in.readLine();
        if (line == null) {
          eof = true;
        }
        else {
          if (line.startsWith(id + '=')) {
            int begin = line.indexOf('=') + 1;
            int end = line.indexOf(';');
            // Boolean.valueOf gives true only for "true" in any letter case. Any other text yields
            // false, not the default.
            result = Boolean.valueOf(line.substring(begin, end)).booleanValue();
            break;
          }
        }
      }
      while (!eof);
    }
    catch (Exception e) {
      System.err.println(e.toString());
    }
    return result;
  }

  void write(String id, int value) {
  String entry = id + '=' + value + ';';
    try {
      BufferedReader in = new BufferedReader(new FileReader(cfgFile));
      BufferedWriter out = new BufferedWriter(new FileWriter(tmpFile));
      String line;
      boolean eof = false;
      do {
        line = in.readLine();
        if (line == null) {
          eof = true;
        }
        else {
          // Dropping every line for this id before appending keeps one entry per id. The updated
          // entry moves to the end of the file.
          if (!line.startsWith(id + '=')) {
            out.write(line, 0, line.length());
            out.newLine();
          }
        }
      }
      while (!eof);
      out.write(entry, 0, entry.length());
      out.close();
      in.close();
      // The settings file is replaced only if it could be deleted. Otherwise it keeps its old
      // content and the temporary file stays behind.
      if (cfgFile.delete()) {
        tmpFile.renameTo(cfgFile);
      }
    }
    catch (Exception e) {
      // A missing settings file makes the FileReader throw, so the value is stored only in the
      // dump file.
      System.err.println(e.toString());
      dump(entry);
    }
  }

  void write(String id, boolean value) {
  String entry = id + '=' + value + ';';
    try {
      BufferedReader in = new BufferedReader(new FileReader(cfgFile));
      BufferedWriter out = new BufferedWriter(new FileWriter(tmpFile));
      String line;
      boolean eof = false;
      do {
        line = in.readLine();
        if (line == null) {
          eof = true;
        }
        else {
          if (!line.startsWith(id + '=')) {
            out.write(line, 0, line.length());
            out.newLine();
          }
        }
      }
      while (!eof);
      out.write(entry, 0, entry.length());
      out.close();
      in.close();
      if (cfgFile.delete()) {
        tmpFile.renameTo(cfgFile);
      }
    }
    catch (Exception e) {
      System.err.println(e.toString());
      dump(entry);
    }
  }

  private void dump(String entry) {
    try {
      // FileWriter truncates the dump file, so it holds only the most recent failed entry.
      BufferedWriter out = new BufferedWriter(new FileWriter(dmpFile));
      out.write(entry, 0, entry.length());
      out.newLine();
      out.close();
    }
    catch (Exception e) {
      System.err.println(e.toString());
    }
  }
}
