package cysaza.snapremote.founder.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Display rotation in degrees, and bitmaps turned by a number of degrees.
 */
public class BitmapRotator {

	/**
	 * The default display's rotation in degrees: 0, 90, 180 or 270.
	 */
	public static int getDisplayRotation(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		switch (wm.getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				return 0;
		}
	}

	/**
	 * What is added to the sensor angle so that the portrait pose reads 0: 0 on a device whose
	 * natural orientation is portrait, -90 on one whose natural orientation is landscape.
	 */
	public static int getBaseOrientation(Context context) {
		int rotation = getDisplayRotation(context);
		int orientation = context.getResources().getConfiguration().orientation;
		boolean upright = rotation == 0 || rotation == 180;
		if ((upright && orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| (!upright && orientation == Configuration.ORIENTATION_PORTRAIT)) {
			return -90;
		}
		return 0;
	}

	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		return rotate(bitmap, degrees, false);
	}

	/**
	 * Turns the bitmap clockwise by degrees, mirrored left-right first when mirror is set. Null
	 * gives null, and no turn and no mirror give the same bitmap.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees, boolean mirror) {
		if (bitmap == null || (degrees == 0 && !mirror)) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		if (mirror) {
			matrix.postScale(-1, 1);
		}
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
