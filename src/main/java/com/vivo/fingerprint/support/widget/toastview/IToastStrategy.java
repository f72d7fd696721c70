package com.vivo.fingerprint.support.widget.toastview;

import android.app.Application;

/**
 *   策略类接口，实现定制
 */
public interface IToastStrategy {

    /**
     * 绑定 Toast 显示的样式
     */
    void bindStyle(IToastStyle<?> style, int toastDurationType);

    /**
     * 初始化 Toast
     */
    void registerStrategy(Application application);

    /**
     * 创建吐司
     */
    IToast createToast(Application application);

    /**
     * 显示吐司
     */
    void showToast(CharSequence text);

    /**
     * 取消吐司的显示
     */
    void cancelToast();
}
