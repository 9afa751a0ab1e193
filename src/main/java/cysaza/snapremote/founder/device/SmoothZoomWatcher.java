/*
 * Watches a smooth zoom; once the camera reports it has stopped, it calls the completion callback
 * and unregisters itself. With a null callback it stays registered and reports nothing.
 */
package cysaza.snapremote.founder.device;

import android.hardware.Camera;

class SmoothZoomWatcher implements Camera.OnZoomChangeListener {
    final CameraManager cameraManager;
    final ZoomDoneListener callback;

    SmoothZoomWatcher(CameraManager cameraManager, ZoomDoneListener callback) {
       this.cameraManager = cameraManager;
        this.callback = callback;
    }
    
    @Override
    public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
        if (callback != null && stopped) {
            callback.onZoomDone();
            camera.setZoomChangeListener(null);
        }
    }
}
