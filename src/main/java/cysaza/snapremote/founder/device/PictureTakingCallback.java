/*
 * Runs a capture in two stages. As a one-shot preview callback it copies the current frame, sets
 * the JPEG rotation from the sensor angle and the caller's orientation offset, and starts
 * auto-focus with FocusThenCaptureCallback. As the JPEG callback it passes the frame and image to
 * the listener, restores the baseline parameters with the sensor rotation, clears the focus areas
 * and restarts the preview, holding the caller's lock throughout.
 */
package cysaza.snapremote.founder.device;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

import cysaza.snapremote.founder.util.DebugLog;

class PictureTakingCallback implements Camera.PictureCallback, Camera.PreviewCallback {
    final CameraManager cameraManager;

    private byte[] previewData;
    private PictureDataCallback pictureListener;
    private int rotation;
    private int orientationOffset;
    private ReentrantLock lock;
    Camera.ShutterCallback shutterCallback;

    public PictureTakingCallback(CameraManager cameraManager, ReentrantLock lock, int orientationOffset, Camera.ShutterCallback shutterCallback, PictureDataCallback pictureListener) {
        this.cameraManager = cameraManager;
        this.shutterCallback = shutterCallback;
        this.pictureListener = pictureListener;
        this.orientationOffset = orientationOffset;
        this.lock = lock;
    }

    @SuppressLint("NewApi")
    @Override
    public void onPictureTaken(byte[] imageData, Camera camera) {
        // Held from delivery until the preview is restarted, so other users of the lock wait for
        // the camera to be ready again.
        lock.lock();
        pictureListener.onPictureData(previewData, imageData);
        Camera.Parameters parameters = camera.getParameters();
        cameraManager.configureParameters(parameters);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            parameters.setFocusAreas(new ArrayList<Camera.Area>());
        }
        parameters.setRotation(rotation);
        try {
            camera.setParameters(parameters);
        }
        catch(Exception e) {
            DebugLog.trace("Camera rejected parameters");
        }
        camera.startPreview();
        lock.unlock();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        previewData = Arrays.copyOf(data, data.length);
        rotation = cameraManager.cameraInfo != null ? cameraManager.cameraInfo.orientation : 90;

        // Correct the preview rotation by the device rotation
        int correctedRotation = rotation;
        // The offset is subtracted for the front camera and added for the back one. Example: back
        // 90 plus offset 300 gives 390, wrapped to 30; front 90 minus offset 180 gives -90,
        // wrapped to 270.
        if (cameraManager.isFrontCamera()) {
            correctedRotation -= orientationOffset;
        }
        else {
            correctedRotation += orientationOffset;
        }

        // Now normalize into the range 0..359
        if (correctedRotation >= 360) {
            correctedRotation -= 360;
        }
        else if (correctedRotation < 0) {
            correctedRotation += 360;
        }

        // Set the final correct rotation
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(correctedRotation);
        camera.setParameters(parameters);
        camera.autoFocus(new FocusThenCaptureCallback(this));
    }
}
