/*
 * Receives a raw preview frame as thumbnail plus the captured JPEG bytes.
 */
package cysaza.snapremote.founder.device;

public interface PictureDataCallback {
    void onPictureData(byte[] thumbnail, byte[] fullData);
}
