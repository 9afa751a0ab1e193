package cysaza.snapremote.founder.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener that will hide the overlay once it has completed animating. An
 * optional callback may also be supplied that will be run when the animation
 * completes.
 */
class AnimationEndListener implements Animation.AnimationListener {
    /** The parent activity. */
    private final CameraActivity activity;

    /** The optional callback that may be run on completion. */
    private final FinishCallback callback;

    /**
     * Creates an animation listener linked to the given activity and optional
     * completion callback.
     *
     * @param activity The parent activity.
     * @param callback The optional callback to run, possibly null.
     */
    AnimationEndListener(CameraActivity activity, FinishCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * The callback runs before centerImage is hidden, the reverse of HideThenCallbackRunnable.
     * With a null callback this only hides the image.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (callback != null) {
            callback.onFinished();
        }
        activity.centerImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
