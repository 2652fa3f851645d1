/*
 * Stores byte arrays as files in one directory, each file named by its key. Each put deletes every
 * existing file before writing, so only the newest key survives. get reads a file back whole.
 * lastKey chooses among file names by the time DnsCacheKey parses from each name, and deletes
 * older files as it passes them. The constructor runs first because it creates the directory that
 * the other methods list and write into.
 */
package app.cache.disk;

import app.cache.ByteCache;

import com.qiniu.android.http.custom.DnsCacheKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskCache implements ByteCache {
    public String directory;

    /**
     * Creates the directory and any missing parents when the path does not exist. A failed mkdirs,
     * or a path that exists but is not a directory, throws IOException.
     */
    public DiskCache(String cacheDirPath) throws IOException {
        directory = cacheDirPath;
        File temp = new File(cacheDirPath);
        if (!temp.exists()) {
            if (!temp.mkdirs()) {
                throw new IOException("mkdir failed");
            }
        } else {
            if (!temp.isDirectory()) {
                throw new IOException("does not mkdir");
            }
        }
    }

    @Override
    public void put(String key, byte[] cache) {
        File root = new File(directory);
        File[] list = root.listFiles();
        // Each existing file is deleted before the new one is written, so keys from earlier puts
        // do not remain beside the new one.
        if (list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                content2delete(list[i].getName());
            }
        }
        File newFile = new File(directory, key);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(newFile);
            fOut.write(cache);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fOut != null) {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void content2delete(String key) {
        // Null is accepted because lastKey passes its previous key, which is still null when the
        // first newer entry is found.
        if (key == null) {
            return;
        }
        File f = new File(directory, key);
        f.delete();
    }

    @Override
    public byte[] get(String key) {
        File f = new File(directory, key);
        byte[] result = null;
        int l = 0;
        FileInputStream fIn = null;
        try {
            int len = (int) f.length();
            result = new byte[len];
            fIn = new FileInputStream(f);
            l = fIn.read(result);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fIn != null) {
            try {
                fIn.close();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        // A missing file has length 0 and fails to open, leaving l at 0, and an empty file also
        // reads 0 bytes, so both cases return null.
        return l == 0 ? null : result;
    }

    @Override
    public String lastKey() {
        File[] list = new File(directory).listFiles();
        if (list.length == 1) {
            return list[0].getName();
        }
        if (list.length > 1) {
            long temp;
            long last = 0;
            String lastFile = null;
            // Only a strictly newer time replaces the kept key, and the key it replaces is
            // deleted. For example, times 5, 3, 7 keep 5, skip 3 without deleting it, then delete
            // 5 and return the key holding 7.
            for (int i = 0; i < list.length; i++) {
                String key = list[i].getName();
                DnsCacheKey entry = DnsCacheKey.toCacheKey(key);
                // One name that toCacheKey cannot parse makes the whole lookup return null.
                if (entry == null) {
                    return null;
                }
                temp = Long.parseLong(entry.getCurrentTime());
                if (temp > last) {
                    last = temp;
                    content2delete(lastFile);
                    lastFile = key;
                }
            }
            return lastFile;
        }
        return null;
    }
}
