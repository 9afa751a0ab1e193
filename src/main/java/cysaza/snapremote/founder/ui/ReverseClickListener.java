package cysaza.snapremote.founder.ui;

import android.view.View;

/**
 * Listener for clicks that switch the camera.
 */
class ReverseClickListener implements View.OnClickListener {

    /** The main activity. */
    private final CameraActivity activity;

    /**
     * Creates a new click listener that will notify the given activity.
     *
     * @param activity The main activity.
     */
    ReverseClickListener(CameraActivity activity) {
        this.activity = activity;
    }
    /**
     * Each click asks the activity to switch camera. This listener keeps no state of its own.
     */
    @Override
    public void onClick(View v) {
        activity.switchCamera();
    }
}
