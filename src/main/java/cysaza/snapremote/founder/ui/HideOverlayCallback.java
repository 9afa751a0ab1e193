package cysaza.snapremote.founder.ui;

/**
 * A timer callback that takes a picture without the shutter overlay.
 */
class HideOverlayCallback implements TimerCallback {
    /** The parent activity. */
    final CameraActivity activity;

    /**
     * Creates a new callback linked to the given activity.
     *
     * @param activity The parent activity.
     */
    HideOverlayCallback(CameraActivity activity) {
        this.activity = activity;
    }
    /**
     * Same as ShowOverlayCallback, except it passes false to takePictureWithFlash.
     */
    @Override
    public void onTimerDone() {
        activity.takePictureWithFlash(false);
    }
}
