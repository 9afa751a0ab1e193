package cysaza.snapremote.founder.ui;

/**
 * The possible flash settings of the camera.
 */
enum FlashMode {
    /**
     * Declaration order fixes each ordinal, so reordering changes ordinal() and values()
     * positions.
     */
    OFF,
    AUTO,
    ON
}
