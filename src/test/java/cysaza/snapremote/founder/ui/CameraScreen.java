package cysaza.snapremote.founder.ui;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone for the camera screen's tests: two cameras, free storage and a microphone. Each test
 * gets the screen opened and closes it after.
 */
abstract class CameraScreen {
    ActivityController<CameraActivity> controller;
    CameraActivity activity;

    @Before
    public void openScreen() {
        controller = open();
        activity = controller.get();
    }

    @After
    public void closeScreen() throws Exception {
        close(controller);
    }

    /** Blocks the microphone hands out, one per read, before silence. */
    static final Queue<byte[]> microphone = new ArrayDeque<>();

    /** The camera the screen has open. */
    Camera camera() {
        return ReflectionHelpers.getField(activity.cameraSurface.getCameraManager(), "camera");
    }

    /** One NV21 preview frame of the open camera's preview size. */
    byte[] frame() {
        return new byte[activity.cameraSurface.getCameraManager().getPreviewWidth()
                * activity.cameraSurface.getCameraManager().getPreviewHeight() * 3 / 2];
    }

    static ActivityController<CameraActivity> open() {
        ShadowCamera.clearCameraInfo();
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        microphone.clear();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                byte[] block;
                synchronized (microphone) {
                    block = microphone.poll();
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = block != null && i < block.length ? block[i] : 0;
                }
                return size;
            }
        });
        return Robolectric.buildActivity(CameraActivity.class).setup();
    }

    static void hear(byte[]... blocks) {
        synchronized (microphone) {
            for (byte[] block : blocks) {
                microphone.add(block);
            }
        }
    }

    static void addCamera(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(facing, info);
    }

    /** Lets the main thread run for the given time, while the microphone's task goes on. */
    static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
    }

    /** Stops the microphone's task and runs the main thread until it has finished. */
    static void stopListening(CameraActivity activity) throws InterruptedException {
        activity.stopListening();
        AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(activity, "audioTask");
        while (task.getStatus() != AsyncTask.Status.FINISHED) {
            run(10);
        }
    }

    /** Stops the microphone's task, then closes the screen. */
    static void close(ActivityController<CameraActivity> controller) throws InterruptedException {
        stopListening(controller.get());
        controller.pause().stop().destroy();
    }
}
