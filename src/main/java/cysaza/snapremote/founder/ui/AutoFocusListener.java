package cysaza.snapremote.founder.ui;

import android.graphics.Color;

import cysaza.snapremote.founder.device.FocusResultListener;
import cysaza.snapremote.founder.util.DebugLog;

/**
 * Listener for autofocus success/failure.
 */
class AutoFocusListener implements FocusResultListener {
  /** The activity to update. */
  private final CameraActivity activity;

  /**
   * Creates a new autofocus listener for the given activity.
   *
   * @param activity The parent instance.
   */
  AutoFocusListener(CameraActivity activity) {
    this.activity = activity;
  }

  /**
   * Colours the focus outline by the result. focusClearTimer then starts whether or not focus
   * succeeded.
   */
  @Override
  public void onFocusResult(boolean success) {
    DebugLog.log("onAutoFocus()");
    if (success) {
      // On success, show a green focus outline.
      activity.autofocusView.setColor(Color.GREEN);
    } else {
      // If the focus was not a success, show a red focus outline.
      activity.autofocusView.setColor(Color.RED);
    }
    activity.focusClearTimer.start();
  }
}
