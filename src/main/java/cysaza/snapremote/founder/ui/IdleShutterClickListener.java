package cysaza.snapremote.founder.ui;

import android.view.View;

/**
 * Listener that starts a timed capture unless a preview is being captured.
 */
class IdleShutterClickListener implements View.OnClickListener {
    final CameraActivity activity;

    /**
     * Creates a click listener for starting an image capture with a timer.
     *
     * @param activity The parent activity.
     */
    IdleShutterClickListener(CameraActivity activity) {
        this.activity = activity;
    }
    /**
     * Ignored while a preview is captured, so a click cannot start a capture over the one being
     * shown.
     */
    @Override
    public void onClick(View v) {
        if (!activity.previewCaptured) {
            activity.captureWithTimer();
        }
    }
}
