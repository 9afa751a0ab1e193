/*
 * Shows the camera preview and drives CameraManager from the surface lifecycle. Creating the
 * surface opens the camera; each change reattaches the surface, configures a preview size, starts
 * the preview and resizes the view to match; destroying it releases the camera. The Context must
 * implement CameraOpenListener, which hears each openCamera outcome, and a failed open also
 * finishes the host Activity. Touch points become focus rectangles for CameraManager.startFocus,
 * and while recording both focus and surface setup are skipped.
 */
package cysaza.snapremote.founder.device;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cysaza.snapremote.founder.util.DebugLog;
import cysaza.snapremote.founder.util.DensityUtil;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Package-visible so PreviewFrameForwarder can reach the camera through it.
     */
    CameraManager cameraManager;
    private SurfaceHolder surfaceHolder = getHolder();
    private boolean recording;
    private CameraOpenListener cameraOpenListener;
    /**
     * Screen height in pixels minus DensityUtil.dpToPx(149), used to cap the view height when not
     * recording.
     */
    private int maxPreviewHeight = 0;
    private int screenWidth = 0;
    private MediaRecorder mediaRecorder;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceHolder.addCallback(this);
        // Push buffers are required for camera preview on older Android versions; newer ones
        // ignore the setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        cameraManager = new CameraManager();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        maxPreviewHeight = displayMetrics.heightPixels - DensityUtil.dpToPx(149);
        screenWidth = displayMetrics.widthPixels;

        // The listener is required at runtime; in the layout editor the check is skipped.
        if (!isInEditMode()) {
            if (getContext() instanceof CameraOpenListener) {
                cameraOpenListener = (CameraOpenListener) getContext();
            } else {
                throw new RuntimeException(
                        "Camera surface view parent must implement CameraOpenListener!");
            }
        }
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    private void finishHostActivity() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Fills the screen width and sets the height to width times preview width over preview height,
     * so the preview is shown in portrait. Example: a 1920x1080 preview on a 1080-wide screen
     * gives aspect 1.778 and height 1920; with maxPreviewHeight 1500 and no recording, the view
     * becomes 1500 high and 1500/1.778=843 wide. The layout params assume a RelativeLayout parent.
     */
    private void setViewSizeToPreviewSize(Camera.Size previewSize) {
        DebugLog.log(String.format("Camera preview is %d %d", previewSize.width, previewSize.height));
        float aspect = (float) previewSize.width / previewSize.height;
        DebugLog.log(String.format("aspect is %f", aspect));
        int width = screenWidth;
        int height = (int) (screenWidth * aspect);

        // Our 'view finder' is too large so we have to make it smaller.
        if (height > maxPreviewHeight && !recording) {
            height = maxPreviewHeight;
            width = (int) (maxPreviewHeight / aspect);
        }

        DebugLog.log(String.format("measured size is %d %d", width, height));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * After a successful open the surface setup is rerun with the view's size, because an earlier
     * surfaceChanged returned early while no camera was open.
     */
    public void openCamera() {
        boolean open = cameraManager.openCamera();
        // Open camera is true if we successfully open it.
        if (open) {
            DebugLog.log("Camera opened");
            surfaceChanged(surfaceHolder, 0, getWidth(), getHeight());
        }
        else {
            DebugLog.log("Failed to open camera");
            finishHostActivity();
        }
        cameraOpenListener.onCameraOpened(open);
    }

    /**
     * The size terms cancel, so focusLeft = 1000 - 2000*x/viewHeight and focusTop =
     * 2000*y/viewWidth - 1000. Each box is 100 units, clamped to stay inside -1000..1000. Example:
     * in a 1080x1920 view a tap at (540, 960) gives focusLeft 1000-562=438 and focusTop
     * 1777-1000=777, so the box runs from 438,777 to 538,877.
     */
    public void focusOnPoint(float x, float y, FocusResultListener listener) {
        if (!cameraManager.isCameraOpen() || recording) {
            return;
        }

        Camera.Size size = cameraManager.getPreviewSize();
        if (size != null) {
            // Map the touch point to the camera's -1000..1000 focus coordinates
            float previewx = (float) size.width / getHeight();
            float previewy = (float) size.height / getWidth();
            float pw = 2000f / size.width;
            float ph = 2000f / size.height;

            int focusLeft = 1000 - (int) (previewx * x * pw);
            int focusTop = (int) (ph * (previewy * y)) - 1000;
            int left = clamp(focusLeft, -1000, 900);
            int top = clamp(focusTop, -1000, 900);
            int right = clamp(focusLeft + 100, -900, 1000);
            int bottom = clamp(focusTop + 100, -900, 1000);
            cameraManager.startFocus(left, top, right, bottom, listener);
        }
    }

    /**
     * Same as openCamera, but the CameraOpenListener is not told.
     */
    public void switchCamera(int cameraId) {
        cameraManager.setCameraId(cameraId);
        boolean open = cameraManager.openCamera();
        // Open camera is true if we successfully open it.
        if (open) {
            DebugLog.log("Camera switched");
            surfaceChanged(surfaceHolder, 0, getWidth(), getHeight());
        }
        else {
            DebugLog.log("Failed to open camera");
            finishHostActivity();
        }
    }

    /**
     * Stops and releases the recorder, reconnects the camera and reruns the surface setup. It then
     * hands the next preview frame to the listener. A failure at either stage reports a null
     * frame; with a null listener no frame is requested.
     */
    public void stopRecording(FrameListener listener) {
        if (mediaRecorder == null) {
            DebugLog.log("stopRecording() called with null mediaRecorder");
            return;
        }

        // Cleared first so the surfaceChanged call below is not skipped as a recording.
        recording = false;
        DebugLog.log("stopRecording()");

        try {
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            DebugLog.log("Stop and release success");
        }
        catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFrameReady(null);
            }
            return;
        }

        try {
            cameraManager.camera.reconnect();
            cameraManager.camera.stopPreview();
            surfaceChanged(surfaceHolder, 0, getWidth(), getHeight());
            cameraManager.updateCameraInfo();
            cameraManager.camera.startPreview();
            if (listener == null) {
                return;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFrameReady(null);
            }
            return;
        }
        cameraManager.camera.setOneShotPreviewCallback(new PreviewFrameForwarder(this, listener));
    }

    public void releaseCamera() {
        DebugLog.log("Release camera was called");
        cameraManager.release();
    }

    public boolean isRecording() {
        return recording;
    }

    // Implementation of SurfaceHolder.Callback
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.log("Surface changed");
        if (!cameraManager.isCameraOpen()) {
            return;
        }

        if (recording) {
            return;
        }

        cameraManager.setPreviewSurface(surfaceHolder);
        Camera.Size size = cameraManager.configurePreviewSize();
        if (size != null) {
            cameraManager.startPreview();
            setViewSizeToPreviewSize(size);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.log("Surface created");
        openCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (cameraManager.isCameraOpen()) {
            cameraManager.release();
        }
    }
}
