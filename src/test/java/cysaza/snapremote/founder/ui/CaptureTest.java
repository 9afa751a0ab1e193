/*
 * Covers the shutter path from press to saved picture. A press arms capture, and the next preview
 * frame plus a successful autofocus answer lead to a JPEG in the app's DCIM folder, a thumbnail
 * and a media-scan entry. The countdown timer and its cancel are covered too. So are the
 * low-storage case and reopening the screen with a remembered last picture.
 */
package cysaza.snapremote.founder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import cysaza.snapremote.founder.R;
import cysaza.snapremote.founder.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest extends CameraScreen {
    /** The camera hands over one preview frame, then its autofocus answers. */
    private void shoot() {
        shadowOf(camera()).invokePreviewCallback(frame());
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
    }

    static File pictureDir(CameraActivity activity) {
        // Pictures go to a folder named after the app inside the public DCIM directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                activity.getString(R.string.app_name));
    }

    @Test
    public void shutterSavesPictureAndShowsThumbnail() throws Exception {
        activity.shutterButton.performClick();
        // The shutter stops taking clicks until the capture is done.
        assertFalse(activity.shutterButton.isClickable());
        shoot();
        // This waits up to five seconds, until a picture file is recorded and the captured-preview
        // flag has been lowered.
        for (int i = 0; i < 100 && (activity.getLastPictureFile() == null || activity.previewCaptured); i++) {
            CameraScreen.run(50);
        }

        File picture = activity.getLastPictureFile();
        assertEquals(pictureDir(activity), picture.getParentFile());
        // The name is four digits, then five underscore-separated two-digit groups, ending in
        // .jpeg.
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
        // One click on the timer button selects a countdown before capture.
        activity.findViewById(R.id.timerButton).performClick();
        ShadowCamera shadow = shadowOf(camera());
        byte[] frame = frame();

        activity.shutterButton.performClick();
        CameraScreen.run(500);
        // A second press half a second in cancels the countdown: the flag is lowered, the centre
        // image is hidden and the grid button is clickable again.
        activity.shutterButton.performClick();
        assertFalse(activity.countingDown);
        assertEquals(View.INVISIBLE, activity.centerImage.getVisibility());
        assertTrue(activity.findViewById(R.id.gridButton).isClickable());
        CameraScreen.run(3000);
        // Three seconds later a frame still requests no autofocus, so the cancelled countdown left
        // no capture armed.
        shadow.invokePreviewCallback(frame);
        assertFalse(shadow.hasRequestedAutoFocus());

        activity.shutterButton.performClick();
        CameraScreen.run(2500);
        // At 2.5 s into a new countdown the centre image is showing and frames still start
        // nothing. By 3.1 s it is hidden and the next frame requests autofocus, so the countdown
        // ends between the two.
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
        // Zero free and zero available blocks out of 262144 make the storage read as full.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 0, 0);
        activity.shutterButton.performClick();
        shoot();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            CameraScreen.run(50);
        }
        // The capture ends in the out-of-memory toast, no picture folder is made and no last
        // picture is recorded.
        assertEquals(activity.getString(R.string.out_of_memory), ShadowToast.getTextOfLatestToast());
        assertFalse(pictureDir(activity).exists());
        assertEquals(null, activity.getLastPictureFile());
    }

    @Test
    public void newStartShowsThumbnailThatOpensLastPicture() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "last.jpeg");
        // An 8 by 8 JPEG is written as the last picture, and an 8 by 8 PNG is written at the
        // thumbnail path.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(BitmapUtil.thumbnailFile()));
        // commit writes the preference synchronously, before the screen is closed and opened
        // again.
        activity.getSharedPreferences(CameraActivity.PREF_NAME, 0).edit()
                .putString(CameraActivity.LAST_PICTURE_KEY, picture.getAbsolutePath()).commit();
        // Closing and reopening the screen makes its start-up path read the saved path and
        // thumbnail.
        CameraScreen.close(controller);
        controller = CameraScreen.open();
        activity = controller.get();
        ImageView thumbnail = (ImageView) activity.findViewById(R.id.lastFrameImageView);
        assertNotNull(thumbnail.getDrawable());
        // Clicking the thumbnail asks to view the saved file as an image.
        thumbnail.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(picture), viewer.getData());
        assertEquals("image/*", viewer.getType());
    }
}
