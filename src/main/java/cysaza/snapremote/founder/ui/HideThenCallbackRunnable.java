package cysaza.snapremote.founder.ui;

import android.view.View;

/**
 * Runnable that hides the center image and optionally runs a callback.
 */
class HideThenCallbackRunnable implements Runnable {
    /** The parent activity. */
    private final CameraActivity activity;

    /** The optional callback to invoke, possibly null. */
    private final FinishCallback callback;

    /**
     * Creates a new runnable instance to hide the center image in the given
     * activity and optionally run the included callback.
     *
     * @param activity The parent activity.
     * @param callback The optional callback to run, possibly null.
     */
    HideThenCallbackRunnable(CameraActivity activity, FinishCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
    /**
     * Hides centerImage before running the callback, the reverse of AnimationEndListener. With a
     * null callback this only hides the image.
     */
    @Override
    public void run() {
        activity.centerImage.setVisibility(View.INVISIBLE);
        if (callback != null) {
            callback.onFinished();
        }
    }
}
