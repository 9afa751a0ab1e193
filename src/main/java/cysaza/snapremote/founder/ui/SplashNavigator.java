package cysaza.snapremote.founder.ui;

import android.content.Intent;

/**
 * Runnable for switching to the camera activity.
 */
class SplashNavigator implements Runnable {
  /** The activity to dismiss. */
  private final SplashActivity activity;

  SplashNavigator(SplashActivity activity) {
    this.activity = activity;
  }
  /**
   * Starts the camera activity, then finishes the splash so Back does not return to it.
   */
  @Override
  public void run() {
    Intent cameraActivityIntent = new Intent(activity,
            CameraActivity.class);
    activity.startActivity(cameraActivityIntent);
    activity.finish();
  }
}
