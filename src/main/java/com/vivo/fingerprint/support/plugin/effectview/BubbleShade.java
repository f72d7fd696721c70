/*
 * Draws a blurred rounded-rectangle shadow behind its children by rendering it into a bitmap sized
 * to the view and setting that bitmap as the background. Corner radius, blur range, offsets,
 * colour and a type string come from XML attributes. The constructor turns range and offsets into
 * padding so children sit inside the shadow. The bitmap is rebuilt on each size change and when
 * setCardBagShadowHidden flips the flag, and the type "keyguard_fingerprint_icon" gets its own
 * padding and rectangle.
 */
package com.vivo.fingerprint.support.plugin.effectview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vivo.fingerprint.R;

public class BubbleShade extends FrameLayout {

    private float mCardBagShadeAngle;
    private float mCardBagShadeOffsetX;
    private float mCardBagShadeOffsetY;
    private int mCardBagShadeColor;
    private float mCardBagShadeRange;
    private Paint mCardBagShadePaint;
    /**
     * When false, the bitmap is drawn with zero corner radius and zero blur.
     */
    private boolean mIsShowCardBagShadow = true;
    private String mBubbleShadeType;

    public BubbleShade(Context context) {
        this(context, null);
    }

    public BubbleShade(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleShade(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        mCardBagShadePaint = new Paint();
        mCardBagShadePaint.setAntiAlias(true);
        mCardBagShadePaint.setStyle(Paint.Style.FILL);

        // Example: range 20 px and offsets 4 and 6 px at density 2 give paddingLeft 24 and
        // paddingBottom 26. The default branch then pads 24, 20, 24, 36 (left, top, right,
        // bottom), while the keyguard branch pads only the top, by 46.
        int paddingLeft = (int) (mCardBagShadeRange + Math.abs(mCardBagShadeOffsetX));
        int paddingBottom = (int) (mCardBagShadeRange + Math.abs(mCardBagShadeOffsetY));
        if (!TextUtils.isEmpty(mBubbleShadeType) && mBubbleShadeType.equals("keyguard_fingerprint_icon")) {
            setPadding(0, paddingBottom + dip2px(10), 0, 0);
        }else {
            setPadding(paddingLeft, paddingLeft - dip2px(2) , paddingLeft, paddingBottom + dip2px(5));
        }
    }

    private void initAttributes(AttributeSet attrs) {
        // getDimension returns pixels, so the four sizes below are in px; recycle sits in finally
        // so the array is freed even if a lookup throws.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleShade);
        if (typedArray == null) {
            return;
        }
        try
        {
            mCardBagShadeAngle = typedArray.getDimension(R.styleable.BubbleShade_shadeAngle, 0);
            mCardBagShadeRange = typedArray.getDimension(R.styleable.BubbleShade_shadeRange, 0);
            mCardBagShadeOffsetX = typedArray.getDimension(R.styleable.BubbleShade_shadeOffsetX, 0);
            mCardBagShadeOffsetY = typedArray.getDimension(R.styleable.BubbleShade_shadeOffsetY, 0);
            mBubbleShadeType = typedArray.getString(R.styleable.BubbleShade_shadeType);

            mCardBagShadeColor = typedArray.getColor(R.styleable.BubbleShade_shadeColor,getResources().getColor(R.color.bubble_shade_shadow_color));
        }
        finally
        {
            typedArray.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A bitmap needs a real size, so nothing is drawn until layout gives both sides above
        // zero.
        if (w > 0 && h > 0) {
            cardBagShadeBackground(w, h);
        }
    }

    private void cardBagShadeBackground(int width, int height) {
        Bitmap bitmap;
        if (mIsShowCardBagShadow) {
            bitmap = cardBagShadeBitmap(width, height, mCardBagShadeAngle, mCardBagShadeRange, mCardBagShadeOffsetX, mCardBagShadeOffsetY, mCardBagShadeColor, 0);
        } else {
            // With range 0 the shadow layer gets radius 0, which Paint treats as removing the
            // shadow; both calls pass fill colour 0.
            bitmap = cardBagShadeBitmap(width, height, 0, 0, mCardBagShadeOffsetX, mCardBagShadeOffsetY, mCardBagShadeColor, 0 );
        }
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(bitmapDrawable);
        } else {
            setBackground(bitmapDrawable);
        }
    }

    private Bitmap cardBagShadeBitmap(int width, int height, float angle, float range, float rawOffsetX, float rawOffsetY, int shadowColor, int fillColor) {
        // Draws at a quarter of the view size and lets BitmapDrawable stretch the result. All px
        // inputs are divided by 4, and each side of the bitmap is at least 1 px.
        int scale = 4;
        float offsetX = rawOffsetX / scale;
        float offsetY = rawOffsetY / scale;
        int bitmapWidth = width / scale;
        if (bitmapWidth == 0) {
            bitmapWidth = 1;
        }
        int bitmapHeight = height / scale;
        if (bitmapHeight == 0) {
            bitmapHeight = 1;
        }
        float filletRadius = angle / scale;
        float shadowRadius = range / scale;
        // ARGB_4444 keeps an alpha channel at 16 bits per pixel.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        RectF rectF;
        // The keyguard rectangle starts 20 bitmap px (80 view px) left of the bitmap and runs
        // shadowRadius past its right edge.
        if (!TextUtils.isEmpty(mBubbleShadeType) && mBubbleShadeType.equals("keyguard_fingerprint_icon")) {
            rectF = new RectF(shadowRadius - 20, shadowRadius, bitmapWidth + shadowRadius, bitmapHeight - shadowRadius);
        }else {
            rectF = new RectF(shadowRadius, shadowRadius, bitmapWidth - shadowRadius, bitmapHeight - shadowRadius);
        }

        // Both signs shrink the rectangle by |offset| on each side. Example: 400x200 view, range
        // 20, offsets 4 and 6: bitmap 100x50, shadowRadius 5, offsets 1 and 1.5, and rect
        // (5,5,95,45) becomes (6,6.5,94,43.5).
        if (offsetY > 0) {
            rectF.top += offsetY;
            rectF.bottom -= offsetY;
        } else if (offsetY < 0) {
            rectF.top += Math.abs(offsetY);
            rectF.bottom -= Math.abs(offsetY);
        }

        if (offsetX > 0) {
            rectF.left += offsetX;
            rectF.right -= offsetX;
        } else if (offsetX < 0) {
            rectF.left += Math.abs(offsetX);
            rectF.right -= Math.abs(offsetX);
        }

        mCardBagShadePaint.setColor(fillColor);
        mCardBagShadePaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        canvas.drawRoundRect(rectF, filletRadius, filletRadius, mCardBagShadePaint);
        return bitmap;
    }

    /**
     * Redraws at once only if the view already has a size; otherwise onSizeChanged applies the
     * flag later.
     */
    public void setCardBagShadowHidden(boolean isHidden) {
        mIsShowCardBagShadow = !isHidden;
        if (getWidth() != 0 && getHeight() != 0) {
            cardBagShadeBackground(getWidth(), getHeight());
        }
    }

    /**
     * Rounds to nearest: 5 dp at density 2.75 is 13.75 + 0.5, truncated to 14 px.
     */
    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return  (int) (dpValue * scale + 0.5f);
    }
}
