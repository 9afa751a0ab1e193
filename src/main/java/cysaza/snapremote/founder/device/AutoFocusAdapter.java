/*
 * Bridges the camera's auto-focus callback to CameraManager.notifyFocusResult, carrying the
 * listener given to startFocus so the manager can report the outcome.
 */
package cysaza.snapremote.founder.device;

import android.hardware.Camera;

class AutoFocusAdapter implements Camera.AutoFocusCallback {
    final CameraManager cameraManager;
    final FocusResultListener listener;

    AutoFocusAdapter(CameraManager cameraManager, FocusResultListener listener) {
       this.cameraManager = cameraManager;
       this.listener = listener;
    }
        
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        cameraManager.notifyFocusResult(success, listener);
    }
}
