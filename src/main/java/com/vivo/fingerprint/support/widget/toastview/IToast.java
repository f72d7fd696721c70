/*
 * A message that a toast strategy fills, shows and cancels.
 */
package com.vivo.fingerprint.support.widget.toastview;

/**
 * 吐司接口
 */
public interface IToast {

    void show();

    void cancel();

    void setText(CharSequence text);
}
