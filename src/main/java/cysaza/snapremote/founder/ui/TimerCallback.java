package cysaza.snapremote.founder.ui;

/**
 * Loose definition of a callback that takes no argument and has no return
 * value. This will be run when the countdown timer reaches zero.
 */
interface TimerCallback {
    /** Called by the timer when it reaches zero. */
    void onTimerDone();
}
