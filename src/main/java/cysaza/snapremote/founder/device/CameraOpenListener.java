/*
 * Tells the host whether opening the camera succeeded.
 */
package cysaza.snapremote.founder.device;

public interface CameraOpenListener {
    void onCameraOpened(boolean success);
}
