/*
 * Runs zip-package work on its own ThreadPool. scan enumerates the non-directory entries of a zip
 * and reports each to a ScanListener, then reports completion. decode reads one entry fully into a
 * DataBuffer, passes it to an EntryLoadListener and recycles it unless the listener returns false.
 * Both tasks extend BaseTask, which lowers the thread to background priority and always runs
 * makeClean after doTask to close files and drop references; the returned Future lets callers
 * cancel, which the scan checks between entries.
 */
package com.vivo.fingerprint.support.resourceloader;

import android.annotation.SuppressLint;
import android.os.Binder;
import android.os.Process;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;

import com.vivo.fingerprint.support.common.DataBuffer;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.support.common.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressLint("DefaultLocale")
public class ResourcesLoader {
    private static final String TAG = "ResourcesLoader";
    private static final boolean DEBUG = Config.DEBUG;
    private static final boolean DEBUG_PERF = false;

    /**
     * Wraps a ZipFile owned by one DecodeEntryTask; release closes it and clears the field.
     */
    private static class FileSource {
        ZipFile mFile;

        private FileSource(ZipFile file) {
            mFile = file;
        }

        /**
         * Returns null when the zip cannot be opened, which DecodeEntryTask.doTask checks for.
         */
        static FileSource open(String path) {
            try {
                ZipFile file = new ZipFile(path);
                return new FileSource(file);
            } catch (IOException ex) {
                warning("open %s failed(%s)!", path, ex.getMessage());
            }
            return null;
        }

        /**
         * Reads one entry into a buffer taken from the provider, or from DataBuffer.obtain when
         * there is no provider or it returns null. Example: an entry of 4096 bytes with an
         * 8192-byte provided buffer reads 4096 bytes, read then returns -1, and index equals size,
         * so an entry is returned; a shorter stream leaves index below size, so the buffer is
         * recycled and null returned.
         */
        ResourceEntry unzip(String entryName, BufferProvider buffers) {
            ZipEntry entry = mFile.getEntry(entryName);
            if (entry == null) {
                warning("%s not found", entryName);
                return null;
            }

            int size = (int) entry.getSize();
            DataBuffer tmp = null;
            if (buffers != null) {
                tmp = buffers.getBuffer(size);
            }
            if (tmp == null) {
                tmp = DataBuffer.obtain(size);
            }

            ResourceEntry outEntry = null;
            byte[] dst = tmp.data();
            InputStream in = null;
            try {
                in = mFile.getInputStream(entry);
                int index = 0;
                int needed = dst.length;
                int readed;
                // When the buffer is full the requested length is 0, so read returns 0 and the
                // loop ends.
                while ((readed = in.read(dst, index, needed - index)) > 0) {
                    index += readed;
                }
                if (index < 0 || index != size) {
                    tmp.recycle();
                    tmp = null;
                } else {
                    outEntry = new ResourceEntry();
                    outEntry.name = entryName;
                    outEntry.path = mFile.getName();
                    outEntry.buffer = tmp;
                }
            } catch (IOException | IllegalStateException ex) {
                warning("error when unzip %s", entryName);
                tmp.recycle();
            } finally {
                Utils.closeSilently(in);
            }
            return outEntry;
        }

        void release() {
            Utils.closeSilently(mFile);
            mFile = null;
        }
    }

    /**
     * name is the entry name, path the zip file's path, and buffer the entry's bytes.
     */
    public static class ResourceEntry {
        public String name;
        String path;
        public DataBuffer buffer;

        public String getName() {
            return name;
        }
    }

    private static abstract class BaseTask implements ThreadPool.Job<Void> {
        @Override
        public Void run(ThreadPool.JobContext jc) {
            // Set on each run because pool threads are reused across jobs.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            try {
                doTask(jc);
            } finally {
                // Runs whether or not doTask throws. It drops references to the path, listener
                // and source, and closes any file the task opened.
                makeClean();
            }
            // Runs after makeClean, on both scan and decode jobs.
            Binder.flushPendingCommands();
            return null;
        }

