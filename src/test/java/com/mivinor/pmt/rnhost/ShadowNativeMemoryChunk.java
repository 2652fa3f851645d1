/*
 * Fresco's chunk memory is faked with Java byte arrays. nativeAllocate hands out made-up addresses
 * and keys each block by its start. Reads, writes and copies resolve any address to its block and
 * an offset within it.
 */
package com.mivinor.pmt.rnhost;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;
import java.util.Map;
import java.util.TreeMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Fresco's native memory chunks (the host's native library) kept in Java byte arrays. */
@Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {
    /**
     * Blocks keyed by start address; a sorted map so floorEntry can find the block containing any
     * inner address.
     */
    private static final TreeMap<Long, byte[]> blocks = new TreeMap<>();
    private static long next = 1L << 20;

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = next;
        // Example: allocating 100 bytes at 1048576 moves next to 1048576 + 100 + 16 = 1048692, so
        // blocks never touch.
        next += size + 16;
        blocks.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        blocks.remove(address);
    }

    private static synchronized Map.Entry<Long, byte[]> at(long address) {
        // Finds the block with the largest start not above the address. For example, 1048586 gives
        // the block at 1048576, offset 10. An address below every live block gives null, and the
        // callers then throw.
        return blocks.floorEntry(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] to, int offset, int count) {
        Map.Entry<Long, byte[]> b = at(address);
        // Copies count bytes from that offset; running past the block's end throws
        // ArrayIndexOutOfBoundsException.
        System.arraycopy(b.getValue(), (int) (address - b.getKey()), to, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] from, int offset, int count) {
        Map.Entry<Long, byte[]> b = at(address);
        System.arraycopy(from, offset, b.getValue(), (int) (address - b.getKey()), count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        Map.Entry<Long, byte[]> t = at(to);
        Map.Entry<Long, byte[]> f = at(from);
        // Source and target may be in one block; System.arraycopy then copies as if through a
        // temporary array, so overlapping ranges come out right.
        System.arraycopy(f.getValue(), (int) (from - f.getKey()), t.getValue(), (int) (to - t.getKey()), count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> b = at(address);
        return b.getValue()[(int) (address - b.getKey())];
    }
}
