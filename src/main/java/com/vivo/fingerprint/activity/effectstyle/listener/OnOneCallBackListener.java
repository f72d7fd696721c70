package com.vivo.fingerprint.activity.effectstyle.listener;

/**
 * Single-method callback that passes back the region number followed by three string parameters.
 */
public interface OnOneCallBackListener {
    //区域号 回传参数1 回传参数2 回传参数3
    void OnOneCallBack(int battleRegionNum, String categoryName, String enterCategoryPosId, String needHighlightResId);
}