        abstract protected void doTask(ThreadPool.JobContext jc);
        abstract protected void makeClean();
    }

    private static class ScanPackageTask extends BaseTask {
        String mPath;
        ScanListener mScanListener;

        ScanPackageTask(String path, ScanListener scanListener) {
            super();
            mPath = path;
            mScanListener = scanListener;
        }

        @Override
        public void doTask(ThreadPool.JobContext jc) {
            // SCAN
            if (mScanListener == null) {
                warning("no scan listener");
            }

            ZipFile file = null;
            try {
                file = new ZipFile(mPath);
                Enumeration<? extends ZipEntry> it = file.entries();
                // Counts every entry including directories; it is decremented before directories
                // are skipped. Example: three entries with the first a directory report remaining
                // values 1 and 0 for the two files.
                int total = file.size();
                // Cancellation is checked only between entries.
                while (!jc.isCancelled() && it.hasMoreElements()) {
                    ZipEntry entry = it.nextElement();
                    boolean dir = entry.isDirectory();
                    total--;
                    if (dir) continue;
                    if (mScanListener != null) {
                        mScanListener.onEntryFound(mPath, entry.getName(), total);
                    }
                }
            } catch (IOException ex) {
                warning("scan package:%s", ex.getMessage());
            } finally {
                Utils.closeSilently(file);
            }
            // Called after a normal end, a cancel or an IOException alike, with cancelled read
            // from the job context.
            if (mScanListener != null) {
                mScanListener.onScanFinished(mPath, jc.isCancelled());
            }
        }

        @Override
        public void makeClean() {
            mScanListener = null;
            mPath = null;
        }
    }

    private static class DecodeEntryTask extends BaseTask {
        String mEntryName;
        BufferProvider mBufferProvider;
        EntryLoadListener mEntryLoadListener;
        FileSource mFileSource;

        /**
         * The zip is opened here on the submitting thread, not in doTask; a failed open leaves
         * mFileSource null.
         */
        DecodeEntryTask(String path, String entryName, BufferProvider bufferProvider, EntryLoadListener listener) {
            super();
            mFileSource = FileSource.open(path);
            mEntryName = entryName;
            mBufferProvider = bufferProvider;
            mEntryLoadListener = listener;
        }

        @Override
        public void doTask(ThreadPool.JobContext jc) {
            // UNZIP
            if (mFileSource == null) {
                warning("no file source to unzip %s", mEntryName);
                return;
            }

            long start = current();
            Trace.beginSection("unzip " + mEntryName);
            ResourceEntry entry = mFileSource.unzip(mEntryName, mBufferProvider);
            Trace.endSection();
            Utils.assertTrue(entry != null);
            long now = current();
            if (DEBUG_PERF) {
                debug("--unzip %s used: %.3fms", mEntryName, nanosToMillis(now - start));
            }

            start = now;
            if (DEBUG) {
                debug("finished sync decoding for:%s", entry.name);
            }
            // A listener returning false keeps the buffer and becomes responsible for it; with no
            // listener, or when it returns true, the buffer is recycled here.
            boolean notify = true;
            if (mEntryLoadListener != null) {
                notify = mEntryLoadListener.onResourceLoaded(entry);
            }
            now = current();
            if (DEBUG_PERF) {
                debug("--onResourceLoaded(%s) used: %.3fms", mEntryName, nanosToMillis(now - start));
            }
            if (notify && entry.buffer != null) {
                entry.buffer.recycle();
            }
        }

        @Override
        public void makeClean() {
            if (mFileSource != null) {
                mFileSource.release();
                mFileSource = null;
            }
            mBufferProvider = null;
            mEntryLoadListener = null;
        }
    }

    public interface EntryLoadListener {
        boolean onResourceLoaded(ResourceEntry res);
    }
    public interface ScanListener {
        void onEntryFound(String path, String entryName, int remaining);
        void onScanFinished(String path, boolean cancelled);
    }

    private final ThreadPool mThreadPool;

    /**
     * Each loader owns a separate ThreadPool, so tasks from different loaders do not share
     * threads.
     */
    ResourcesLoader() {
        mThreadPool = new ThreadPool();
    }

    /**
     * The path must be non-empty; the returned Future can be passed to cancel.
     */
    Future<Void> scan(String path, ScanListener scanListener) {
        Utils.assertTrue(!TextUtils.isEmpty(path));
        ScanPackageTask task = new ScanPackageTask(path, scanListener);
        return mThreadPool.submit(task);
    }

    Future<Void> decode(String path, String entryName, BufferProvider buffers, EntryLoadListener listener) {
        Utils.assertTrue(!TextUtils.isEmpty(path));
        DecodeEntryTask task = new DecodeEntryTask(path, entryName, buffers, listener);
        return mThreadPool.submit(task);
    }

    public void cancel(Future<Void> future) {
        future.cancel();
    }

    private static long current() {
        return SystemClock.elapsedRealtimeNanos();
    }

    private static void debug(String format, Object... args) {
        if (DEBUG) {
            LogUtils.d(TAG, String.format(format, args));
        }
    }

    private static void warning(String format, Object... args) {
        LogUtils.w(TAG, String.format(format, args));
    }

    /**
     * Example: 1,500,000 ns becomes 1.5 ms.
     */
    private static float nanosToMillis(long nanos) {
        return nanos / 1000000.0f;
    }
}
