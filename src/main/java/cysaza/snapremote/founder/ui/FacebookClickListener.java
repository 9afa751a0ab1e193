package cysaza.snapremote.founder.ui;

import android.view.View;

/**
 * Listener that requests the publish permission.
 */
class FacebookClickListener implements View.OnClickListener {
  /** The activity to update. */
  final CameraActivity activity;

  /**
   * Creates a new click listener for the given activity.
   *
   * @param activity The activity to update.
   */
  FacebookClickListener(CameraActivity activity) {
    this.activity = activity;
  }
  /**
   * Each click starts the publish permission request through the activity.
   */
  @Override
  public void onClick(View v) {
    activity.requestPublishPermission();
  }
}
