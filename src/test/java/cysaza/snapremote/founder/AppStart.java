/*
 * Runs the app's launch sequence under Robolectric. It fakes two cameras, free storage and media
 * durations, starts the launcher activity and lets a second of main-looper time pass. It then
 * builds the activity that was asked to start next and draws its window into a PNG. Robolectric
 * records started activities rather than running them, so the second screen is built by hand from
 * the recorded intent.
 */
package cysaza.snapremote.founder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app under Robolectric, which plays the phone: `mvn -B test -Dtest=AppStart`. It
 * prints the name of the screen that follows the splash and writes its picture to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // This sets up a back camera mounted at 90 degrees and a front one at 270, each registered
        // under its facing constant as the camera id.
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // Total, free and available blocks are all 262144, so the external storage does not read
        // as full.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        // Every media source reports a 300 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup takes the launcher activity through create, start, resume and visible.
        Robolectric.buildActivity(activityClass(launch), launch).setup();
        // This runs everything posted to the main looper within the next second of fake time; if
        // no activity has been started by then, the next step gets null and fails.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + screen.getClass().getName());

        // setup has laid out the decor view, so its size gives the picture size; with native
        // graphics mode the drawing has real pixels.
        View window = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/screen.png");
        // The stream is closed once the PNG is written, and also when writing fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void addCamera(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(facing, info);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The component's class name is loaded and cast; an intent without a component fails here.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
