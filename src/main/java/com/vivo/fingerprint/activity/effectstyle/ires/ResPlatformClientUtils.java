/*
 * Connects the fingerprint effect-style screens to the resource platform through ResPlatformSdk.
 * Requests go out with a fixed resource type, package name and version pair: online and local
 * lists, download, pause, resume, cancel and delete. Replies come back through callbacks, which
 * parse the JSON with Gson and pass the result to one static OnTwoCallBackListener. That listener
 * is shared by every method here: init installs it when the Context implements it,
 * setTwoCallBackListener replaces it and quit clears it. While it is null, each parsed result is
 * dropped, and the callback-side errors are only written to the log.
 */
package com.vivo.fingerprint.activity.effectstyle.ires;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import com.evmerel.theme.resplatform.IResPlatformClientCallback;
import com.evmerel.theme.resplatform.IResPlatformDownloadCallback;
import com.google.gson.Gson;
import com.vivo.fingerprint.activity.effectstyle.listener.OnTwoCallBackListener;
import com.vivo.fingerprint.support.common.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Static helpers plus a lazily created singleton; only setTwoCallBackListener needs the instance.
 */
public class ResPlatformClientUtils {
    private static final String TAG = "ResPlatformClientUtils";
    /**
     * Passed as the resource type to the list, delete and image-path requests.
     */
    public static final int RES_TYPE = 103;
    /**
     * Package name sent with online-list and download requests.
     */
    public static final String RES_TYPE_PACKAGE = "com.vivo.fingerprint";
    public static final String RES_IMAGE_PATH = "content://com.android.theme.novoland.db.info";
    /**
     * Sent together with VERSION_CODE on online-list and download requests.
     */
    public static final String VERSION_NAME = "12.0";
    public static final int VERSION_CODE = 1213390;
    /**
     * Static so that the callbacks built inside the static methods can reach it without an
     * instance; holds at most one listener at a time.
     */
    private static OnTwoCallBackListener mOnTwoCallBackListener;

    /**
     * Writes the static field, so calling it on any instance replaces the listener for every
     * caller, including the one init installed.
     */
    public void setTwoCallBackListener(OnTwoCallBackListener onTwoCallBackListener) {
        ResPlatformClientUtils.mOnTwoCallBackListener = onTwoCallBackListener;
    }

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonInstance {
        private static final ResPlatformClientUtils INSTANCE = new ResPlatformClientUtils();
    }

    public static ResPlatformClientUtils getInstance() {
        return ResPlatformClientUtils.SingletonInstance.INSTANCE;
    }

