/*
 * Single delay timer: CameraManager starts it after setting a focus area, and when it finishes it
 * restores default focus through resetFocus.
 */
package cysaza.snapremote.founder.device;

import android.os.CountDownTimer;

class FocusResetTimer extends CountDownTimer {
    final CameraManager cameraManager;
    FocusResetTimer(CameraManager cameraManager, long duration, long interval) {
        super(duration, interval);
        this.cameraManager = cameraManager;
    }

    @Override
    public void onFinish() {
        cameraManager.resetFocus();
    }

    @Override
    public void onTick(long millisUntilFinished) {}
}
