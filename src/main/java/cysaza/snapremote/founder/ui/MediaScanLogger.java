/*
 * Runs when the media scanner finishes the output file that MediaSavedCallback asked it to scan.
 * It logs the path and resulting URI under the ExternalStorage tag, the same way ImageScanLogger
 * does.
 */
package cysaza.snapremote.founder.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

import cysaza.snapremote.founder.util.DebugLog;

/**
 * Listener that will be called on completion of the MediaScan.
 */
class MediaScanLogger implements MediaScannerConnection.OnScanCompletedListener {
    final MediaSavedCallback owner;

    MediaScanLogger(MediaSavedCallback owner) {
       this.owner = owner;
    }
    @Override
    public void onScanCompleted(String path, Uri uri) {
        DebugLog.log("ExternalStorage", "Scanned " + path + ":");
        DebugLog.log("ExternalStorage", "-> uri=" + uri);
    }
}
