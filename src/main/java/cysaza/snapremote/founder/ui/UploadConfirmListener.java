package cysaza.snapremote.founder.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import cysaza.snapremote.founder.R;
import cysaza.snapremote.founder.util.IoUtils;

/**
 * Listener for the user confirming an upload to Facebook.
 */
class UploadConfirmListener implements DialogInterface.OnClickListener {
  /** The activity to update. */
  private final CameraActivity activity;
  /** Indicates if the file should be uploaded as a video. */
  private final boolean isVideo;
  /** The File to get the data. */
  private final File file;

  /**
   * Creates a new upload listener to update the given activity with the
   * specified file when the user confirms the upload.
   *
   * @param activity The activity to update.
   * @param isVideo Indicates that the video should be uploaded.
   * @param file The file containing the media.
   */
  UploadConfirmListener(CameraActivity activity, boolean isVideo, File file) {
    this.activity = activity;
    this.isVideo = isVideo;
    this.file = file;
  }

  /**
   * Shows a progress dialog, then posts the file to me/photos with the current access token.
   * UploadResultCallback dismisses the dialog when the request completes.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Display a progress dialog to the user for the upload.
    ProgressDialog progress = ProgressDialog.show(activity,
            activity.getString(R.string.uploading_title),
            activity.getString(isVideo ? R.string.uploading_message_video
                    : R.string.uploading_message_photo));
    GraphRequest request = GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(),
            "me/photos", null,
            new UploadResultCallback(activity, progress, isVideo));
    // The whole file is read into memory as the picture parameter. On a read failure the dialog is
    // dismissed and the failure shown here, because no request is sent and no callback will run.
    try (FileInputStream fileInputStream = new FileInputStream(file)) {
      Bundle parameters = request.getParameters();
      parameters.putByteArray("picture", IoUtils.readBytes(fileInputStream));
      request.setParameters(parameters);
      request.executeAsync();
    } catch (FileNotFoundException e) {
        progress.dismiss();
        showFailure();
      e.printStackTrace();
    } catch (IOException e) {
        progress.dismiss();
        showFailure();
      e.printStackTrace();
    }
  }

  /** Clears the pending post and shows the same failure toast as UploadResultCallback. */
  private void showFailure() {
    activity.postPending = false;
    Toast.makeText(activity, isVideo ? R.string.upload_fail_video : R.string.upload_fail_photo,
            Toast.LENGTH_SHORT).show();
  }
}
