package cysaza.snapremote.founder.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;

import cysaza.snapremote.founder.device.FrameListener;

/**
 * Frame listener that records and scans the saved output file.
 */
class MediaSavedCallback implements FrameListener {
    /** The parent activity. */
    final CameraActivity activity;

    /**
     * Creates a new media saved callback for the given parent activity.
     *
     * @param activity The parent activity.
     */
    MediaSavedCallback(CameraActivity activity) {
        this.activity = activity;
    }

    /**
     * Overlays are reset even when data is null. Only non-null data shows the snapshot, scans
     * outputFile and records it as the last picture.
     */
    @Override
    public void onFrameReady(byte[] data) {
        activity.resetOverlays();
        if (data != null) {
            activity.showPreviewSnapshot(data);
            // Scan the new file so Android knows it is there.
            SharedPreferences pref = activity.getSharedPreferences(CameraActivity.PREF_NAME,
                    Context.MODE_PRIVATE);
            // scanFile returns at once; MediaScanLogger is called when the scan completes.
            MediaScannerConnection.scanFile(activity, new String[]{activity.outputFile.getAbsolutePath()},
                    null, new MediaScanLogger(this));
            // Remember the path of the saved file.
            pref.edit().putString(CameraActivity.LAST_PICTURE_KEY,
                    activity.outputFile.getAbsolutePath()).apply();
        }
    }
}
