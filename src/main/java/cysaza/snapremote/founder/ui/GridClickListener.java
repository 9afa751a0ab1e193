package cysaza.snapremote.founder.ui;

import android.view.View;

/**
 * A listener that toggles the grid on top of the preview.
 */
class GridClickListener implements View.OnClickListener {
  /** The main activity. */
  final CameraActivity activity;

  /**
   * Create the new click listener for the main activity.
   *
   * @param activity The main activity.
   */
  GridClickListener(CameraActivity activity) {
    this.activity = activity;
  }
  /**
   * Each click flips the grid overlay. The activity keeps the on/off state.
   */
  @Override
  public void onClick(View v) {
    activity.toggleGrid();
  }
}
