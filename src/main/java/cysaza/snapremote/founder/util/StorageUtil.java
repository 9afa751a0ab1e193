package cysaza.snapremote.founder.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {
	/**
	 * Uses the volume's available block count times block size, in whole megabytes rounded down.
	 * For example, 262144 blocks of 4096 bytes is 1024 MB.
	 */
	public static boolean hasEnoughStorage(int requestSizeMegaBytes) {
        File sdCard = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(sdCard.getPath());
        long blockSize = statFs.getBlockSize();
        long availSize =  statFs.getAvailableBlocks() * blockSize;
        availSize = availSize / (1024 * 1024);
        return availSize >= requestSizeMegaBytes;
    }
}
