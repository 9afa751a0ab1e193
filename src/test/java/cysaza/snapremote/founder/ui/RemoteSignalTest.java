/*
 * Checks that a pair of remote tones switches the camera from the back-facing to the front-facing
 * one.
 */
package cysaza.snapremote.founder.ui;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;

import com.cysaza.pitchdetector.DetectorTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteSignalTest extends CameraScreen {
    @Test
    public void signalTwoSwitchesCamera() throws Exception {
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, activity.cameraSurface.getCameraManager().getCameraId());

        // The detector signals only on a change of tone, so the first block just sets the last
        // tone and the second, different one can produce the signal.
        CameraScreen.hear(DetectorTest.block(16600, 10000, 0), DetectorTest.block(15590, 10000, 0));
        // Polls at most 100 times, 5 seconds in all, and stops as soon as the camera id changes.
        for (int i = 0; i < 100 && activity.cameraSurface.getCameraManager().getCameraId()
                == Camera.CameraInfo.CAMERA_FACING_BACK; i++) {
            CameraScreen.run(50);
        }
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, activity.cameraSurface.getCameraManager().getCameraId());
    }
}
