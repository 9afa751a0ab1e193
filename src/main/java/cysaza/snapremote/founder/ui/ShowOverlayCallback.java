package cysaza.snapremote.founder.ui;

/**
 * A timer callback that notifies the activity with {@code true}.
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
     * Passes true to onCameraOpened when the countdown ends. HideOverlayCallback passes false.
     */
    @Override
    public void onTimerDone() {
        activity.onCameraOpened(true);
    }
}