    // Callback source 1 = registered callback; state 1 = progress, 2 = succeed, 3 = failed, 4 = paused
    public static void registerCallBack(){
        // Each call builds a new callback object. All four download events parse the JSON item and
        // forward it with source 1, the event's state, the raw progress and the last network type
        // this object saw.
        ResPlatformSdk.registerCallBack(new IResPlatformDownloadCallback() {
            // Starts at 0 and keeps the last value from onConnectivityChange, so events that
            // arrive before any connectivity change report 0.
            int registerNetworkType;
            @Override
            public void onResDownloadProgressChange(String str,int progress) {
                // A null or empty payload is dropped without notifying the listener.
                if (TextUtils.isEmpty(str)){
                    return;
                }
                // A parse error is caught and logged. A payload that Gson turns into null makes
                // resItem.getResId() throw once a listener is set, and that is caught and logged
                // in the same way.
                try {
                    Gson gson = new Gson();
                    ResItem resItem = gson.fromJson(str, ResItem.class);
                    if (mOnTwoCallBackListener != null){
                        // Arguments in order: source 1, the item, state 1, the progress value, the
                        // network type, an empty message, no list, refresh false and the item's
                        // id.
                        mOnTwoCallBackListener.OnTwoCallBack(1,
                                resItem,
                                1,
                                progress,
                                registerNetworkType, "", null, false,
                                resItem.getResId()
                        );
                    }
                }catch (Exception e){
                    LogUtils.e(TAG,"onResDownloadProgressChange Exception : " + e.getMessage());
                }
            }

            @Override
            public void onResDownloadSucceed(String str,int progress) {
                if (TextUtils.isEmpty(str)){
                    return;
                }
                try {
                    Gson gson = new Gson();
                    ResItem resItem = gson.fromJson(str, ResItem.class);
                    if (mOnTwoCallBackListener != null){
                        mOnTwoCallBackListener.OnTwoCallBack(1,
                                resItem,
                                2,
                                progress,
                                registerNetworkType, "",
                                null, false,
                                resItem.getResId()
                        );
                    }
                }catch (Exception e){
                    LogUtils.e(TAG,"onResDownloadSucceed Exception : " + e.getMessage());
                }
            }

            @Override
            public void onResDownloadFailed(String str,int progress) {
                if (TextUtils.isEmpty(str)){
                    return;
                }
                try {
                    Gson gson = new Gson();
                    ResItem resItem = gson.fromJson(str, ResItem.class);
                    if (mOnTwoCallBackListener != null){
                        mOnTwoCallBackListener.OnTwoCallBack(1,
                                resItem,
                                3,
                                progress,
                                registerNetworkType, "", null, false,
                                resItem.getResId()
                        );
                    }
                }catch (Exception e){
                    LogUtils.e(TAG,"onResDownloadSucceed Exception : " + e.getMessage());
                }
            }

            @Override
            public void onResDownloadPaused(String str,int progress) {
                if (TextUtils.isEmpty(str)){
                    return;
                }
                try {
                    Gson gson = new Gson();
                    ResItem resItem = gson.fromJson(str, ResItem.class);
                    if (mOnTwoCallBackListener != null){
                        mOnTwoCallBackListener.OnTwoCallBack(1,
                                resItem,
                                4,
                                progress,
                                registerNetworkType, "",
                                null, false,
                                resItem.getResId()
                        );
                    }
                }catch (Exception e){
                    LogUtils.e(TAG,"onResDownloadPaused Exception : " + e.getMessage());
                }
            }

            @Override
            public void onConnectivityChange(int type) {
                // Cached only for later download events of this same callback object.
                registerNetworkType = type;
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    // Callback source 2 = unregistered callback; states as in registerCallBack
    public static void unregisterCallBack(){
        // Same handling as registerCallBack, but with source 2 and its own network-type field; the
        // object passed here is a fresh instance, not the one registerCallBack created.
        ResPlatformSdk.unregisterCallBack(new IResPlatformDownloadCallback() {
            int unregisterNetworkType;
            @Override
            public void onResDownloadProgressChange(String str,int progress) {
                if (TextUtils.isEmpty(str)){
                    return;
                }
                try {
                    Gson gson = new Gson();
                    ResItem resItem = gson.fromJson(str, ResItem.class);
                    if (mOnTwoCallBackListener != null){
                        mOnTwoCallBackListener.OnTwoCallBack(2,
                                resItem,
                                1,
                                progress,
                                unregisterNetworkType, "", null, false,
                                resItem.getResId()
                        );
                    }
                }catch (Exception e){
                    LogUtils.e(TAG,"onResDownloadProgressChange Exception : " + e.getMessage());
                }
            }

            @Override
            public void onResDownloadSucceed(String str,int progress) {
                if (TextUtils.isEmpty(str)){
                    return;
                }
                try {
                    Gson gson = new Gson();
                    ResItem resItem = gson.fromJson(str, ResItem.class);
                    if (mOnTwoCallBackListener != null){
                        mOnTwoCallBackListener.OnTwoCallBack(2,
                                resItem,
                                2,
                                progress,
                                unregisterNetworkType, "", null, false,
                                resItem.getResId()
                        );
                    }
                }catch (Exception e){
                    LogUtils.e(TAG,"onResDownloadProgressChange Exception : " + e.getMessage());
                }
            }

            @Override
            public void onResDownloadFailed(String str,int progress) {
                if (TextUtils.isEmpty(str)){
                    return;
                }
                try {
                    Gson gson = new Gson();
                    ResItem resItem = gson.fromJson(str, ResItem.class);
                    if (mOnTwoCallBackListener != null){
                        mOnTwoCallBackListener.OnTwoCallBack(2,
                                resItem,
                                3,
                                progress,
                                unregisterNetworkType, "", null, false,
                                resItem.getResId()
                        );
                    }
                }catch (Exception e){
                    LogUtils.e(TAG,"onResDownloadProgressChange Exception : " + e.getMessage());
                }
            }

            @Override
            public void onResDownloadPaused(String str,int progress) {
                if (TextUtils.isEmpty(str)){
                    return;
                }
                try {
                    Gson gson = new Gson();
                    ResItem resItem = gson.fromJson(str, ResItem.class);
                    if (mOnTwoCallBackListener != null){
                        mOnTwoCallBackListener.OnTwoCallBack(2,
                                resItem,
                                4,
                                progress,
                                unregisterNetworkType, "", null, false,
                                resItem.getResId()
                        );
                    }
                }catch (Exception e){
                    LogUtils.e(TAG,"onResDownloadProgressChange Exception : " + e.getMessage());
                }
            }

            @Override
            public void onConnectivityChange(int type) {
                unregisterNetworkType = type;
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    /**
     * Asks for the first page of up to 100 online items with preview data, then passes the JSON
     * reply to setNewConfigList as type 3 with the caller's isRefresh flag.
     */
    public static void getOnlineList(boolean isRefresh){
        LogUtils.d(TAG, "getOnlineList： " + isRefresh);
        // Catches JSONException from put and anything the SDK call throws right away; errors in
        // the later reply are handled inside setNewConfigList.
        try{
            JSONObject reqParams = new JSONObject();
            // Request parameters are sent as a JSON string, here {"includePreview":true}.
            reqParams.put("includePreview", true);
            // Page 1, page size 100; response type 3 = online list
            ResPlatformSdk.getOnlineList(RES_TYPE, 1, 100, RES_TYPE_PACKAGE, VERSION_NAME, VERSION_CODE, reqParams.toString(), null, -1, null, new IResPlatformClientCallback() {
                @Override
                public void onResponse(String str) {
                    LogUtils.d(TAG,"getOnlineList  onResponse");
                    setNewConfigList(str, 3, isRefresh);
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            });
        }catch (Exception e){
            LogUtils.e(TAG, "getOnlineList Exception： " + e.getMessage());
        }
    }

    /**
     * Asks for the locally stored items of RES_TYPE with a null package name. There is no try
     * block, so an exception thrown synchronously by the SDK reaches the caller.
     */
    public static void getLocalList(boolean isRefresh){
        LogUtils.d(TAG, "getLocalList： " + isRefresh);
        ResPlatformSdk.getLocalList(RES_TYPE, null, new IResPlatformClientCallback() {
            @Override
            public void onResponse(String str) {
                LogUtils.d(TAG,"getLocalList  onResponse");
                // Response type 4 = local list
                setNewConfigList(str, 4, isRefresh);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    public static void downloadResItem(String resId){
        // resBean is passed as null and no callback is given with this call.
        ResPlatformSdk.downloadResItem(resId, RES_TYPE_PACKAGE, VERSION_NAME, VERSION_CODE, null);
    }

    public static void cancelDownloadResItem(String resId){
        ResPlatformSdk.cancelDownloadResItem(resId);
    }

    /**
     * Cancel, pause and resume pass only the id, unchanged.
     */
    public static void pauseDownloadResItem(String resId){
        ResPlatformSdk.pauseDownloadResItem(resId);
    }

    public static void resumeDownloadResItem(String resId){
        ResPlatformSdk.resumeDownloadResItem(resId);
    }

    /**
     * Deletes resId and forwards the raw reply string as type 5, with no item, list or id, so the
     * listener has to read the reply itself.
     */
    public static void deleteResItem(String resId){
        ResPlatformSdk.deleteResItem(RES_TYPE, resId, new IResPlatformClientCallback() {
            @Override
            public void onResponse(String str) {
                if (mOnTwoCallBackListener != null){
                    // Response type 5 = delete
                    mOnTwoCallBackListener.OnTwoCallBack(5,
                            null, -1,
                            -1, -1,
                            str, null, false,
                            ""
                    );
                }
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    public static void getImagePath(String path, String resId){
        ResPlatformSdk.getImagePath(RES_TYPE, path, resId, new IResPlatformClientCallback() {
            @Override
            public void onResponse(String s) {

            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    public static int getNetworkType(){
        // Read straight from the SDK on each call; nothing is cached here.
        return ResPlatformSdk.getNetworkType();
    }

    /**
     * Starts the SDK, then installs the Context as listener only if it implements
     * OnTwoCallBackListener; otherwise the current listener stays.
     */
    public static void init(Context context){
        ResPlatformSdk.init(context);
        if ( context instanceof OnTwoCallBackListener) {
            mOnTwoCallBackListener = (OnTwoCallBackListener) context;
        }
    }

    /**
     * Stops the SDK and drops the listener, so the Context set by init is no longer referenced and
     * later callbacks forward nothing.
     */
    public static void quit(){
        ResPlatformSdk.quit();
        mOnTwoCallBackListener = null;
    }

    /**
     * Parses a list reply and always reports it under the given type. The isRefresh flag goes
     * along in every case that reaches the listener.
     */
    public static void setNewConfigList(String response, int type, boolean isRefresh) {
        LogUtils.d(TAG, "setNewConfigList  type: " + type + "  iAllRefresh: " + isRefresh);
        // A null or empty response is only logged and the listener gets no callback, unlike the
        // empty-list case below.
        if (TextUtils.isEmpty(response)){
            LogUtils.e(TAG,"setNewConfigList response is null or empty");
            return;
        }
        try {
            Gson gson = new Gson();
            ResourceListVo resourceListVo = gson.fromJson(response, ResourceListVo.class);
            // Gson returns null for a response such as the JSON literal null.
            if (resourceListVo == null){
                LogUtils.e(TAG,"setNewConfigList resourceListVo is null");
                return;
            }
            // Both a missing resourceCenterList field and an empty array land in this branch.
            if (resourceListVo.getResourceCenterList() == null || resourceListVo.getResourceCenterList().size() <= 0) {
                LogUtils.d(TAG,"setNewConfigList getResourceCenterList size :  0 ");
                if (mOnTwoCallBackListener != null){
                    // An empty message and a null list tell the listener there are no items.
                    mOnTwoCallBackListener.OnTwoCallBack(type,
                            null, -1,
                            -1, -1,
                            "", null, isRefresh,
                            ""
                    );
                }
            } else {
                LogUtils.d(TAG,"setNewConfigList getResourceCenterList size : " + resourceListVo.getResourceCenterList().size());
                // Online list is passed through as is
                if (type == 3){
                    if (mOnTwoCallBackListener != null){
                        mOnTwoCallBackListener.OnTwoCallBack(type,
                                null, -1,
                                -1, -1,
                                response, resourceListVo.getResourceCenterList(), isRefresh,
                                ""
                        );
                    }
                    return;
                }
                // Other lists keep only items whose download state is 3
                ArrayList<ResItem> mNewConfigList = new ArrayList<>();
                mNewConfigList.clear();
                for (int i = 0; i < resourceListVo.getResourceCenterList().size();i++) {
                    ResItem configItem = resourceListVo.getResourceCenterList().get(i);
                    // Example: items with download states 1, 3 and 3 give a list of the last two,
                    // in their original order.
                    if (configItem.getDownloadState() == 3) {
                        mNewConfigList.add(configItem);
                    }
                }
                if (mOnTwoCallBackListener != null){
                    // The full response string is sent with the filtered list, so the string can
                    // still contain items that the list leaves out.
                    mOnTwoCallBackListener.OnTwoCallBack(type,
                            null, -1,
                            -1, -1,
                            response, mNewConfigList, isRefresh,
                            ""
                    );
                }
            }
        }catch (Exception e){
            LogUtils.e(TAG,"setNewConfigList Exception : " + e.getMessage());
        }
    }
}
