package cysaza.snapremote.founder.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import cysaza.snapremote.founder.util.DebugLog;

/**
 * Listener on the preview image animation that hands the shown bitmap to the
 * activity and frees it once the animation ends.
 */
class PreviewFadeListener implements Animation.AnimationListener {
    /** The parent activity. */
    final CameraActivity activity;
    /** The image that is animated. */
    final ImageView view;

    /**
     * Creates a fade listener for the given activity, using the given image
     * view that displays the bitmap frame.
     *
     * @param activity The parent activity.
     * @param view The image displayed on top of the preview.
     */
    PreviewFadeListener(CameraActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }
    @Override
    public void onAnimationStart(Animation animation) {
        DebugLog.log("starting animating");
    }

    /**
     * saveAndShowPicture gets the bitmap, which is then detached and recycled, so it must finish
     * using the bitmap before returning. previewCaptured is cleared even with no drawable, which
     * reopens audio detection and the shutter listeners.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        DebugLog.log("ended animating");
        // Hide the capture frame
        view.setVisibility(View.GONE);
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            // Assumes the view holds a BitmapDrawable; any other drawable type throws
            // ClassCastException.
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            activity.saveAndShowPicture(bitmap,
                    activity.cameraSurface.getCameraManager().getCameraId());
            // Free up memory.
            view.setImageBitmap(null);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Indicate that a new preview can be captured.
        activity.previewCaptured = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
