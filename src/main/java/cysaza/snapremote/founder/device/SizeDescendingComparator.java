/*
 * Orders sizes by width plus height, largest first, for CameraManager's descending scans; equal
 * sums such as 1600x1200 and 1920x880 compare as equal.
 */
package cysaza.snapremote.founder.device;

import android.hardware.Camera.Size;

import java.util.Comparator;

class SizeDescendingComparator implements Comparator<Size>
{
    final CameraManager cameraManager;

    SizeDescendingComparator(CameraManager cameraManager) {
       this.cameraManager = cameraManager;
    }
    
    public int compareDescending(Size lhs, Size rhs) {
       return (rhs.width + rhs.height) - (lhs.width + lhs.height);
    }

    @Override
    public int compare(Size lhs, Size rhs) {
        return compareDescending(lhs, rhs);
    }
}
