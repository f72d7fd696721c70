package com.vivo.fingerprint.activity.effectstyle.listener;

/**
 * Single-method callback that passes back the type, then the reply data, resource id and
 * thumbnail path.
 */
public interface OnOneCallBackListener {
    //type, then the reply data, resource id and thumbnail path
    void OnOneCallBack(int type, String resData, String resId, String thumbPath);
}
