/*
 * Computes CRC-32 checksums with java.util.zip.CRC32 over an array slice, a whole array, or a
 * file's contents read in 64 KiB chunks.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public final class CrcUtils {
    public static long crc32(byte[] buf, int offset, int len) {
        CRC32 crc32 = new CRC32();
        crc32.update(buf, offset, len);
        return crc32.getValue();
    }

    public static long crc32(byte[] buf) {
        // Checks the whole array, from offset 0 to its length.
        return crc32(buf, 0, buf.length);
    }

    public static long crc32(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        byte[] buf = new byte[64 * 1024];
        int length;
        CRC32 crc32 = new CRC32();
        try {
            while ((length = inputStream.read(buf)) != -1) {
                crc32.update(buf, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The stream is closed whether the loop ends normally or the rethrown exception leaves
            // the method.
            inputStream.close();
        }
        return crc32.getValue();
    }
}
