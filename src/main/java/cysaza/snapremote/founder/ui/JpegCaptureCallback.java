package cysaza.snapremote.founder.ui;

import cysaza.snapremote.founder.device.PictureDataCallback;

/**
 * Listener for raw captured JPEG image data.
 */
class JpegCaptureCallback implements PictureDataCallback {
  /** The parent activity. */
  final CameraActivity activity;

  JpegCaptureCallback(CameraActivity activity) {
    this.activity = activity;
  }

  /**
   * Saving runs on a new thread to keep disk writes off this callback. The preview bytes are shown
   * straight away.
   */
  @Override
  public void onPictureData(byte[] preview, byte[] data) {
    // Spawn a thread to asynchronously persist the image to disk.
    new Thread(new SavePictureTask(this, data)).start();

    // Bring up the preview snapshot to briefly show what was captured.
    activity.showPreviewSnapshot(preview);
  }
}
