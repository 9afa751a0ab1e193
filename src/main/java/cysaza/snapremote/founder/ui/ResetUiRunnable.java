/*
 * SavePictureTask posts this to the UI thread before writing the file, which re-enables the
 * controls and refreshes the flash and reverse buttons.
 */
package cysaza.snapremote.founder.ui;

/**
 * Reset UI state.
 */
class ResetUiRunnable implements Runnable {
    final SavePictureTask parent;

    ResetUiRunnable(SavePictureTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.activity.enableControls();
        parent.owner.activity.updateFlashButton();
        parent.owner.activity.updateReverseButton();
    }
}
