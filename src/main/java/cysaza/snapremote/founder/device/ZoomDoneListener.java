/*
 * Notified once a requested zoom has finished, by either zoom path.
 */
package cysaza.snapremote.founder.device;

public interface ZoomDoneListener {
    void onZoomDone();
}
