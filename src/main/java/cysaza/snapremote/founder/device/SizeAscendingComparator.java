/*
 * Orders sizes by width plus height, smallest first; CameraManager pairs it with Collections.max.
 * Example: 1920x1080 (3000) ranks above 1600x1200 (2800).
 */
package cysaza.snapremote.founder.device;

import android.hardware.Camera.Size;

import java.util.Comparator;

class SizeAscendingComparator implements Comparator<Size> {
    final CameraManager cameraManager;

    SizeAscendingComparator(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public int compareAscending(Size lhs, Size rhs) {
        return (lhs.width + lhs.height) - (rhs.width + rhs.height);
    }

    @Override
    public int compare(Size lhs, Size rhs) {
        return compareAscending(lhs, rhs);
    }
}
