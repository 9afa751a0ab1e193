/*
 * Polls free storage on the main handler once a minute. Each run reposts itself until storage runs
 * low during recording; it then stops recording and shows a toast.
 */
package cysaza.snapremote.founder.ui;

import android.text.format.DateUtils;
import android.widget.Toast;

import cysaza.snapremote.founder.R;
import cysaza.snapremote.founder.util.StorageUtil;

/**
 * Checks the free storage every minute and stops when it runs low while
 * recording.
 */
class MemoryCheckRunnable implements Runnable {
  final CameraActivity activity;

  MemoryCheckRunnable(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Both conditions must hold; low storage while not recording only reschedules.
    if (!StorageUtil.hasEnoughStorage(50)
            && activity.cameraSurface.isRecording()) {
      // This branch does not repost, which ends the polling loop.
      activity.stopRecording();
      Toast.makeText(activity, R.string.out_of_memory,
              Toast.LENGTH_SHORT).show();
    } else {
      CameraActivity.mainHandler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
    }
  }
}
