/*
 * Wraps one android.hardware.Camera and its state for the preview view. openCamera releases any
 * previous camera, opens the one chosen by cameraId and sets the display orientation.
 * setPreviewSurface, configurePreviewSize and startPreview must then run in that order, because
 * focus, zoom and capture return early unless the camera is open and previewing.
 * configurePreviewSize applies the parameters built by configureParameters, which also stores the
 * chosen focus mode, the usable flash modes and the maximum zoom in fields that the later flash,
 * zoom and focus queries read. Tap focus sets a focus area and arms a five-second timer that
 * restores the default focus; capture waits for one preview frame before PictureTakingCallback
 * takes over.
 */
package cysaza.snapremote.founder.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import cysaza.snapremote.founder.application.MyApplication;
import cysaza.snapremote.founder.util.BitmapRotator;
import cysaza.snapremote.founder.util.DebugLog;
import cysaza.snapremote.founder.util.SoundPlayer;

public class CameraManager {
    /**
     * Null until openCamera succeeds and again after release; other classes in this package reach
     * into it directly to set parameters and callbacks.
     */
    protected Camera camera;
    /**
     * Filled by updateCameraInfo and cleared by release; readers fall back to 90 or 0 degrees when
     * it is null.
     */
    Camera.CameraInfo cameraInfo;

    /**
     * Lifecycle flags: cameraOpened after a successful open, surfaceHolderSet after the preview
     * display is attached, previewing after startPreview; most public methods return early when
     * the flag they need is false.
     */
    private boolean cameraOpened;
    private boolean surfaceHolderSet;
    private boolean previewing;
    /**
     * Chosen by chooseFocusMode; null when the camera lists no focus modes, which turns startFocus
     * and setFocusArea into no-ops.
     */
    private String focusMode;
    /**
     * Flash modes found by configureParameters; null means the camera lacks that kind of flash.
     * release clears both.
     */
    private String autoFlashMode;
    private String onFlashMode;
    /**
     * One-entry area list created on the first tap and reused; its rectangle is overwritten in
     * place for each tap, with weight 1.
     */
    private ArrayList<Area> focusAreas;
    /**
     * Set by startFocus and cleared by notifyFocusResult, so a late or repeated auto-focus
     * callback cannot play the sound or call the listener a second time.
     */
    private boolean focusPending;
    /**
     * Duration and interval are both 5000 ms and onTick does nothing, so it acts as a single delay
     * that ends in resetFocus; setFocusArea restarts it and release cancels it.
     */
    private CountDownTimer focusResetTimer = new FocusResetTimer(this, 5000, 5000);
    /**
     * Set by configurePreviewSize; getPreviewWidth and getPreviewHeight read it with no null
     * check, so they need a configured size first.
     */
    private Size previewSize;
    private int cameraId = 0;
    /**
     * Highest zoom step from the parameters, or 0 when zoom is unsupported; isZoomSupported tests
     * it and ManualZoomTimer uses it as the upper bound.
     */
    int maxZoom;

