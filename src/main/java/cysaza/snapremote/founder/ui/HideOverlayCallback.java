package cysaza.snapremote.founder.ui;

/**
 * A timer callback that notifies the activity with {@code false}.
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
     * Same as ShowOverlayCallback, except it passes false to onCameraOpened.
     */
    @Override
    public void onTimerDone() {
        activity.onCameraOpened(false);
    }
}
