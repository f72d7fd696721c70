package com.vivo.fingerprint.support.common;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide pool of soft references to mutable bitmaps, kept sorted by byte size with the
 * smallest first. Decodes reuse a pooled bitmap through inBitmap. The pool holds at most
 * MAX_POOL_SIZE entries.
 */
public final class BitmapCache {
    private static final String TAG = "BitmapCache";

    private static final boolean DEBUG = BuildConfig.DEBUG;
    private static final boolean DEBUG_REFS = DEBUG;

    private static final int MAX_POOL_SIZE = 8;
    /**
     * A synchronizedList still needs a block synchronized on the list itself for iteration and
     * sorting, so every traversal below locks sReusableBitmaps.
     */
    private static final List<SoftReference<Bitmap>> sReusableBitmaps = Collections.synchronizedList(new LinkedList<>());

    // Orders by byte size ascending; cleared references sort last.
    private static int compare(SoftReference<Bitmap> left, SoftReference<Bitmap> right) {
        Bitmap leftBitmap = left.get();
        Bitmap rightBitmap = right.get();
        if (leftBitmap == null) {
            return 1;
        }

        if (rightBitmap == null) {
            return -1;
        }

        // Example: 100x100 ARGB_8888 is 40000 bytes and 100x100 RGB_565 is 20000 bytes, so the
        // result is positive and the RGB_565 entry sorts first.
        return getBytesPixels(leftBitmap) - getBytesPixels(rightBitmap);
    }

    private static Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
        Bitmap bitmap = null;

        if (sReusableBitmaps != null && !sReusableBitmaps.isEmpty()) {
            synchronized (sReusableBitmaps) {
                final Iterator<SoftReference<Bitmap>> iterator = sReusableBitmaps.iterator();
                Bitmap item;

                // The list is sorted ascending, so the first fit found is the smallest bitmap that
                // can hold the decode. Entries passed over stay in the pool.
                while (iterator.hasNext()) {
                    item = iterator.next().get();

                    if (null != item && item.isMutable()) {
                        // Check to see it the item can be used for inBitmap.
                        if (canUseForInBitmap(item, options)) {
                            bitmap = item;
                            // Remove from reusable set so it can't be used again.
                            iterator.remove();
                            break;
                        }
                    } else {
                        // Remove from the set if the reference has been cleared.
                        debug("remove cleared reference");
                        iterator.remove();
                    }
                }
            }
        }

        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean canUseForInBitmap(
            Bitmap candidate, BitmapFactory.Options targetOptions) {
        if (!hasKitKat()) {
            // On earlier versions, the dimensions must match exactly and the inSampleSize must be 1
            return candidate.getWidth() == targetOptions.outWidth
                    && candidate.getHeight() == targetOptions.outHeight && targetOptions.inSampleSize == 1;
        }

        // From Android 4.4 (KitKat) onward we can re-use if the byte size of
        // the new bitmap is smaller than the reusable bitmap candidate
        // allocation byte count.
        int width = targetOptions.outWidth / targetOptions.inSampleSize;
        int height = targetOptions.outHeight / targetOptions.inSampleSize;
        // The candidate's own config is used because the decode writes into the candidate.
        // Example: 1080x2400 with inSampleSize 2 gives 540x1200, and 540 * 1200 * 4 = 2,592,000
        // bytes for ARGB_8888.
        int byteCount = width * height * getBytesPerPixel(candidate.getConfig());
        return byteCount <= candidate.getAllocationByteCount();
    }

    /**
     * Configs not listed here count as 1 byte per pixel.
     */
    private static int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        return 1;
    }

    private static int getBytesPixels(Bitmap bitmap) {
        return bitmap.getWidth() * bitmap.getHeight() * getBytesPerPixel(bitmap.getConfig());
    }

    private static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * If no pooled bitmap fits and outConfig is known, a new one is allocated from the decoded
     * bounds and outConfig. Otherwise the decoder allocates the bitmap itself.
     */
    private static void addInBitmapOptions(BitmapFactory.Options options) {
        // inBitmap only works with mutable bitmaps so force the decoder to
        // return mutable bitmaps.
        // inBitmap requires Bitmaps to be decoded using the options configuration as well.
        Bitmap reusable = getBitmapFromReusableSet(options);
        if (null == reusable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && options.outConfig != null) {
            reusable = Bitmap.createBitmap(options.outWidth, options.outHeight, options.outConfig);
        }
        options.inMutable = true;
        options.inBitmap = reusable;
    }

    /**
     * Returns null when the bounds are not positive or the decode fails. Bitmaps obtained here can
     * go back to the pool through recycle().
     */
    public static Bitmap obtain(byte[] data, int offset, int length) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);

        if (options.outWidth > 0 && options.outHeight > 0) {
            // Calculate inSampleSize
            options.inSampleSize = 1;

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // Without scaling, the output pixel size equals the decoded bounds, which is what the
            // inBitmap size checks assume.
            options.inScaled = false;
            // This must run after the bounds pass, because it reads outWidth and outHeight.
            addInBitmapOptions(options);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
            if (bitmap != null) {
                return bitmap;
            } else {
                warning("bitmap decode failed!!!");
            }
        } else {
            warning("not valid bitmap data.");
        }
        return null;
    }

    /**
     * Only the references are dropped; the bitmaps themselves are not recycled here.
     */
    public static void trim() {
        synchronized (sReusableBitmaps) {
            debug("trim cache");
            sReusableBitmaps.clear();
        }
    }

    /**
     * Returns the bitmap to the pool for later reuse instead of freeing it. Null, recycled and
     * immutable bitmaps are ignored. A pooled bitmap can be handed out again by obtain().
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            debug("can't recycle invalid bitmap");
            return;
        }
        if (!bitmap.isMutable()) {
            debug("can't recycle in-mutable bitmap");
            return;
        }

        synchronized (sReusableBitmaps) {
            if (sReusableBitmaps.add(new SoftReference<>(bitmap))) {
                Collections.sort(sReusableBitmaps, BitmapCache::compare);
            }

            // Only one entry is added per call, so removing one entry keeps the size at
            // MAX_POOL_SIZE. The evicted head is the smallest live bitmap, because cleared
            // references sort last, and it is freed with Bitmap.recycle().
            if (sReusableBitmaps.size() > MAX_POOL_SIZE) {
                Iterator<SoftReference<Bitmap>> first = sReusableBitmaps.iterator();
                Bitmap bmp = first.next().get();
                if (bmp != null) {
                    bmp.recycle();
                }
                debug("clamp cache");
                first.remove();
            }
        }
    }

    private static void debug(String format, Object... args) {
        LogUtils.d(TAG, String.format(format, args));
    }

    private static void warning(String format, Object... args) {
        LogUtils.w(TAG, String.format(format, args));
    }
}
