/*
 * Turns a bitmap into an exact w by h thumbnail: resizeWithFlags always turns on cropping and
 * calls scaleCrop, which scales the image so it covers the target and trims the overflow equally
 * from both sides. The result is then rotated through BitmapRotator. thumbnailFile gives a fixed
 * thumb.png path in a folder named after the package under external storage.
 */
package cysaza.snapremote.founder.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;

import cysaza.snapremote.founder.application.MyApplication;

public class BitmapUtil {
	private static final int FLAG_CROP = 0x1;
    private static final int FLAG_RECYCLE_INPUT = 0x2;

	/**
	 * Passes no recycle flag, so the input bitmap is never recycled and the caller keeps ownership
	 * of it.
	 */
	public static Bitmap resize(Bitmap bitmap, int w, int h, int orientation) {
        return resizeWithFlags(bitmap, w, h, 0, orientation);
    }

    private static Bitmap scaleCrop(Matrix extend, Bitmap bitmap, int dstW, int dstH, int flags) {
        boolean crop = (flags & FLAG_CROP) != 0;
        boolean recycle = (flags & FLAG_RECYCLE_INPUT) != 0;
        Bitmap scaled;
        int deltaW = bitmap.getWidth() - dstW;
        int deltaH = bitmap.getHeight() - dstH;
        if (!crop && (deltaW < 0 || deltaH < 0)) {
            scaled = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaled);
            int dx = Math.max(0, deltaW / 2);
            int dy = Math.max(0, deltaH / 2);
            Rect src = new Rect(dx, dy, dx + Math.min(dstW, bitmap.getWidth()), dy
                    + Math.min(dstH, bitmap.getHeight()));
            int dstX = (dstW - src.width()) / 2;
            int dstY = (dstH - src.height()) / 2;
            Rect dst = new Rect(dstX, dstY, dstW - dstX, dstH - dstY);
            canvas.drawBitmap(bitmap, src, dst, null);
            if (recycle) {
                bitmap.recycle();
            }
            return scaled;
        }
        float bitmapWidthF = bitmap.getWidth();
        float bitmapHeightF = bitmap.getHeight();
        Matrix m = null;
        float bitmapAspect = bitmapWidthF / bitmapHeightF;
        float viewAspect = (float) dstW / dstH;
        // A source wider than the target is scaled by height so its width overflows and is
        // cropped; e.g. 400x200 into 100x100 gives scale 0.5, an intermediate 200x100, and a crop
        // starting at x=50.
        if (bitmapAspect > viewAspect) {
            float scale = dstH / bitmapHeightF;
            // Scales between 0.9 and 1.0 skip resampling; the small excess is cropped away
            // instead.
            if (scale < .9F || scale > 1F) {
            	m = extend;
            	m.setScale(scale, scale);
            }
        } else {
            float scale = dstW / bitmapWidthF;
            if (scale < .9F || scale > 1F) {
            	m = extend;
            	m.setScale(scale, scale);
            }
        }

        Bitmap resized;
        if (m != null) {
            resized = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        } else {
            resized = bitmap;
        }
        // The input is freed only when a new scaled copy exists, since otherwise resized still
        // refers to it.
        if (recycle && resized != bitmap) {
            bitmap.recycle();
        }
        // Half the overflow is trimmed from each side to center the crop; the offsets are clamped
        // at 0.
        int deltaX = Math.max(0, resized.getWidth() - dstW);
        int deltaY = Math.max(0, resized.getHeight() - dstH);
        scaled = Bitmap.createBitmap(resized, deltaX / 2, deltaY / 2, dstW, dstH);
        // The intermediate is freed only when the crop produced a different object and it is
        // either a scaled copy or recycling was requested.
        if (scaled != resized) {
            if (recycle || resized != bitmap) {
                resized.recycle();
            }
        }

        return scaled;

    }

	public static Bitmap resizeWithFlags(Bitmap bitmap, int w, int h, int flag, int orientation) {
        if (bitmap == null) {
            return null;
        }

        float scale;
        if (bitmap.getWidth() < bitmap.getHeight())
        	scale = (float) w / bitmap.getWidth();
        else
        	scale = (float) h / bitmap.getHeight();

        Matrix extend = new Matrix();
        extend.setScale(scale, scale);
        // Cropping is always forced on, so the result is exactly w by h before rotation.
        flag |= FLAG_CROP;
        bitmap = scaleCrop(extend, bitmap, w, h, flag);
        bitmap = BitmapRotator.rotate(bitmap, orientation);

        return bitmap;
    }

    public static File thumbnailFile() {
        File dir = Environment.getExternalStorageDirectory();
        // The folder is created on each call if it is missing; the thumbnail file itself is not
        // created here.
        dir = new File(dir, "/Android/data/" + MyApplication.getInstance().getPackageName());
        dir.mkdirs();
        return new File(dir, "thumb.png");
    }
}
