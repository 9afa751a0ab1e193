package cysaza.snapremote.founder.ui;

/**
 * The possible captures that can take place.
 */
enum CaptureMode {
    /** Indicates a video capture. */
    VIDEO,
    /** Indicates a single photo. */
    PHOTO
}
