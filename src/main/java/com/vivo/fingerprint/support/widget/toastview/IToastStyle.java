package com.vivo.fingerprint.support.widget.toastview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 *
 *  只负责 Toast 显示的样式，不做具体的操作（显示和取消）
 */
public interface IToastStyle<V extends View> {

    /**
     * 创建 Toast 视图
     */
    V createView(Context context);

    /**
     * 相对于 Gravity 的 x 轴偏移
     */
    default int getXOffset() {
        // Together these defaults give a centred toast with no offset or margin, so a style only
        // has to implement createView.
        return 0;
    }

    /**
     * 相对于 Gravity 的 y 轴偏移
     */
    default int getYOffset() {
        return 0;
    }

    /**
     * 水平方向的间距
     */
    default float getHorizontalMargin() {
        return 0;
    }

    /**
     * 垂直方向的间距
     */
    default float getVerticalMargin() {
        return 0;
    }

    /**
     * 对齐方式
     */
    default int getGravity() {
        return Gravity.CENTER;
    }
}
