/*
 * Stream helpers: copyLong pumps an input stream into an output stream in 4 KB chunks until end of
 * stream. copy narrows that count to an int, and readBytes gathers a whole stream into memory
 * through copy. Neither stream is closed here.
 */
package cysaza.snapremote.founder.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class IoUtils {
    public static final char fileSeparator = File.separatorChar;

    public static final String lineSeparator;

    static {
        // Captures the platform line ending as written by PrintWriter.println.
        StringWriter buf = new StringWriter(4);
        PrintWriter out = new PrintWriter(buf);
        out.println();
        lineSeparator = buf.toString();
    }

    public static int copy(InputStream is, OutputStream os) throws IOException {
        long total = copyLong(is, os);
        // Counts above Integer.MAX_VALUE return -1 instead of wrapping to a negative int; the data
        // has still been fully copied.
        if (total > Integer.MAX_VALUE) return -1;
        return (int) total;
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    public static long copyLong(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0;
        int n;
        while ((n = is.read(buffer)) != -1) {
            os.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}
