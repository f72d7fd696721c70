/*
 * Draws paths with a round-capped light grey stroke into an offscreen square bitmap, writes that
 * bitmap to a fixed PNG file, and then asks the media scanner to index the file. init must run
 * before drawPath or saveBitmap, because it creates the bitmap, canvas and paint that both of them
 * use. Each drawPath call adds to the same canvas, so everything drawn since init ends up in one
 * saved image.
 */
package com.vivo.fingerprint.support.plugin.enrollanim;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;

import com.vivo.fingerprint.support.common.LogUtils;

import java.io.File;
import java.io.FileOutputStream;

public class FpEnrollAnimTestTool {
    private static final String TAG = "FpEnrollAnimTestTool";
    private Bitmap mSaveBitmap;
    private Canvas mCanvas;
    private Paint mPaint;

    public FpEnrollAnimTestTool() {
    }

    public void init(float densityRatio, final float strokeWidth) {
        final float MAX_FRAME_SIZE = 303;
        // The side in pixels is the 303-unit frame scaled by density and truncated; for example, a
        // ratio of 2.75 gives 833.25, so the bitmap is 833 by 833.
        int BITMAP_SIZE = (int) (MAX_FRAME_SIZE * densityRatio);
        mSaveBitmap = Bitmap
            .createBitmap(BITMAP_SIZE, BITMAP_SIZE, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mSaveBitmap);

        // The stroke width is used as given, in pixels, and is not scaled by densityRatio.
        mPaint = new Paint() {
            {
                setStyle(Paint.Style.STROKE);
                setStrokeCap(Paint.Cap.ROUND);
                setStrokeWidth(strokeWidth);
                setColor(Color.argb(255, 227, 227, 227));
            }
        };
    }

    /**
     * The same paint draws every path onto the shared canvas, so earlier drawings are kept and
     * later ones draw over them.
     */
    public void drawPath(Path... path) {
        for (Path p : path) {
            mCanvas.drawPath(p, mPaint);
        }
    }

    public void saveBitmap(Context context) {
        // Any earlier file at this path is deleted first, so the saved image replaces it.
        File fileImage = new File("/sdcard/fp_background_stage_01.png");
        if (fileImage.exists()) {
            fileImage.delete();
        }
        saveBitmap(mSaveBitmap, fileImage);
        Uri localUri = Uri.fromFile(fileImage);
        // The scan broadcast makes the new PNG visible to media readers without waiting for a full
        // rescan.
        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
        context.sendBroadcast(localIntent);
    }
    //按比例降低非黑色像素的透明度，并将其颜色置为白色
    private static Bitmap getTransparentBitmap(Bitmap sourceImg, float number) {
        int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
        sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0, sourceImg.getWidth(), sourceImg.getHeight());//获得图片的ARGB值
        for (int i = 0; i < argb.length; i++) {
            if ((argb[i] & 0xffffff) != 0x000000) {//除去黑色背景
                int alpha = argb[i] >> 24 & 0xFF;//获取原图片该像素的alpha值，原透明度
                alpha = (int) (alpha * (1 - number));//新透明度
                argb[i] = (alpha << 24) | 0xffffff;//得到新的白色像素并保存
            }
        }
        sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
        return sourceImg;
    }

    private void saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Failures are logged rather than thrown. flush runs only after a successful compress,
            // and the finally block closes the stream in either case.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception:" + e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "Exception:" + e.getMessage());
            }
        }
    }
}
