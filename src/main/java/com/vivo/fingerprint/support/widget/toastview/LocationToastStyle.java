/*
 * Wraps another toast style to reposition its toast. The view still comes from the wrapped style,
 * while gravity, offsets and margins are fixed values given at construction, so placement changes
 * without touching how the view is built.
 */
package com.vivo.fingerprint.support.widget.toastview;

import android.content.Context;
import android.view.View;

/**
 * 位置样式：视图由被包装的样式创建，位置由这里给出
 */
public class LocationToastStyle implements IToastStyle<View> {

    private final IToastStyle<?> mStyle;
    private final int mGravity;
    private final int mXOffset;
    private final int mYOffset;
    /**
     * The margins are fractions of the container size, as Toast.setMargin takes them, while the
     * offsets are in px.
     */
    private final float mHorizontalMargin;
    private final float mVerticalMargin;

    public LocationToastStyle(IToastStyle<?> style, int gravity, int xOffset, int yOffset,
                              float horizontalMargin, float verticalMargin) {
        mStyle = style;
        mGravity = gravity;
        mXOffset = xOffset;
        mYOffset = yOffset;
        mHorizontalMargin = horizontalMargin;
        mVerticalMargin = verticalMargin;
    }

    @Override
    public View createView(Context context) {
        // Each call goes to the wrapped style, so it must not be null.
        return mStyle.createView(context);
    }

    @Override
    public int getGravity() {
        return mGravity;
    }

    @Override
    public int getXOffset() {
        return mXOffset;
    }

    @Override
    public int getYOffset() {
        return mYOffset;
    }

    @Override
    public float getHorizontalMargin() {
        return mHorizontalMargin;
    }

    @Override
    public float getVerticalMargin() {
        return mVerticalMargin;
    }
}
