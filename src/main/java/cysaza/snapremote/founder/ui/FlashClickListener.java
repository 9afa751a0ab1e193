package cysaza.snapremote.founder.ui;

import android.view.View;

/**
 * Listener for clicks that cycle the flash mode.
 */
class FlashClickListener implements View.OnClickListener {
    /** The main activity. */
    private final CameraActivity activity;

    /**
     * Creates a new click listener that will notify the given activity.
     *
     * @param activity The main activity.
     */
    FlashClickListener(CameraActivity activity) {
        this.activity = activity;
    }
    /**
     * Each click advances the flash mode by one step. The activity keeps the current mode.
     */
    @Override
    public void onClick(View v) {
        activity.cycleFlashMode();
    }
}
