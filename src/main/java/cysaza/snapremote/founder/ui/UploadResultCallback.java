package cysaza.snapremote.founder.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import cysaza.snapremote.founder.R;
import cysaza.snapremote.founder.util.DebugLog;

/**
 * Listener for the result of an upload.
 */
class UploadResultCallback implements GraphRequest.Callback {
    /** The parent activity. */
    final CameraActivity activity;
    /** The progress dialog displayed during the upload. */
    private ProgressDialog progressDialog;
    /** Indicates if the uploaded entity is a video. */
    private boolean isVideo;

    /**
     * Creates a new upload result listener for the given activity, progress
     * dialog, and captured media type.
     *
     * @param activity The parent activity.
     * @param progressDialog The progress dialog displayed to the user.
     * @param isVideo Indicates the captured media element.
     */
    public UploadResultCallback(CameraActivity activity, ProgressDialog progressDialog,
                                boolean isVideo) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.isVideo = isVideo;
    }

    /**
     * postPending is cleared before anything else, so it is reset whatever the outcome.
     */
    @Override
    public void onCompleted(GraphResponse response) {
        activity.postPending = false;
        // Dismissing can throw if the dialog's window is already gone. The error is ignored so the
        // result toast still shows.
        try {
            progressDialog.dismiss();
        } catch(Exception e) {
            // An error occurred while dismissing the dialog.
        }
        // A null error means the post succeeded. In both branches the toast wording follows
        // isVideo.
        if (response.getError() == null) {
            Toast.makeText(activity, (isVideo ? R.string.upload_success_video
                    : R.string.upload_success_photo), Toast.LENGTH_SHORT).show();
            DebugLog.log("Published");
        } else {
            Toast.makeText(activity, (isVideo ? R.string.upload_fail_video
                    : R.string.upload_fail_photo), Toast.LENGTH_SHORT).show();
            DebugLog.trace("failed to publish " + response.getError().toString() + " "
                    + response.getError().getException().getMessage());
            response.getError().getException().printStackTrace();
        }
    }
}
