package cysaza.snapremote.founder.ui;

/**
 * A timer callback that takes a picture with the shutter overlay shown.
 */
class ShowOverlayCallback implements TimerCallback {
    /** The parent activity. */
    final CameraActivity activity;

    /**
     * Creates a new callback linked to the given activity.
     *
     * @param activity The parent activity.
     */
    ShowOverlayCallback(CameraActivity activity) {
        this.activity = activity;
    }
    /**
     * Passes true to takePictureWithFlash when the countdown ends, so the shutter overlay shows.
     * HideOverlayCallback passes false.
     */
    @Override
    public void onTimerDone() {
        activity.takePictureWithFlash(true);
    }
}
