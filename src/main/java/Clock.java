/*
 * Shows the current time or date in a label, updated once a second by a background thread that
 * runs while the label is visible. A double click switches between time and date and stores the
 * choice in the configuration. The tooltip always shows the other format. setVisible starts and
 * stops the thread through the clock field, which run checks on every tick.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

final class Clock extends JLabel implements Runnable {

  /**
   * Volatile so the running thread sees stop clearing it. run exits once this field no longer
   * refers to that thread.
   */
  private volatile Thread clock;
  boolean isTimeMode;
  private DateFormat tf;
  private DateFormat df;

  Clock() {
    setHorizontalAlignment(SwingConstants.CENTER);
    setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(EtchedBorder.LOWERED),
                                                 new EmptyBorder(2, 5, 2, 5)));
    isTimeMode = JMines.getConfig().read("clock.timemode", true);
    tf = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    df = DateFormat.getDateInstance(DateFormat.FULL);

// Add mouse listener to toggle display between time and date

    addMouseListener(new MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          isTimeMode = !isTimeMode;
          setTime(System.currentTimeMillis());
          JMines.getConfig().write("clock.timemode", isTimeMode);
        }
      }
    });
  }

// Methods

  public void setVisible(boolean makeVisible) {
    super.setVisible(makeVisible);
    if (makeVisible) {
      // Refreshes the text at once, so the label does not stay stale until the first tick.
      setTime(System.currentTimeMillis());
      start();
    }
    else {
      stop();
    }
  }

  final void setTime(long timeInMillis) {
    Date date = new Date(timeInMillis);
    setText(isTimeMode ? tf.format(date) : df.format(date));
    setToolTipText(isTimeMode ? df.format(date) : tf.format(date));
  }

  public void start() {
    // Guarded so that repeated show calls do not start a second ticking thread.
    if (clock == null) {
      clock = new Thread(this);
      clock.start();
    }
  }

  /**
   * Clearing the field ends the run loop after its current tick, also when a new thread was
   * started meanwhile; the thread itself is not interrupted.
   */
  public void stop() {
    if (clock != null) {
      clock = null;
    }
  }

  public void run() {
  long next = System.currentTimeMillis();
  long time = 0;
    while (clock == Thread.currentThread()) {
      // Ticks are scheduled from the start time in steps of 1000 ms rather than from each wake-up,
      // so the display does not drift. The inner loop sleeps again after any early wake-up until
      // the target time has passed.
      next += 1000;
      while (next > (time = System.currentTimeMillis())) {
        try {
          Thread.sleep(next - time);
        }
        catch (InterruptedException e) {
// Keep waiting until the next tick
        }
      }
      setTime(time);
    }
  }
}
