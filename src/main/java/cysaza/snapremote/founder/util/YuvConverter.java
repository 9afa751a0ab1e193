package cysaza.snapremote.founder.util;

public class YuvConverter {
	/**
	 * Reads a luma plane of width*height bytes, then one chroma byte pair for each 2x2 pixel
	 * block. Writes one packed int per pixel, row by row.
	 */
	public static void nv21ToArgb(int[] out, byte[] nv21, int width, int height) {
		int sz = width * height;
        if (out == null) throw new NullPointerException("buffer out is null");
        if (out.length < sz) throw new IllegalArgumentException("buffer out size " + out.length
            + " < minimum " + sz);
        if (nv21 == null) throw new NullPointerException("buffer 'nv21' is null");
        if (nv21.length < sz) throw new IllegalArgumentException("buffer nv21 size " + nv21.length
            + " < minimum " + sz * 3/2);

        int i, j;
        int Y, Cr = 0, Cb = 0;
        int pixPtr = 0;
        int jDiv2 = 0;
        int R, G, B;
        int cOff;

        for(j = 0; j < height; j++) {
            pixPtr = j * width;
            jDiv2 = j >> 1;

            for(i = 0; i < width; i++) {
                Y = nv21[pixPtr]; if (Y < 0) Y += 256;
                // Chroma is read only on even columns, and odd columns reuse the pair read for the
                // pixel to their left.
                if((i & 0x1) != 1) {
                    // For example, with width=4 and height=4, sz is 16, and pixel j=3, i=2 reads
                    // bytes 16+1*4+2 = 22 and 23. NV21 keeps V (Cr) before U (Cb).
                    cOff = sz + jDiv2 * width + (i >> 1) * 2;
                    Cr = nv21[cOff];
                    if (Cr < 0) Cr += 128; else Cr -= 128;
                    Cb = nv21[cOff + 1];
                    if (Cb < 0) Cb += 128; else Cb -= 128;
                }

                //ITU-R BT.601
                R = Y + Cr + (Cr >> 2) + (Cr >> 3) + (Cr >> 5);
                if (R < 0) R = 0; else if (R > 255) R = 255;
                G = Y - (Cb >> 2) - (Cb >> 4) - (Cb >> 5) - (Cr >> 1) - (Cr >> 3) - (Cr >> 4) - (Cr >> 5);
                if (G < 0) G = 0; else if (G > 255) G = 255;
                B = Y + Cb + (Cb >> 1) + (Cb >> 2) + (Cb >> 6);
                if (B < 0) B = 0; else if (B > 255) B = 255;

                // Red lands in bits 16-23 and blue in the low byte, with alpha always 0xff.
                out[pixPtr++] =  0xff000000 + (R << 16) + (G << 8) + B;
            }
        }
	}
}
