package cysaza.snapremote.founder.ui;

/**
 * Callback that switches the camera when run.
 */
class SwitchCameraCallback implements FinishCallback {
    /** The parent activity. */
    final CameraActivity activity;

    /**
     * Creates a callback that switches the camera of the given activity.
     *
     * @param activity The parent activity.
     */
    SwitchCameraCallback(CameraActivity activity) {
        this.activity = activity;
    }
    /**
     * Switches camera when whatever step it was attached to reports completion.
     */
    @Override
    public void onFinished() {
        activity.switchCamera();
    }
}
