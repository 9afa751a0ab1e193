package cysaza.snapremote.founder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import cysaza.snapremote.founder.R;
import cysaza.snapremote.founder.device.CameraManager;
import cysaza.snapremote.founder.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;

    @Before
    public void setUp() {
        controller = CameraScreen.open();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        CameraScreen.close(controller);
    }

    static Camera camera(CameraActivity activity) {
        return ReflectionHelpers.getField(activity.cameraSurface.getCameraManager(), "camera");
    }

    /** The camera hands over one preview frame, then its autofocus answers. */
    static void shoot(CameraActivity activity) {
        CameraManager manager = activity.cameraSurface.getCameraManager();
        ShadowCamera shadow = shadowOf(camera(activity));
        shadow.invokePreviewCallback(new byte[manager.getPreviewWidth() * manager.getPreviewHeight() * 3 / 2]);
        shadow.invokeAutoFocusCallback(true, camera(activity));
    }

    static File pictureDir(CameraActivity activity) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                activity.getString(R.string.app_name));
    }

    @Test
    public void shutterSavesPictureAndShowsThumbnail() throws Exception {
        activity.shutterButton.performClick();
        assertFalse(activity.shutterButton.isClickable());
        shoot(activity);
        for (int i = 0; i < 100 && (activity.getLastPictureFile() == null || activity.previewCaptured); i++) {
            CameraScreen.run(50);
        }

        File picture = activity.getLastPictureFile();
        assertEquals(pictureDir(activity), picture.getParentFile());
        assertTrue(picture.getName().matches("\\d{4}(_\\d\\d){5}\\.jpeg"));
        assertTrue(picture.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(picture.getPath()));
        assertTrue(BitmapUtil.thumbnailFile().exists());
        ImageView thumbnail = (ImageView) activity.findViewById(R.id.lastFrameImageView);
        assertNotNull(thumbnail.getDrawable());
        assertTrue(thumbnail.isClickable());
        assertTrue(activity.shutterButton.isClickable());
        assertEquals(1.0f, activity.shutterButton.getAlpha(), 0);
    }

    @Test
    public void timerCountsDownBeforeCaptureAndSecondPressCancels() throws Exception {
        activity.findViewById(R.id.timerButton).performClick();
        ShadowCamera shadow = shadowOf(camera(activity));
        byte[] frame = new byte[640 * 480 * 3 / 2];

        activity.shutterButton.performClick();
        CameraScreen.run(500);
        activity.shutterButton.performClick();
        assertFalse(activity.countingDown);
        assertEquals(View.INVISIBLE, activity.centerImage.getVisibility());
        assertTrue(activity.findViewById(R.id.gridButton).isClickable());
        CameraScreen.run(3000);
        shadow.invokePreviewCallback(frame);
        assertFalse(shadow.hasRequestedAutoFocus());

        activity.shutterButton.performClick();
        CameraScreen.run(2500);
        assertEquals(View.VISIBLE, activity.centerImage.getVisibility());
        shadow.invokePreviewCallback(frame);
        assertFalse(shadow.hasRequestedAutoFocus());
        CameraScreen.run(600);
        assertEquals(View.INVISIBLE, activity.centerImage.getVisibility());
        shadow.invokePreviewCallback(frame);
        assertTrue(shadow.hasRequestedAutoFocus());
    }

    @Test
    public void lowStorageShowsToastAndWritesNothing() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 0, 0);
        activity.shutterButton.performClick();
        shoot(activity);
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            CameraScreen.run(50);
        }
        assertEquals(activity.getString(R.string.out_of_memory), ShadowToast.getTextOfLatestToast());
        assertFalse(pictureDir(activity).exists());
        assertEquals(null, activity.getLastPictureFile());
    }

    @Test
    public void newStartShowsThumbnailThatOpensLastPicture() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "last.jpeg");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(BitmapUtil.thumbnailFile()));
        activity.getSharedPreferences(CameraActivity.PREF_NAME, 0).edit()
                .putString(CameraActivity.LAST_PICTURE_KEY, picture.getAbsolutePath()).commit();
        CameraScreen.close(controller);
        controller = CameraScreen.open();
        activity = controller.get();
        ImageView thumbnail = (ImageView) activity.findViewById(R.id.lastFrameImageView);
        assertNotNull(thumbnail.getDrawable());
        thumbnail.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(picture), viewer.getData());
        assertEquals("image/*", viewer.getType());
    }
}
