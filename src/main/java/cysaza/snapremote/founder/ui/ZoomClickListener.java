package cysaza.snapremote.founder.ui;

import android.view.View;

/**
 * Listener that steps the zoom level when the camera manager allows it.
 */
class ZoomClickListener implements View.OnClickListener {
  /** The parent instance of the activity. */
  final CameraActivity activity;

  /**
   * Creates a new listener for the given activity.
   *
   * @param activity The activity to notify.
   */
  ZoomClickListener(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // The step is only requested when the camera manager reports zoom support; otherwise the
    // click is ignored.
    if (activity.cameraSurface.getCameraManager().isZoomSupported()) {
      activity.stepZoom();
    }
  }
}
