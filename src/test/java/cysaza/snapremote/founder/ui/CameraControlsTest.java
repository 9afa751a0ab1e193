/*
 * Checks clicks, taps, heard tones and orientation changes on the camera screen against the shadow
 * camera's parameters and against the state kept by the activity and its views. equip changes what
 * the camera supports, then pauses and resumes the screen so the new abilities are read on
 * reopening. run lets fake main-thread time pass while the microphone task keeps going. Several
 * tests keep using a Parameters object read before equip and expect it to show later changes.
 */
package cysaza.snapremote.founder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;

import com.cysaza.pitchdetector.DetectorTest;

import cysaza.snapremote.founder.R;
import cysaza.snapremote.founder.application.MyApplication;
import cysaza.snapremote.founder.application.OrientationTracker;
import cysaza.snapremote.founder.device.CameraManager;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraControlsTest extends CameraScreen {
    /**
     * Changes what the open camera can do; the screen reads it when it opens the camera again.
     * Before the pause it stops the microphone task and waits until it has finished, as
     * {@link CameraScreen#close} does, so that the old task cannot stop the listening of the new
     * one after the resume. A task that is still looping when the pause takes cameraLock would
     * wait on that lock until the resume.
     */
    private Camera.Parameters equip(Consumer<Camera.Parameters> abilities) throws Exception {
        // The change is made on the open camera before the pause, so it is in place when the
        // screen opens the camera again.
        abilities.accept(camera().getParameters());
        CameraScreen.stopListening(activity);
        // Pause releases the camera and resume opens it again, and that is when the screen reads
        // the changed abilities.
        controller.pause();
        controller.resume();
        return camera().getParameters();
    }

    private void assertIcon(int drawable, int viewId) {
        ImageView view = (ImageView) activity.findViewById(viewId);
        // This compares the resource id the shown drawable was created from, not its pixels.
        assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private CameraManager manager() {
        return activity.cameraSurface.getCameraManager();
    }

    @Test
    public void flashCyclesThroughTheCameraModes() throws Exception {
        View flash = activity.findViewById(R.id.flashButton);
        Camera.Parameters parameters = camera().getParameters();
        // Starting from off, each click moves through auto, then on, then back to off, and the
        // camera's flash mode follows the icon.
        assertIcon(R.drawable.icon_flash_off, R.id.flashButton);
        flash.performClick();
        assertIcon(R.drawable.icon_flash_auto, R.id.flashButton);
        assertEquals("auto", parameters.getFlashMode());
        flash.performClick();
        assertIcon(R.drawable.icon_flash_on, R.id.flashButton);
        assertEquals("on", parameters.getFlashMode());
        flash.performClick();
        assertIcon(R.drawable.icon_flash_off, R.id.flashButton);
        assertEquals("off", parameters.getFlashMode());

        // With only off and on supported, auto is skipped: off goes straight to on and back.
        equip(p -> shadowOf(p).setSupportedFlashModes("off", "on"));
        flash.performClick();
        assertEquals("on", parameters.getFlashMode());
        flash.performClick();
        assertEquals("off", parameters.getFlashMode());

        // With no flash modes the button is dimmed to half alpha and has no click listener, so
        // performClick returns false.
        equip(p -> shadowOf(p).setSupportedFlashModes());
        assertEquals(0.5f, flash.getAlpha(), 0);
        assertFalse(flash.performClick());
    }

    @Test
    public void gridShowsAndHides() {
        View grid = activity.findViewById(R.id.gridView);
        activity.findViewById(R.id.gridButton).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertIcon(R.drawable.icon_grid_on, R.id.gridButton);
        activity.findViewById(R.id.gridButton).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertIcon(R.drawable.icon_grid_off, R.id.gridButton);
    }

    @Test
    public void reverseSwitchesCameraOrIsDisabledWithOne() throws Exception {
        // Before the switch the back camera gets no flash and a zoom range of 30, so the test can
        // see that neither carries over to the front camera.
        equip(p -> {
            shadowOf(p).setSupportedFlashModes();
            p.set("zoom-supported", "true");
            p.set("max-zoom", 30);
        });
        assertEquals(0.5f, activity.findViewById(R.id.flashButton).getAlpha(), 0);
        activity.findViewById(R.id.zoomButton).performClick();
        // The zoom step is given time to settle before its state is read.
        CameraScreen.run(1100);
        assertEquals(ZoomLevel.X2, ReflectionHelpers.getField(activity, "zoomState"));
        Camera back = camera();
        activity.reverseButton.performClick();
        CameraScreen.run(500);

        // After the switch the front camera is open and previewing, the back one is released and
        // the surface has a height. The controls follow the front camera: flash is enabled again
        // and zoom is reset to X1 with its icon.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, manager().getCameraId());
        assertTrue(shadowOf(back).isReleased());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertTrue(activity.cameraSurface.getLayoutParams().height > 0);
        assertEquals(1.0f, activity.findViewById(R.id.flashButton).getAlpha(), 0);
        assertEquals(1.0f, activity.reverseButton.getAlpha(), 0);
        assertEquals(ZoomLevel.X1, ReflectionHelpers.getField(activity, "zoomState"));
        assertIcon(R.drawable.icon_zoom_1, R.id.zoomButton);

        // With only the back camera registered, reopening leaves nothing to switch to, so the
        // reverse button is dimmed and has no listener.
        ShadowCamera.clearCameraInfo();
        CameraScreen.addCamera(Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        controller.pause().resume();
        assertEquals(0.5f, activity.reverseButton.getAlpha(), 0);
        assertFalse(activity.reverseButton.performClick());
    }

    @Test
    public void zoomStepsThroughHalfAllAndNone() throws Exception {
        View zoom = activity.findViewById(R.id.zoomButton);
        // These two DetectorTest blocks, heard one after the other, make the tone change that the
        // screen answers by stepping zoom.
        byte[] zoomSignal = DetectorTest.block(15127, 10000, 0);
        byte[] zoomSignalEnd = DetectorTest.block(15891, 10000, 0);
        CameraScreen.hear(zoomSignal, zoomSignalEnd);
        // This waits up to 100 × 50 ms for the microphone to hand out both blocks, then half a
        // second more for the screen to react.
        for (int i = 0; i < 100 && !CameraScreen.microphone.isEmpty(); i++) {
            CameraScreen.run(50);
        }
        CameraScreen.run(500);
        // Without zoom support the heard signal changes nothing: the button stays hidden and the
        // level stays X1.
        assertEquals(View.GONE, zoom.getVisibility());
        assertEquals(ZoomLevel.X1, ReflectionHelpers.getField(activity, "zoomState"));

        Camera.Parameters parameters = equip(p -> {
            p.set("zoom-supported", "true");
            p.set("max-zoom", 30);
        });
        CameraScreen.hear(zoomSignal, zoomSignalEnd);
        // With max-zoom 30 the first step goes to half the range, 15, shown with the X2 icon; the
        // loop waits up to five seconds for it.
        for (int i = 0; i < 100 && parameters.getZoom() != 15; i++) {
            CameraScreen.run(50);
        }
        assertEquals(15, parameters.getZoom());
        assertEquals(View.VISIBLE, zoom.getVisibility());
        assertIcon(R.drawable.icon_zoom_2, R.id.zoomButton);
        // The next click goes to the full range, 30, with the X4 icon; the click after that
        // returns to 0 and hides the button again.
        zoom.performClick();
        CameraScreen.run(1100);
        assertEquals(30, parameters.getZoom());
        assertIcon(R.drawable.icon_zoom_4, R.id.zoomButton);
        zoom.performClick();
        CameraScreen.run(1400);
        assertEquals(0, parameters.getZoom());
        assertEquals(View.GONE, zoom.getVisibility());

        // With smooth zoom supported, a step registers a zoom listener on the camera, and the zoom
        // value in the parameters stays 0.
        parameters.set("smooth-zoom-supported", "true");
        activity.stepZoom();
        CameraScreen.run(1100);
        assertEquals(0, parameters.getZoom());
        assertTrue(ReflectionHelpers.getField(camera(), "mZoomListener") != null);

        // A fraction that rounds to no step on a short zoom range.
        parameters = equip(p -> {
            p.set("smooth-zoom-supported", "false");
            p.set("max-zoom", 3);
        });
        // 0.15 of a max-zoom of 3 is 0.45, less than one step, so the zoom stays 0.
        manager().zoomTo(0.15f, null);
        CameraScreen.run(1100);
        assertEquals(0, parameters.getZoom());
    }

    @Test
    public void tapFocusesThereAndClearsLater() throws Exception {
        Camera.Parameters parameters = camera().getParameters();
        // A tap at (200, 300) centres the focus square there, colours it green and sets one focus
        // area on the camera.
        tap(200, 300);
        Rect square = ReflectionHelpers.getField(activity.autofocusView, "rect");
        assertEquals(200, square.centerX());
        assertEquals(300, square.centerY());
        assertEquals(Color.GREEN, focusColour());
        assertEquals(1, parameters.getFocusAreas().size());
        // After 1.6 s the square has been emptied and focusing lowered; after 3.5 s more the focus
        // areas have been removed.
        CameraScreen.run(1600);
        assertTrue(square.isEmpty());
        assertFalse(activity.focusing);
        CameraScreen.run(3500);
        assertNull(parameters.getFocusAreas());

        // With no focus areas supported, a tap draws a white square and asks the camera to
        // autofocus; a failed focus result turns the square red.
        shadowOf(parameters).setMaxNumFocusAreas(0);
        tap(100, 100);
        assertEquals(Color.WHITE, focusColour());
        ShadowCamera camera = shadowOf(camera());
        assertTrue(camera.hasRequestedAutoFocus());
        camera.invokeAutoFocusCallback(false, camera());
        assertEquals(Color.RED, focusColour());
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap with no movement.
        activity.cameraSurface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.cameraSurface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private int focusColour() {
        // The square's colour is read from the private paint of the focus view.
        Paint paint = ReflectionHelpers.getField(activity.autofocusView, "paint");
        return paint.getColor();
    }

    @Test
    public void deviceAngleTurnsEveryControl() {
        OrientationTracker tracker = ReflectionHelpers.getField(MyApplication.getInstance(), "orientationTracker");
        // An angle of 100 degrees turns every listed control to 90, and the unknown reading that
        // follows leaves that value in place.
        tracker.onOrientationChanged(100);
        tracker.onOrientationChanged(OrientationEventListener.ORIENTATION_UNKNOWN);
        int[] controls = {R.id.flashButton, R.id.timerButton, R.id.gridButton, R.id.centerImageView,
                R.id.reverseButton, R.id.shutterButton, R.id.fbButton, R.id.lastFrameBgImageView,
                R.id.lastFrameImageView, R.id.zoomButton};
        for (int id : controls) {
            assertEquals(90, (int) ReflectionHelpers.getField(activity.findViewById(id), "degree"));
        }
        // After an instant turn to 180, setting a new image keeps the rotator's target at 180, so
        // a new icon does not undo the turn.
        activity.shutterButton.setDegreeInstant(180);
        activity.shutterButton.setImageResource(R.drawable.shutter);
        Object rotator = ReflectionHelpers.getField(activity.shutterButton, "rotator");
        assertEquals(180, (int) ReflectionHelpers.getField(rotator, "targetDegree"));
    }

    @Test
    public void pauseReleasesCameraAndResumeReopensIt() {
        Camera before = camera();
        activity.shutterButton.performClick();
        // Pausing releases the open camera and leaves none open, even with a shot requested.
        controller.pause();
        assertTrue(shadowOf(before).isReleased());
        assertFalse(manager().isCameraOpen());
        // A frame the released camera still delivers is taken without its camera info.
        shadowOf(before).invokePreviewCallback(frame());

        // Resume opens a different Camera object and starts its preview; a shutter press then
        // makes the next frame request autofocus.
        controller.resume();
        Camera after = camera();
        assertNotSame(before, after);
        assertTrue(shadowOf(after).isPreviewing());
        activity.shutterButton.performClick();
        shadowOf(after).invokePreviewCallback(frame());
        assertTrue(shadowOf(after).hasRequestedAutoFocus());

        // A preview started before the surface is attached starts once it is attached.
        manager().release();
        manager().setPreviewSurface(activity.cameraSurface.getHolder());
        manager().openCamera();
        manager().startPreview();
        manager().setPreviewSurface(activity.cameraSurface.getHolder());
        manager().startPreview();
        assertTrue(shadowOf(camera()).isPreviewing());
    }
}
