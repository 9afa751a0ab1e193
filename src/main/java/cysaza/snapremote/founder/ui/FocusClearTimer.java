package cysaza.snapremote.founder.ui;

import android.os.CountDownTimer;

/**
 * Timer applied to focus requests.
 */
class FocusClearTimer extends CountDownTimer {
  /** The activity to update. */
  private final CameraActivity activity;

  /**
   * Creates a new countdown timer starting at the given milliseconds and
   * ticking at the specified interval.
   *
   * @param activity The activity to update.
   * @param millisInFuture The number of milliseconds to delay.
   * @param countDownInterval The number of milliseconds per tick.
   */
  FocusClearTimer(CameraActivity activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  /**
   * Ticks are ignored; only the final expiry has an effect.
   */
  @Override
  public void onTick(long millisUntilFinished) {
    // noop
  }

  /**
   * On expiry the focus outline is cleared and focusing is lowered, ending the current focus
   * request.
   */
  @Override
  public void onFinish() {
    activity.autofocusView.clear();
    activity.focusing = false;
  }
}
