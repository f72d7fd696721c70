package com.vivo.fingerprint.activity.effectstyle.listener;

import com.vivo.fingerprint.activity.effectstyle.ires.ResItem;

import java.util.ArrayList;

public interface OnTwoCallBackListener {
    /**
     * Delivers the selected ResItem and its list position, along with the region number and the
     * media and highlight values.
     */
    void OnTwoCallBack(int battleRegionNum, ResItem selectedItem, int selectedItemPosition, int getCurPosByResId, int mediaDuration, String highlightPath, ArrayList<ResItem> needTitleInfoList, boolean isUseBlur, String highlightValue);
}
