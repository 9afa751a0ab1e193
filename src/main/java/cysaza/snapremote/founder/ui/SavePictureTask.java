package cysaza.snapremote.founder.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import cysaza.snapremote.founder.R;
import cysaza.snapremote.founder.util.StorageUtil;

/**
 * Saves captured JPEG data to the DCIM folder of the app.
 */
class SavePictureTask implements Runnable {
    final JpegCaptureCallback owner;
    /** The byte array to persist to disk. */
    final byte[] bytes;

    SavePictureTask(JpegCaptureCallback owner, byte[] bytes) {
        this.owner = owner;
        this.bytes = bytes;
    }

    /**
     * This runs on a worker thread, so all UI work goes through runOnUiThread. Controls are
     * re-enabled before saving, so they come back even when storage is low or the save fails.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void run() {
        // Re-enable the controls that were disabled for capture.
        owner.activity.runOnUiThread(new ResetUiRunnable(this));
        // Directory in which to store image.
        File dir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                        + "/" + owner.activity.getString(R.string.app_name));
        // Format capture time to determine file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        // Names have one-second resolution. A second save within the same second reuses the name,
        // and FileOutputStream overwrites the first file.
        File file = new File(dir, dateFormat.format(new Date()) + ".jpeg");
        try {
            // Check to make sure enough storage space remains.
            if (!StorageUtil.hasEnoughStorage(10)) {
                showToast(R.string.out_of_memory);
                // Do nothing if there is not enough storage space.
            } else {
                // Create the directory, if necessary, then save the file.
                dir.mkdirs();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(bytes);
                }

                // Notify the Media Scanner about the new image.
                MediaScannerConnection.scanFile(owner.activity, new String[]{file.toString()}, null,
                        new ImageScanLogger(this));
                // Save the path of the last captured image.
                SharedPreferences pref = owner.activity.getSharedPreferences(
                        CameraActivity.PREF_NAME, Context.MODE_PRIVATE);
                // The path is stored only after the file is fully written. apply() commits it
                // asynchronously.
                pref.edit().putString(CameraActivity.LAST_PICTURE_KEY,
                        file.getAbsolutePath()).apply();
            }
        } catch (Exception e) {
            // If an exception occurs, display an error.
            e.printStackTrace();
            // Any failure, including opening the stream after mkdirs could not create the
            // directory, ends up here with a toast.
            showToast(R.string.failed_to_save);
        }
    }

    /** Shows a toast on the UI thread, since this task runs on a worker thread. */
    private void showToast(final int messageId) {
        owner.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(owner.activity, messageId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
