package cysaza.snapremote.founder.ui;

/**
 * Loose definition of a callback that takes no argument and has no return
 * value.
 */
interface FinishCallback {
    /** Called when the awaited work has finished. */
    void onFinished();
}
