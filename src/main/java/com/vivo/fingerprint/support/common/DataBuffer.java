/*
 * Pools byte-array buffers so arrays are reused rather than allocated per payload. obtain takes
 * the smallest pooled buffer that fits, create copies bytes into such a buffer, and recycle
 * returns a buffer to the pool, which stays sorted by capacity under one shared lock. The array
 * may be longer than the buffer's size, so readers must go by size() and offset().
 */
package com.vivo.fingerprint.support.common;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public final class DataBuffer {
    private static final String TAG = "DataBuffer";
    private static final boolean DEBUG = BuildConfig.DEBUG;
    private static final int MAX_POOL_SIZE = 50;

    private static final Object sPoolSync = new Object();
    private static List<DataBuffer> sPool = new LinkedList<>();

    private byte[] mData;
    private int dataSize;
    private int offset;

    public static DataBuffer obtain(int size) {
        synchronized (sPoolSync) {
            DataBuffer m = null;
            ListIterator<DataBuffer> iterator = sPool.listIterator();
            while (iterator.hasNext()) {
                final DataBuffer n = iterator.next();
                // Since the pool is sorted ascending, the first match is the smallest fit: with
                // capacities [16, 64, 256], obtain(40) returns the 64-byte buffer with size 40 and
                // leaves [16, 256].
                if (n.capacity() >= size) {
                    n.offset = 0;
                    n.dataSize = size;
                    m = n;
                    iterator.remove();
                    break;
                }
            }
            if (m == null) {
                // On a miss the smallest pooled buffer is discarded and a new array of exactly
                // size bytes is made, so obtain(300) on [16, 256] leaves [256].
                if (sPool.size() > 0) {
                    sPool.remove(0);
                }
            } else {
                return m;
            }
        }

        return new DataBuffer(size);
    }

    public static void trim() {
        synchronized (sPoolSync) {
            sPool.clear();
        }
    }

    public static DataBuffer create(DataBuffer buffer) {
        return create(buffer.data(), buffer.offset(), buffer.size());
    }

    public static DataBuffer create(byte[] data, int offset, int size) {
        // The bytes always land at index 0 of the result, so its offset is 0 whatever offset was
        // read from.
        Utils.assertTrue(offset + size <= data.length);
        DataBuffer result = DataBuffer.obtain(size);
        System.arraycopy(data, offset, result.mData, 0, size);
        return result;
    }

    private DataBuffer(int capacity) {
        mData = new byte[capacity];
        this.dataSize = capacity;
        this.offset = 0;
    }

    public void recycle() {
        synchronized (sPoolSync) {
            clear();

            boolean flag = false;

            ListIterator<DataBuffer> iterator = sPool.listIterator();

            // Keep the pool sorted by capacity, smallest first.
            while (iterator.hasNext()) {
                final DataBuffer sp = iterator.next();
                // With [16, 256] and a 64-byte buffer, the loop stops at 256, previous() steps
                // back and add() inserts there, giving [16, 64, 256]; equal capacities go before
                // the existing entry.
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

    public byte[] data() {
        return mData;
    }

    public int capacity() {
        return mData.length;
    }

    public int size() {
        return dataSize;
    }

    public int offset() {
        return offset;
    }

    public void clear() {
        dataSize = offset = 0;
    }
}
