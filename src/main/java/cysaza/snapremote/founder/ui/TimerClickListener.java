package cysaza.snapremote.founder.ui;

import android.view.View;

/**
 * Listener that cycles the timer mode.
 */
class TimerClickListener implements View.OnClickListener {
  /** The main activity to update. */
  final CameraActivity activity;

  /**
   * Creates a click listener for requesting a new timer mode.
   *
   * @param activity The activity to update.
   */
  TimerClickListener(CameraActivity activity) {
    this.activity = activity;
  }
  /**
   * Each click advances the timer mode. The activity keeps the current mode.
   */
  @Override
  public void onClick(View v) {
    activity.cycleTimerMode();
  }
}