    /**
     * Combines the sensor mount angle with the display rotation, treated as degrees; for a front
     * camera the sum is negated to undo the mirrored preview. Example: a back sensor at 90 with
     * display 0 gives (90-0+360)%360=90; a front sensor at 270 with display 0 gives 270, then
     * (360-270)%360=90.
     */
    private int calculateDisplayOrientation(CameraInfo cameraInfo) {
        int displayRotation = BitmapRotator.getDisplayRotation(MyApplication.getInstance());
        int rotation = 0;
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (cameraInfo.orientation + displayRotation) % 360;
            rotation = (360 - rotation) % 360;  // compensate the mirror
        } else {  // back-facing
            rotation = (cameraInfo.orientation - displayRotation + 360) % 360;
        }
        return rotation;
    }

    /**
     * Largest by width plus height, per SizeAscendingComparator; Collections.max throws on an
     * empty list.
     */
    private Size getLargestSize(List<Size> sizes) {
        return Collections.max(sizes, new SizeAscendingComparator(this));
    }

    /**
     * Scans from largest to smallest and returns the first size whose width/height lies within
     * 0.03 of the target; if none does it falls back to the largest size, and returns null only
     * for an empty list. Example: for target 1.333, 1920x1080 (1.778) is skipped and 1440x1080
     * (1.333) is returned.
     */
    private Size findSizeByAspectRatio(List<Size> sizes, float aspectRatio) {
        final float aspectRatioTolerance = 3.0f/100.0f;
        ArrayList<Size> sortedSizes = sortSizesDescending(sizes);
        for (Size size : sortedSizes)
        {
            float tolerance = Math.abs(size.width / (float)size.height - aspectRatio);
            if ( tolerance < aspectRatioTolerance)
            {
                return size;
            }
        }
        if (sortedSizes != null && sortedSizes.size() > 0)
        {
            return sortedSizes.get(0);
        }
        return null;
    }

    /**
     * Like findSupportedMode, but when no candidate is supported it falls back to the camera's
     * first listed mode, so it returns null only for a null or empty list.
     */
    private String chooseSupportedMode(List<String> modes, String... candidates) {
        String mode = findSupportedMode(modes, candidates);
        if (mode == null && modes != null && modes.size() > 0) {
            return modes.get(0);
        }
        return mode;
    }

    /**
     * Returns the first candidate the camera supports, or null when it supports none of them, so a
     * flash mode the camera lacks stays unset.
     */
    private String findSupportedMode(List<String> modes, String... candidates) {
        for (String mode : candidates) {
            if (modes != null && modes.contains(mode)) {
                return mode;
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setFocusArea(int left, int top, int right, int bottom) {
        if (camera == null || !previewing || focusMode == null) {
            return;
        }

        DebugLog.log(String.format("%d %d %d %d", left, top, right, bottom));

        if (focusResetTimer != null) {
            focusResetTimer.cancel();
        }

        if (focusAreas == null) {
            focusAreas = new ArrayList<Area>();
            focusAreas.add(new Area(new Rect(), 1));
        }

        // Update our focus area
        focusAreas.get(0).rect.left = left;
        focusAreas.get(0).rect.top = top;
        focusAreas.get(0).rect.right = right;
        focusAreas.get(0).rect.bottom = bottom;

        try {
            Parameters parameters = camera.getParameters();
            // For the manufacturer that startFocus also sends through a full autoFocus call, the
            // mode is forced to auto here; resetFocus later restores the chosen mode.
            if (Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG")) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            parameters.setFocusAreas(focusAreas);
            camera.setParameters(parameters);
            if (focusResetTimer != null) {
                focusResetTimer.start();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the given Parameters without applying them: flash off when isFlashAvailable reports
     * flash, JPEG quality 95, focus mode, rotation and the largest picture size. It also refreshes
     * autoFlashMode, onFlashMode and maxZoom. Callers must pass the result to
     * camera.setParameters, as applyParameters and PictureTakingCallback do.
     */
    void configureParameters(Parameters parameters) {
        if (isFlashAvailable()) {
            parameters.setFlashMode(chooseSupportedMode(parameters.getSupportedFlashModes(), Parameters.FLASH_MODE_OFF));
        }
        parameters.setJpegQuality(95);
        chooseFocusMode(parameters);
        // The JPEG is tagged with the sensor angle, or 90 when no camera info is loaded; the
        // capture path sets its own rotation per shot.
        parameters.setRotation(cameraInfo != null ? cameraInfo.orientation : 90);
        Size largestSize = getLargestSize(parameters.getSupportedPictureSizes());
        parameters.setPictureSize(largestSize.width, largestSize.height);
        // Auto flash is preferred; red-eye is accepted only when auto is absent.
        autoFlashMode = findSupportedMode(parameters.getSupportedFlashModes(), Parameters.FLASH_MODE_AUTO, Parameters.FLASH_MODE_RED_EYE);
        onFlashMode = findSupportedMode(parameters.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_ON);
        loadMaxZoom(parameters);
    }

    /**
     * Applies the mode only if the camera lists it, starting from the camera's current parameters
     * so other settings are kept.
     */
    private void setFlashMode(String flashMode) {
        if (camera == null || !cameraOpened) {
            return;
        }
        if (camera.getParameters().getSupportedFlashModes().contains(flashMode)) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Shared exit for both focus paths, the AutoFocusAdapter callback and the immediate report in
     * startFocus; only the first call after startFocus plays the sound and reaches the listener.
     */
    void notifyFocusResult(boolean isFocused, FocusResultListener listener) {
        if (focusPending) {
            SoundPlayer.playFocus();
            if (listener != null) {
                listener.onFocusResult(isFocused);
            }
            focusPending = false;
        }
    }

    /**
     * Sorts a copy so the camera's own list keeps its order; largest width plus height comes
     * first.
     */
    private ArrayList<Size> sortSizesDescending(List<Size> sizes)
    {
        ArrayList<Size> sortedSizes = new ArrayList<Size>(sizes);
        Collections.sort(sortedSizes, new SizeDescendingComparator(this));
        return sortedSizes;
    }

    /**
     * Treats ratio as a fraction of maxZoom, e.g. 0.5 with maxZoom 30 targets step 15.
     * SmoothZoomWatcher then reports when the camera says the zoom has stopped.
     */
    private void startSmoothZoom(float ratio, ZoomDoneListener callback) {
        DebugLog.log("Using automatic smooth zoom");
        camera.startSmoothZoom(Math.round(maxZoom * ratio));
        camera.setZoomChangeListener(new SmoothZoomWatcher(this, callback));
    }

    private void loadMaxZoom(Camera.Parameters parameters) {
        if (parameters.isZoomSupported()) {
            maxZoom = parameters.getMaxZoom();
        }
        else {
            maxZoom = 0;
        }
    }

    /**
     * Steps the zoom one unit per tick through ManualZoomTimer, which sets the exact target when
     * it finishes. A ratio below 0.1 counts as zooming out and runs 1300 ms, otherwise 1000 ms.
     * The interval spreads the steps over one second: maxZoom 30 and ratio 0.5 give target 15 and
     * interval 1000/15=66 ms; Math.max(1, ...) avoids dividing by zero when the step count is 0.
     */
    private void startManualZoom(float ratio, ZoomDoneListener callback) {
        DebugLog.log("Using manual smooth zoom");
        final int targetZoom = Math.round(maxZoom * ratio);
        final boolean unzoom = ratio < 0.1f;
        long duration = unzoom ? 1300 : 1000;
        final int zoomInterval = 1000 / Math.max(1, unzoom ? maxZoom : targetZoom);
        CountDownTimer timer = new ManualZoomTimer(this, duration, zoomInterval, unzoom, targetZoom, callback);
        timer.start();
    }

    /**
     * Adds the baseline settings, then applies them; a rejected set is logged and not retried.
     */
    private void applyParameters(Camera.Parameters parameters) {
        configureParameters(parameters);
        try {
            camera.setParameters(parameters);
            DebugLog.log("Camera accepted parameters");
        }
        catch(Exception e) {
            e.printStackTrace();
            DebugLog.log("Camera rejected the parameters");
        }
    }

    /**
     * Prefers continuous-picture, then auto, else the camera's first listed mode; focusMode
     * becomes null only when the list is empty.
     */
    private void chooseFocusMode(Camera.Parameters parameters) {
        if (parameters.getSupportedFocusModes().size() > 0)
        {
            focusMode = chooseSupportedMode(parameters.getSupportedFocusModes(),
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                    Camera.Parameters.FOCUS_MODE_AUTO);
            parameters.setFocusMode(focusMode);
        }
        else {
            focusMode = null;
        }
    }

    /**
     * A null flash-mode list means the camera reports no flash, so off counts as unsupported.
     */
    private boolean supportsFlashOff() {
        if (camera == null || !cameraOpened || camera.getParameters().getSupportedFlashModes() == null) {
            return false;
        }
        return camera.getParameters().getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    final void resetFocus() {
        if (camera == null || !previewing) {
            return;
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusAreas(null);
            chooseFocusMode(parameters);
            camera.setParameters(parameters);
            DebugLog.log(String.format("Reset focus mode to %s", parameters.getFocusMode()));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an open, previewing camera with a nonzero maxZoom; otherwise it returns at once and
     * the callback is never called.
     */
    public void zoomTo(float zoom, ZoomDoneListener callback) {
        if (camera == null || !previewing || !cameraOpened || !isZoomSupported()) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isSmoothZoomSupported()) {
            startSmoothZoom(zoom, callback);
        } else {
            startManualZoom(zoom, callback);
        }
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void startFocus(int left, int top, int right, int bottom, FocusResultListener listener) {
        if (camera == null || !previewing || focusMode == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        boolean canUseFocusArea = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                parameters.getMaxNumFocusAreas() > 0) {
            setFocusArea(left, top, right, bottom);
            canUseFocusArea = true;
        }
        focusPending = true;

        // Samsung devices always run a full auto-focus.
        if (Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG") || !canUseFocusArea) {
            camera.autoFocus(new AutoFocusAdapter(this, listener));
        }
        else {
            notifyFocusResult(true, listener);
        }
    }

    /**
     * Does not shoot directly: the next preview frame is kept as the thumbnail, then
     * PictureTakingCallback autofocuses and shoots, holding the caller's lock while it restores
     * the parameters after the shot. Nothing happens unless previewing.
     */
    public void takePicture(ReentrantLock lock, int orientationOffset, ShutterCallback shutterCallback, PictureDataCallback pictureListener) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new PictureTakingCallback(this, lock, orientationOffset, shutterCallback, pictureListener));
    }

    /**
     * Releases any current camera first, so it also serves as the switch path after setCameraId.
     * An exception from Camera.open is printed and makes it return false.
     */
    public boolean openCamera() {
        cameraOpened = false;
        try {
            release();
            camera = Camera.open(cameraId);
            cameraOpened = camera != null;
            updateCameraInfo();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return cameraOpened;
    }

    /**
     * Clears surfaceHolderSet first, so after a failed attach startPreview will not start.
     */
    public boolean setPreviewSurface(SurfaceHolder surfaceHolder) {
        surfaceHolderSet = false;
        if (camera == null || !cameraOpened) {
            return false;
        }

        try {
            camera.setPreviewDisplay(surfaceHolder);
            surfaceHolderSet = true;
            DebugLog.log("Surface holder is set");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return surfaceHolderSet;
    }

    /**
     * Reloads the facing and mount angle for cameraId and resets the display orientation from
     * them; camera must be non-null.
     */
    public void updateCameraInfo() {
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        camera.setDisplayOrientation(calculateDisplayOrientation(cameraInfo));
        if (cameraInfo != null) {
            DebugLog.log(String.format("Current camera is %s orientation is %d", cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? "BACK" : "FRONT", cameraInfo.orientation));
        }
        else {
            DebugLog.log("currentCameraInfo == null!");
        }
    }

    public boolean isCameraOpen() {
        return cameraOpened;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    @SuppressLint("NewApi")
    public Size configurePreviewSize() {
        if (camera == null || !cameraOpened) {
            return null;
        }
        // Take the aspect ratio of the largest wide picture size and pick a preview size matching it
        Parameters parameters = camera.getParameters();
        for (Size size : sortSizesDescending(parameters.getSupportedPictureSizes())) {
            float aspectRatio = size.width / (float)size.height;
            if (aspectRatio > 1.1f)
            {
                previewSize = findSizeByAspectRatio(parameters.getSupportedPreviewSizes(), aspectRatio);
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                applyParameters(parameters);
                return previewSize;
            }
        }
        return null;
    }

    public boolean supportsAutoFocus() {
        if (camera == null || !cameraOpened) {
            return false;
        }
        return focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO) ||
                focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) ||
                focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    /**
     * Reflects the modes stored by the last configureParameters run.
     */
    public boolean isFlashAvailable() {
        if (camera == null || !cameraOpened) {
            return false;
        }
        return autoFlashMode != null || onFlashMode != null;
    }

    public boolean canUseAutoFlash() {
        if (camera == null || !cameraOpened) {
            return false;
        }
        return autoFlashMode != null;
    }

    public boolean canUseOnFlash() {
        if (camera == null || !cameraOpened) {
            return false;
        }
        return onFlashMode != null;
    }

    public boolean isZoomSupported() {
        if (camera == null || !cameraOpened) {
            return false;
        }
        return maxZoom != 0;
    }

    public void setAutoFlash() {
        if (canUseAutoFlash()) {
            setFlashMode(autoFlashMode);
        }
    }

    public void setOnFlash() {
        if (canUseOnFlash()) {
            setFlashMode(onFlashMode);
        }
    }

    public void setFlashOff() {
        if (supportsFlashOff()) {
            setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraOrientation() {
        return cameraInfo != null ? cameraInfo.orientation : 0;
    }

    public int getPreviewWidth() {
        return previewSize.width;
    }

    public int getPreviewHeight() {
        return previewSize.height;
    }

    /**
     * previewing becomes true once the surface is set, even when the start throws.
     * camera.startPreview runs only when the surface is set and previewing was not already true.
     */
    public void startPreview() {
        if (camera == null || !cameraOpened) {
            return;
        }
        if (!previewing && surfaceHolderSet) {
            try {
                camera.startPreview();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            previewing = true;
        }
    }

    /**
     * previewing is cleared even when stopPreview throws, so a later startPreview will try again.
     */
    public void stopPreview() {
        if (camera == null || !previewing) {
            return;
        }
        try {
            camera.stopPreview();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        previewing = false;
    }

    /**
     * Cancels the focus reset first so it cannot run after the camera is gone. The camera teardown
     * runs only when a camera exists; focusMode, maxZoom and previewSize keep their last values.
     */
    public void release() {
        if (focusResetTimer != null) {
            focusResetTimer.cancel();
        }

        if (camera != null) {
            stopPreview();
            cameraInfo = null;
            camera.release();
            camera = null;
            cameraOpened = false;
            autoFlashMode = null;
            onFlashMode = null;
        }
    }

    public int getDisplayOrientation() {
        return calculateDisplayOrientation(cameraInfo);
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isFrontCamera() {
        return cameraInfo != null && cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT;
    }
}
