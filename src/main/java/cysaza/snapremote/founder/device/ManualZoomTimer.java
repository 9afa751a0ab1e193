/*
 * Step zoom for cameras without smooth zoom: each tick moves the zoom one step down when
 * unzooming, never below 0, or up, never above maxZoom. onFinish then sets the exact target and
 * calls the completion callback.
 */
package cysaza.snapremote.founder.device;

import android.hardware.Camera;
import android.os.CountDownTimer;

class ManualZoomTimer extends CountDownTimer {
    final CameraManager cameraManager;
    final boolean unzoom;
    final int targetZoom;
    final ZoomDoneListener callback;

    ManualZoomTimer(CameraManager cameraManager, long duration, long interval, boolean unzoom, int targetZoom, ZoomDoneListener callback) {
        super(duration, interval);
        this.cameraManager = cameraManager;
        this.unzoom = unzoom;
        this.targetZoom = targetZoom;
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        Camera.Parameters parameters = cameraManager.camera.getParameters();
        parameters.setZoom(targetZoom);
        cameraManager.camera.setParameters(parameters);
        if (callback != null) {
            callback.onZoomDone();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Camera.Parameters parameters = cameraManager.camera.getParameters();
        // The zoom is read fresh on each tick, so steps continue from wherever the camera is; from
        // zoom 3, three unzoom ticks reach 0 and later ticks change nothing.
        if (unzoom && parameters.getZoom() - 1 > -1) {
            parameters.setZoom(parameters.getZoom() - 1);
            cameraManager.camera.setParameters(parameters);
        }
        else if (!unzoom && parameters.getZoom() + 1 <= cameraManager.maxZoom) {
            parameters.setZoom(parameters.getZoom() + 1);
            cameraManager.camera.setParameters(parameters);
        }
    }
}
