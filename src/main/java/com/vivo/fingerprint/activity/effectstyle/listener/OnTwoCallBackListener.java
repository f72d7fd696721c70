package com.vivo.fingerprint.activity.effectstyle.listener;

import com.vivo.fingerprint.activity.effectstyle.ires.ResItem;

import java.util.ArrayList;

public interface OnTwoCallBackListener {
    /**
     * Delivers a resource-client event: type 1/2 download callbacks, 3 online list, 4 local list,
     * 5 delete reply.
     */
    void OnTwoCallBack(int type, ResItem resItem, int downloadState, int progress, int networkType, String response, ArrayList<ResItem> resourceCenterList, boolean isRefresh, String itemResId);
}
