package cysaza.snapremote.founder.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Handles the touch events of the camera preview surface.
 *
 * @see android.view.View.OnTouchListener
 */
class CameraTouchListener implements View.OnTouchListener {
    private final CameraActivity activity;

    CameraTouchListener(final CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        this.activity.handleTouchFocus(event);
        // Returning true consumes every event, including ACTION_DOWN, so the later ACTION_UP still
        // reaches handleTouchFocus.
        return true;
    }
}
