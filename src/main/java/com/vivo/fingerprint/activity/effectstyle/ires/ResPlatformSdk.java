/*
 * Static facade that forwards each call unchanged to the ResPlatformClient singleton, so callers
 * need no instance. It adds no checks or state of its own, and every result or exception comes
 * from the client.
 */
package com.vivo.fingerprint.activity.effectstyle.ires;

import android.content.Context;

import com.evmerel.theme.resplatform.IResPlatformClientCallback;
import com.evmerel.theme.resplatform.IResPlatformDownloadCallback;

public class ResPlatformSdk {
    public static void init(Context context){
        ResPlatformClient.getInstance().init(context);
    }
    public static void registerCallBack(IResPlatformDownloadCallback iResPlatformDownloadCallback){
        ResPlatformClient.getInstance().registerCallBack(iResPlatformDownloadCallback);
    }
    public static void unregisterCallBack(IResPlatformDownloadCallback iResPlatformDownloadCallback){
        ResPlatformClient.getInstance().unregisterCallBack(iResPlatformDownloadCallback);
    }
    /**
     * Parameters are passed by position. Swapping two of the same type, such as id and tabId,
     * would still compile but send the wrong values.
     */
    public static void getOnlineList(int resourceType, int currentPage, int pageSize, String packageName,
                                     String versionName, int versionCode, String requestParams, String id, int sortType, String tabId,
                                     IResPlatformClientCallback iResPlatformClientCallback){
        ResPlatformClient.getInstance().getOnlineList(resourceType, currentPage, pageSize, packageName, versionName, versionCode, requestParams, id, sortType, tabId, iResPlatformClientCallback);
    }
    public static void getLocalList(int resourceType, String packageName, IResPlatformClientCallback iResPlatformClientCallback){
        ResPlatformClient.getInstance().getLocalList(resourceType, packageName, iResPlatformClientCallback);
    }
    /**
     * version is the numeric version code; ResPlatformClientUtils passes resBean as null.
     */
    public static void downloadResItem(String resId, String packageName,String versionName,int version,String resBean){
        ResPlatformClient.getInstance().downloadResItem(resId, packageName, versionName, version, resBean);
    }
    public static void cancelDownloadResItem(String cancelDownloadResId){
        ResPlatformClient.getInstance().cancelDownloadResItem(cancelDownloadResId);
    }
    public static void pauseDownloadResItem(String cancelDownloadResId){
        ResPlatformClient.getInstance().pauseDownloadResItem(cancelDownloadResId);
    }
    public static void resumeDownloadResItem(String cancelDownloadResId){
        ResPlatformClient.getInstance().resumeDownloadResItem(cancelDownloadResId);
    }
    /**
     * When called from ResPlatformClientUtils.deleteResItem, requestParams carries the resource
     * id.
     */
    public static void deleteResItem(int resourceType, String requestParams,IResPlatformClientCallback iResPlatformClientCallback){
        ResPlatformClient.getInstance().deleteResItem(resourceType, requestParams,iResPlatformClientCallback);
    }

    /**
     * ResPlatformClientUtils.getImagePath fills directory with the path and requestParams with the
     * resource id.
     */
    public static void getImagePath(int resourceType, String directory,String requestParams,IResPlatformClientCallback iResPlatformClientCallback){
        ResPlatformClient.getInstance().getImagePath(resourceType, directory,requestParams,iResPlatformClientCallback);
    }

    public static int getNetworkType(){
        return ResPlatformClient.getInstance().getNetworkType();
    }

    public static void quit(){
        ResPlatformClient.getInstance().quit();
    }
}
