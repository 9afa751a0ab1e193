package cysaza.snapremote.founder.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

import cysaza.snapremote.founder.util.DebugLog;

/**
 * A listener that will view the last captured image.
 */
class OpenMediaClickListener implements View.OnClickListener {
  /** The activity whose content will be viewed. */
  final CameraActivity activity;

  /**
   * Creates a new click listener for opening the last picture in an external
   * viewer.
   *
   * @param activity The main activity.
   */
  OpenMediaClickListener(CameraActivity activity) {
    this.activity = activity;
  }
  /**
   * Does nothing when no last file is known or the file no longer exists. The MIME type follows
   * isVideo. Errors such as no matching viewer app are only logged.
   */
  @Override
  public void onClick(View v) {
    // View the last image captured.
    File latest = activity.getLastPictureFile();
    if (latest != null && latest.exists()) {
      try {
         DebugLog.log("Opening " + latest.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (activity.isVideo(latest)) {
          intent.setDataAndType(Uri.fromFile(latest), "video/*");
        } else {
          intent.setDataAndType(Uri.fromFile(latest), "image/*");
        }
        activity.startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
