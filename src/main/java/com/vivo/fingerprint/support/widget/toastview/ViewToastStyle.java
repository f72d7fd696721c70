/*
 * Builds the toast view by inflating a layout, while placement comes from an optional wrapped
 * style. With no wrapped style, gravity falls back to the interface default, and offsets and
 * margins fall back to zero.
 */
package com.vivo.fingerprint.support.widget.toastview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 布局样式：视图从布局 id 创建，位置沿用被包装的样式
 */
public class ViewToastStyle implements IToastStyle<View> {

    private final int mLayoutId;
    private final IToastStyle<?> mStyle;

    public ViewToastStyle(int id, IToastStyle<?> style) {
        mLayoutId = id;
        mStyle = style;
    }

    @Override
    public View createView(Context context) {
        // Inflated with no parent, so each call makes a new view and the layout root's own layout
        // params are not applied.
        return LayoutInflater.from(context).inflate(mLayoutId, null);
    }

    @Override
    public int getGravity() {
        // Only gravity uses an interface default; the other getters use 0 directly.
        return mStyle == null ? IToastStyle.super.getGravity() : mStyle.getGravity();
    }

    @Override
    public int getXOffset() {
        return mStyle == null ? 0 : mStyle.getXOffset();
    }

    @Override
    public int getYOffset() {
        return mStyle == null ? 0 : mStyle.getYOffset();
    }

    @Override
    public float getHorizontalMargin() {
        return mStyle == null ? 0 : mStyle.getHorizontalMargin();
    }

    @Override
    public float getVerticalMargin() {
        return mStyle == null ? 0 : mStyle.getVerticalMargin();
    }
}
