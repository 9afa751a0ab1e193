/*
 * Callback that receives the adjusted device angle, in degrees, from OrientationTracker.
 */
package cysaza.snapremote.founder.application;

public interface OrientationListener {
    void onAngleChanged(int angle);
}
