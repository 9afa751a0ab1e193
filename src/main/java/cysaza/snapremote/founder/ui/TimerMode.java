package cysaza.snapremote.founder.ui;

/**
 * The possible supported timer settings of the camera.
 */
enum TimerMode {
    /** Indicates no timer. */
    OFF(0),
    /** Indicates a two second timer. */
    TWO(2),
    /** Indicates a ten second timer. */
    TEN(10);

    /** The duration, as an integral number of seconds. */
    int seconds;

    /**
     * Creates a new timer mode with the given duration.
     *
     * @param seconds The duration, in seconds.
     */
    private TimerMode(int seconds) {
        // The field is neither final nor private, so code in this package can change a mode's
        // seconds. OFF carries 0.
        this.seconds = seconds;
    }
}
