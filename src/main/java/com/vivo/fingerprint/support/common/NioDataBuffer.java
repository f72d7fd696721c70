/*
 * Pools direct (off-heap) ByteBuffers the way DataBuffer pools arrays. obtain hands out the
 * smallest pooled buffer that fits, the create methods copy bytes in and flip for reading, and
 * recycle clears a buffer and reinserts it into the capacity-sorted pool under one shared lock.
 */
package com.vivo.fingerprint.support.common;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class NioDataBuffer {
    private static final String TAG = "NioDataBuffer";
    private static final boolean DEBUG = BuildConfig.DEBUG;
    private static final int MAX_POOL_SIZE = 50;
    private static final Object sPoolSync = new Object();
    private static List<NioDataBuffer> sPool = new LinkedList<>();
    private ByteBuffer mData;

    public static NioDataBuffer obtain(int size) {
        synchronized (sPoolSync) {
            NioDataBuffer m = null;
            ListIterator<NioDataBuffer> iterator = sPool.listIterator();
            while (iterator.hasNext()) {
                final NioDataBuffer n = iterator.next();
                // First match is the smallest fit; clear() resets position to 0 and limit to
                // capacity.
                if (n.capacity() >= size) {
                    n.clear();
                    m = n;
                    iterator.remove();
                    break;
                }
            }

            // Unlike DataBuffer, a miss leaves the pool untouched.
            if (m != null) {
                return m;
            }
        }

        // New buffers get 20% headroom, truncated: obtain(100) allocates 120 bytes, obtain(1) just
        // 1.
        return new NioDataBuffer((int) (size * 1.2f));
    }

    public static void trim() {
        synchronized (sPoolSync) {
            sPool.clear();
        }
    }

    /**
     * After put and flip, reading starts at 0 with limit equal to the copied size; casting to
     * Buffer binds flip and clear to Buffer's methods rather than ByteBuffer's covariant
     * overrides, which older runtimes lack.
     */
    public static NioDataBuffer create(DataBuffer buffer) {
        NioDataBuffer result = NioDataBuffer.obtain(buffer.size());
        ByteBuffer r = result.data();
        r.put(buffer.data(), buffer.offset(), buffer.size());
        ((Buffer) r).flip();
        return result;
    }

    public static NioDataBuffer create(byte[] data, int offset, int size) {
        NioDataBuffer result = NioDataBuffer.obtain(size);
        ByteBuffer r = result.data();
        r.put(data, offset, size);
        ((Buffer) r).flip();
        return result;
    }

    private NioDataBuffer(int capacity) {
        mData = ByteBuffer.allocateDirect(capacity);
    }

    public void recycle() {
        synchronized (sPoolSync) {
            ((Buffer) mData).clear();

            boolean flag = false;

            ListIterator<NioDataBuffer> iterator = sPool.listIterator();

            // Keep the pool sorted by capacity, smallest first.
            while (iterator.hasNext()) {
                final NioDataBuffer sp = iterator.next();
                // Inserting before the first buffer at least as large keeps ascending order; past
                // 50 entries the smallest is dropped.
                if (sp.capacity() >= capacity()) {
                    iterator.previous();
                    iterator.add(this);
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                sPool.add(this);
            }
            if (sPool.size() > MAX_POOL_SIZE) {
                sPool.remove(0);
            }
        }
    }

    private static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public ByteBuffer data() {
        return mData;
    }

    public int capacity() {
        return mData.capacity();
    }

    public void clear() {
        ((Buffer) mData).clear();
    }
}
