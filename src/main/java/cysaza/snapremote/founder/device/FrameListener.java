/*
 * Receives one preview frame after recording stops, or null on failure.
 */
package cysaza.snapremote.founder.device;

public interface FrameListener {
    void onFrameReady(byte[] frame);
}
