package cysaza.snapremote.founder.ui;

import android.os.CountDownTimer;
import android.view.View;

import cysaza.snapremote.founder.util.SoundPlayer;

/**
 * A countdown timer that displays the remaining time as numeric overlays on
 * top of the screen and runs a callback on completion.
 */
class OverlayCountdownTimer extends CountDownTimer {
    /** The activity in which to display the timer. */
    private final CameraActivity activity;

    /** The callback to run on completion. */
    private final TimerCallback callback;

    /**
     * Creates a new countdown timer, running the given callback on
     * completion.
     *
     * @param activity The activity in which to display the timer.
     * @param millisInFuture The number of milliseconds to delay.
     * @param countDownInterval The number of milliseconds per tick.
     * @param callback The callback to run.
     */
    OverlayCountdownTimer(CameraActivity activity, long millisInFuture, long countDownInterval,
                          TimerCallback callback) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Nothing happens once countingDown is cleared. That is how a cancelled countdown stops
     * showing digits and beeping.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.countingDown) {
            // In the final second the shutter is disabled, and playBeepx4 plays instead of
            // playBeep.
            if (activity.timerValue == 1) {
                // Last second: disable the shutter button.
                activity.disableView(activity.shutterButton);
            }
            if (activity.timerValue > 0) {
                // Display the number of remaining seconds.
                activity.centerImage.setImageResource(activity.timerDrawableId(activity.timerValue));
                if (activity.timerValue == 1) {
                    SoundPlayer.playBeepx4();
                } else {
                    SoundPlayer.playBeep();
                }
            }
            // The decrement also runs at 0, so extra ticks take timerValue negative without
            // showing anything.
            activity.timerValue--;
        }
    }

    /**
     * Clearing countingDown before the callback means the callback runs at most once, and not at
     * all after a cancel.
     */
    @Override
    public void onFinish() {
        if (activity.countingDown) {
            // Make sure the timer was not canceled before running the callback.
            activity.countingDown = false;
            activity.centerImage.setVisibility(View.INVISIBLE);
            callback.onTimerDone();
        }
    }
}
