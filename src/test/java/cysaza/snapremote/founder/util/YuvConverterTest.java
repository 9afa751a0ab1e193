package cysaza.snapremote.founder.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class YuvConverterTest {
    @Test
    public void nv21FrameBecomesArgbPixels() {
        // Two 2x2 blocks: grey 200 on the left, pure red (Y 76, U 85, V 255) on the right.
        byte[] frame = {(byte) 200, (byte) 200, 76, 76, (byte) 200, (byte) 200, 76, 76,
                (byte) 128, (byte) 128, (byte) 255, 85};
        int[] out = new int[8];
        YuvConverter.nv21ToArgb(out, frame, 4, 2);
        assertEquals(0xffc8c8c8, out[0]);
        assertEquals(0xfffc0400, out[7]);
    }
}
