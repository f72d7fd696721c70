package com.vivo.fingerprint.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.List;

public class PicUtil {

    /**
     * Draws the drawable scaled to w by h px into a new ARGB bitmap.
     */
    public static Bitmap zoomDrawable(Drawable drawable, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Stacks the layers, first at the bottom, into one size by size bitmap; null when there are
     * no layers.
     */
    public static Bitmap toConformBitmap(List<Bitmap> bitmaps, int size) {
        if (bitmaps.isEmpty()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Bitmap layer : bitmaps) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
        return bitmap;
    }
}
