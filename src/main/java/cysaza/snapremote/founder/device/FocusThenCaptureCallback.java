/*
 * Auto-focus callback that fires the shot whether or not focus succeeded, with
 * PictureTakingCallback as the JPEG callback. The captured flag stops a repeated callback from
 * taking a second picture, and it is set even when takePicture throws, so no retry follows.
 */
package cysaza.snapremote.founder.device;

import android.hardware.Camera;

import cysaza.snapremote.founder.util.DebugLog;

class FocusThenCaptureCallback implements Camera.AutoFocusCallback {
    final PictureTakingCallback photoTaker;
    boolean captured;

    FocusThenCaptureCallback(PictureTakingCallback photoTaker) {
       this.photoTaker = photoTaker;
        captured = false;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        DebugLog.log("Calling takePicture");
        if (!captured) {
            try {
                camera.takePicture(photoTaker.shutterCallback, null, photoTaker);
                captured = true;
            }
            catch(Exception e) {
                captured = true;
                e.printStackTrace();
            }
        }
    }
}
