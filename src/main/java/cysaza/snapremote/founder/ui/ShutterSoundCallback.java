package cysaza.snapremote.founder.ui;

import android.hardware.Camera;

/**
 * A shutter callback that optionally shows the shutter effect.
 */
class ShutterSoundCallback implements Camera.ShutterCallback {
    /** The parent activity. */
    final CameraActivity activity;
    /** Indicates if the shutter effect should be shown. */
    final boolean playSound;

    /**
     * Creates a shutter callback for the given activity.
     *
     * @param activity The parent activity.
     * @param playSound Indicates if the shutter effect should be shown.
     */
    ShutterSoundCallback(CameraActivity activity, boolean playSound) {
        this.activity = activity;
        this.playSound = playSound;
    }

    /**
     * Called by the camera at the moment of exposure. With playSound false nothing is shown;
     * otherwise 1.0f is passed with no follow-up callback.
     */
    @Override
    public void onShutter() {
        if (playSound) {
            activity.showShutterThen(1.0f, null);
        }
    }
}
