/*
 * Drives the Facebook share flow: a helper saves bytes as the last picture, records that path in
 * preferences, taps the Facebook button, confirms the dialog and lets queued main-thread work run.
 * It then returns the file the Graph post writes. One test checks that the bytes arrive intact and
 * the success toast shows. The other checks that an empty picture gives no file and the failure
 * toast.
 */
package cysaza.snapremote.founder.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cysaza.snapremote.founder.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookPostTest extends CameraScreen {
    /** Stores the last picture as the app does, presses the Facebook button and confirms. */
    private File post(byte[] picture) throws Exception {
        File file = new File(activity.getFilesDir(), "last.jpeg");
        Files.write(file.toPath(), picture);
        activity.getSharedPreferences(CameraActivity.PREF_NAME, 0).edit()
                .putString(CameraActivity.LAST_PICTURE_KEY, file.getAbsolutePath()).commit();
        activity.findViewById(R.id.fbButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The Graph answer, file write included, is posted through a Handler on the main looper,
        // so it has to be let run before the file or toast exists.
        CameraScreen.run(100);
        // Posts are named by the count already in the directory plus one, so the first post into
        // an empty directory is 1.
        return new File(activity.getFilesDir(), "graph/me/photos/1");
    }

    @Test
    public void postsTheLastPicture() throws Exception {
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        File posted = post(picture);
        assertArrayEquals(picture, Files.readAllBytes(posted.toPath()));
        assertEquals(activity.getString(R.string.upload_success_photo), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.postPending);
    }

    @Test
    public void emptyPictureFailsToPost() throws Exception {
        File posted = post(new byte[0]);
        assertFalse(posted.exists());
        assertEquals(activity.getString(R.string.upload_fail_photo), ShadowToast.getTextOfLatestToast());
    }
}
