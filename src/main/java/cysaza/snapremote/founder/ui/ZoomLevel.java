package cysaza.snapremote.founder.ui;

/**
 * The possible supported zoom levels on the preview.
 */
enum ZoomLevel {
    /** Indicates a 1X zoom. */
    X1,
    /** Indicates a 2X zoom. */
    X2,
    /** Indicates a 4X zoom. */
    X4
}
