package cysaza.snapremote.founder.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Runnable that updates the elapsed recording time and reschedules itself
 * every second.
 */
class ElapsedTimeTicker implements Runnable {
  /** The activity in which to update. */
  CameraActivity activity;
  /** The formatter for human-readable timestamps. */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
  /** The elapsed time in milliseconds, advanced on every tick. */
  private long startTime;
  /** The offset subtracted from the time before formatting. */
  private int offset = TimeZone.getDefault().getRawOffset();

  /**
   * Each run adds 1000 ms, shows the time minus offset, and posts itself again. Ticking continues
   * until it is removed from mainHandler.
   */
  @Override
  public void run() {
    startTime += 1000;
    activity.timerText.setText(dateFormat.format(new Date(startTime - offset)));
    CameraActivity.mainHandler.postDelayed(this, 1000);
  }
}
