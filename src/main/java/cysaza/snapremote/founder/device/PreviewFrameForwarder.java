/*
 * One-shot preview callback used after recording: it delivers the next frame to the FrameListener,
 * then clears the preview callback through the view's camera so no further frames arrive.
 */
package cysaza.snapremote.founder.device;

import android.hardware.Camera;

class PreviewFrameForwarder implements Camera.PreviewCallback {
    final CameraSurfaceView surfaceView;
    final FrameListener frameListener;

    PreviewFrameForwarder(CameraSurfaceView surfaceView, FrameListener frameListener) {
       this.surfaceView = surfaceView;
       this.frameListener = frameListener;
    }
        
    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        frameListener.onFrameReady(bytes);
        surfaceView.cameraManager.camera.setOneShotPreviewCallback(null);
    }
}
