/*
 * Keeps one process-wide binding to a remote resource service, found by package and action, and
 * forwards list, image, download-control and delete requests to it. init stores the context, takes
 * it as the listener for connection and image events when it implements OnOneCallBackListener, and
 * binds. Disconnection and binder death each trigger a rebind while a context is held, and quit
 * unlinks, unbinds and clears all state. Each public request stores a fresh ResPlatformParam in
 * the shared field, then a private method of the same name reads it, mostly on a pool thread, and
 * routes the service's string response back to that param's callback. Download events arrive
 * through one stub, mListener, which relays them to whichever download callback was stored last.
 * When no service is connected, requests that carry a client callback get an empty-string answer
 * at once.
 */
package com.vivo.fingerprint.activity.effectstyle.ires;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.evmerel.theme.resplatform.IResPlatformClientCallback;
import com.evmerel.theme.resplatform.IResPlatformDownloadCallback;
import com.evmerel.theme.resplatform.IResPlatformInterface;
import com.vivo.fingerprint.activity.effectstyle.listener.OnOneCallBackListener;
import com.vivo.fingerprint.support.common.LogUtils;

/**
 * 接入theme远程调用接口
 */
public class ResPlatformClient {
    private static String TAG = "ResPlatformClient";
    /**
     * Null until onServiceConnected and again after disconnect, binder death or quit; volatile so
     * reads on pool threads see what the connection callbacks wrote.
     */
    private volatile IResPlatformInterface mRemoteService = null;
    /**
     * Context used to bind and unbind; null before init and after quit, and every rebind goes
     * through doBindService, which checks it, so nothing binds again once it is cleared.
     */
    private Context mContext = null;
    /**
     * Latest request; each public request method replaces it with a new object rather than editing
     * it, so a task that captured the old one keeps stable values.
     */
    private ResPlatformParam mResPlatformParam = null;
    /**
     * Holder of the download callback that mListener relays to; null before registration and after
     * quit, in which case download events are dropped.
     */
    private ResPlatformDownloadParam mResPlatformDownloadParam = null;
    /**
     * Receives code 1 on connect, 2 on disconnect and 3, 4 or 5 with an image path from
     * getImageListPath, each call carrying three string arguments.
     */
    private OnOneCallBackListener mOnOneCallBackListener;

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialization makes that happen once across threads.
     */
    private static class MySingletonHandler {
        private static ResPlatformClient sInstance = new ResPlatformClient();
    }
    public static ResPlatformClient getInstance() {
        return MySingletonHandler.sInstance;
    }

    /**
     * Private so the holder's instance is the only one.
     */
    private ResPlatformClient() {

    }
    /**
     * 初始化
     */
    public void init(Context context) {
        LogUtils.d(TAG, "init ires service");
        mContext = context;
        // A context that does not implement the listener leaves any listener from an earlier init,
        // not yet cleared by quit, in place.
        if (mContext instanceof OnOneCallBackListener) {
            mOnOneCallBackListener = (OnOneCallBackListener) mContext;
        }
        // Binding is asynchronous: mRemoteService stays null until onServiceConnected, so a
        // request made right after init takes the disconnected path, for example an empty-string
        // answer.
        doBindService();
    }

    /**
     * 回收
     */
    public void quit() {
        LogUtils.d(TAG, "quit ires service");
        // Unbinds whenever a context is held, connected or not. Clearing the download param
        // afterwards makes mListener drop any late download events.
        IResPlatformInterface service = mRemoteService;
        if (service != null) {
            // Unlink first so binderDied stops firing for this binder once the reference is
            // dropped.
            service.asBinder().unlinkToDeath(mDeathRecipient, 0);
        }
        if (mContext != null) {
            mContext.unbindService(mServiceConnection);
        }
        // With mContext cleared, a second quit skips unbindService.
        mContext = null;
        mRemoteService = null;
        mResPlatformParam = null;
        mResPlatformDownloadParam = null;
        mOnOneCallBackListener = null;
    }

    /**
     * 注册下载回调
     */
    public void registerCallBack(IResPlatformDownloadCallback iResPlatformDownloadCallback) {
        // Stores the caller's callback; the service is only ever given mListener, which relays to
        // it. With no connection the callback is stored but nothing is registered remotely, and
        // connecting later does not register it.
        mResPlatformDownloadParam = new ResPlatformDownloadParam();
        mResPlatformDownloadParam.iResPlatformDownloadCallback = iResPlatformDownloadCallback;
        registerCallBack();
    }

    /**
     * 反注册下载回调
     */
    public void unregisterCallBack(IResPlatformDownloadCallback iResPlatformDownloadCallback) {
        // Swaps in a holder with the same callback, so events that still arrive keep reaching it;
        // stopping them rests on the remote unregister of mListener.
        mResPlatformDownloadParam = new ResPlatformDownloadParam();
        mResPlatformDownloadParam.iResPlatformDownloadCallback = iResPlatformDownloadCallback;
        unregisterCallBack();
    }

    /**
     * 远程进程死亡监听
     */
    public IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Runs on a binder thread when the service process dies; clearing the reference before
            // rebinding sends requests made meanwhile down the disconnected path.
            if (mRemoteService != null) {
                mRemoteService.asBinder().unlinkToDeath(mDeathRecipient, 0);
                mRemoteService = null;
            }
            doBindService();
        }
    };
    /**
     * 连接接口
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // If the binder is already dead, linkToDeath throws RemoteException, so
                // mRemoteService stays null and no code 1 is sent.
                service.linkToDeath(mDeathRecipient, 0);
                LogUtils.d(TAG, "ires connection succeeded");
                // asInterface wraps the binder in a proxy for the remote interface.
                mRemoteService = IResPlatformInterface.Stub.asInterface(service);
                if (mOnOneCallBackListener != null) {
                    // Code 1 carries no data, hence the empty strings.
                    mOnOneCallBackListener.OnOneCallBack(1, "", "", "");
                }
            } catch (RemoteException e) {
                LogUtils.e(TAG, "mServiceConnection RemoteException e:" + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d(TAG, "ires connection fail");
            // Nulling first makes requests take the disconnected path until a new connection
            // arrives.
            mRemoteService = null;
            if (mOnOneCallBackListener != null) {
                mOnOneCallBackListener.OnOneCallBack(2, "", "", "");
            }
            // Rebinds only while a context is held; after quit doBindService does nothing.
            doBindService();
        }
    };

    /**
     * 注册下载回调接口
     */
    private void registerCallBack() {
        // Returns silently when disconnected, so the caller cannot tell the registration was
        // skipped.
        if (mRemoteService == null) {
            return;
        }
        try {
            LogUtils.d(TAG, "ires registerCallBack");
            if (null != mListener) {
                // Only mListener is registered; the caller's callback never crosses to the
                // service.
                mRemoteService.registerCallBack(103, 103, mListener);
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, "registerCallBack RemoteException e:" + e.getMessage());
        }
    }

    /**
     * 反注册下载回调接口
     */
    private void unregisterCallBack() {
        LogUtils.d(TAG, "ires unregisterCallBack");
        if (mRemoteService == null) {
            return;
        }
        try {
            if (null != mListener) {
                mRemoteService.unregisterCallBack(103, 103, mListener);
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, "unregisterCallBack RemoteException e:" + e.getMessage());
        }
    }

    /**
     * 获取在线列表
     */
    private void getOnlineList() {
        // With no service, the current request's callback gets an empty string straight away and
        // nothing is queued.
        if (mRemoteService == null) {
            LogUtils.e(TAG, "getOnlineList mRemoteService is null");
            postCallback("");
            return;
        }
        // The task uses the request stored when it is queued, so a newer public request made in
        // between neither changes its parameters nor takes its response.
        final ResPlatformParam param = mResPlatformParam;
        ThreadPool.THREADPOOLEXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Read again on the pool thread since the connection may drop while the task
                    // waits; if it has, the request ends with no answer at all.
                    final IResPlatformInterface service = mRemoteService;
                    if (null == param) {
                        LogUtils.e(TAG, "getOnlineList mResPlatformParam is null");
                        return;
                    }
                    if (null == service) {
                        return;
                    }
                    // Only starts the request; the result arrives later through the stub's
                    // onResponse, on a binder thread.
                    service.getOnlineList(param.resType, param.pageIndex, param.pageSize,
                            param.pkgName, param.versionName, param.versionCode, param.switchSelector,
                            param.extra, param.sceneCode, param.thumbSelector, new IResPlatformClientCallback.Stub() {
                                @Override
                                public void onResponse(String s) throws RemoteException {
                                    // Real results also go through postCallback. The string
                                    // reaches the callback of the request this task read.
                                    postCallback(param, s);
                                }
                            });
                } catch (RemoteException e) {
                    LogUtils.e(TAG, "getOnlineList RemoteException e:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 获取本地列表
     */
    private void getLocalList() {
        if (mRemoteService == null) {
            LogUtils.e(TAG, "getLocalList mRemoteService is null");
            postCallback("");
            return;
        }
        // Captured for the same reason as in getOnlineList, so the response reaches this request's
        // callback.
        final ResPlatformParam param = mResPlatformParam;
        ThreadPool.THREADPOOLEXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final IResPlatformInterface service = mRemoteService;
                    if (null == param) {
                        LogUtils.e(TAG, "getLocalList mResPlatformParam is null");
                        return;
                    }
                    if (null == service) {
                        return;
                    }
                    // Only resType and extra are sent; the other fields of the param are unused
                    // here.
                    service.getLocalList(param.resType, param.extra, new IResPlatformClientCallback.Stub() {
                        @Override
                        public void onResponse(String s) throws RemoteException {
                            postCallback(param, s);
                        }
                    });
                } catch (RemoteException e) {
                    LogUtils.e(TAG, "getLocalList RemoteException e:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 下载
     */
    private void downloadResItem() {
        // Download controls store no client callback, so this empty answer and the pool task's
        // silent returns reach nobody; download events come only through mListener.
        if (mRemoteService == null) {
            postCallback("");
            return;
        }
        final ResPlatformParam param = mResPlatformParam;
        ThreadPool.THREADPOOLEXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final IResPlatformInterface service = mRemoteService;
                    if (null == param || null == service) {
                        return;
                    }
                    service.downloadResItem(param.resItemStr, param.pkgName
                            , param.versionName, param.versionCode, param.extra);
                } catch (RemoteException e) {
                    LogUtils.e(TAG, "downloadResItem RemoteException e:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 取消下载
     */
    private void cancelDownloadResItem() {
        if (mRemoteService == null) {
            postCallback("");
            return;
        }
        // Captured as in the other requests; cancel, pause and resume each send only resItemStr.
        final ResPlatformParam param = mResPlatformParam;
        ThreadPool.THREADPOOLEXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final IResPlatformInterface service = mRemoteService;
                    if (null == param || null == service) {
                        return;
                    }
                    service.cancelDownloadResItem(param.resItemStr);
                } catch (RemoteException e) {
                    LogUtils.e(TAG, "cancelDownloadResItem RemoteException e:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 暂停下载
     */
    private void pauseDownloadResItem() {
        if (mRemoteService == null) {
            postCallback("");
            return;
        }
        final ResPlatformParam param = mResPlatformParam;
        ThreadPool.THREADPOOLEXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final IResPlatformInterface service = mRemoteService;
                    if (null == param || null == service) {
                        return;
                    }
                    service.pauseDownloadResItem(param.resItemStr);
                } catch (RemoteException e) {
                    LogUtils.e(TAG, "pauseDownloadResItem RemoteException e:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 恢复下载
     */
    private void resumeDownloadResItem() {
        if (mRemoteService == null) {
            postCallback("");
            return;
        }
        final ResPlatformParam param = mResPlatformParam;
        ThreadPool.THREADPOOLEXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final IResPlatformInterface service = mRemoteService;
                    if (null == param || null == service) {
                        return;
                    }
                    service.resumeDownloadResItem(param.resItemStr);
                } catch (RemoteException e) {
                    LogUtils.e(TAG, "resumeDownloadResItem RemoteException e:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 删除
     */
    private void deleteResItem() {
        if (mRemoteService == null) {
            postCallback("");
            return;
        }
        // Unlike the other requests that use the pool, the remote call here is made on the
        // caller's thread.
        try {
            final ResPlatformParam param = mResPlatformParam;
            // A null param ends the request with no answer.
            if (null == param) {
                return;
            }
            mRemoteService.deleteResItem(param.resType, param.itemStr, new IResPlatformClientCallback.Stub() {
                @Override
                public void onResponse(String s) throws RemoteException {
                    postCallback(param, s);
                }
            });
        } catch (RemoteException e) {
            LogUtils.e(TAG, "deleteResItem RemoteException e:" + e.getMessage());
        }
    }

    /**
     * Image request answered through the listener rather than a client callback: it leaves
     * mResPlatformParam untouched, calls on the caller's thread, and with no service returns
     * without any answer.
     */
    public void getImageListPath(int pageType, int imageType, String resId, String imgUrl){
        if (mRemoteService == null) {
            return;
        }
        try {
            mRemoteService.getImagePath(103, resId, imgUrl, new IResPlatformClientCallback.Stub() {
                @Override
                public void onResponse(String s) {
                    // pageType 1 with imageType 1 gives code 3, pageType 1 with another imageType
                    // gives 4, another pageType with imageType 1 gives 5; pageType 2 with
                    // imageType 2 sends nothing.
                    if (pageType == 1) {
                        if (imageType == 1){
                            // The listener is read when the answer arrives, so an answer arriving
                            // after quit is dropped.
                            if(mOnOneCallBackListener != null){
                                mOnOneCallBackListener.OnOneCallBack(3,s, resId, imgUrl);
                            }
                        } else {
                            if (mOnOneCallBackListener != null){
                                mOnOneCallBackListener.OnOneCallBack(4,s, resId, imgUrl);
                            }
                        }
                    } else {
                        if (imageType == 1){
                            if(mOnOneCallBackListener != null){
                                mOnOneCallBackListener.OnOneCallBack(5,s, resId, imgUrl);
                            }
                        }
                    }
                }
            });
        }catch (RemoteException e){
            LogUtils.e(TAG, "getImagePath RemoteException e:" + e.getMessage());
        }
    }

    /**
     * 获取图片path
     */
    public void getImagePath() {
        // Sends whatever request is stored; called on its own right after getOnlineList, it sends
        // that request's resType with null resId and imgUrl.
        if (mRemoteService == null) {
            postCallback("");
            return;
        }
        final ResPlatformParam param = mResPlatformParam;
        ThreadPool.THREADPOOLEXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final IResPlatformInterface service = mRemoteService;
                    if (null == param || null == service) {
                        return;
                    }
                    service.getImagePath(param.resType, param.resId, param.imgUrl, new IResPlatformClientCallback.Stub() {
                        @Override
                        public void onResponse(String s) {
                            postCallback(param, s);
                        }
                    });
                } catch (RemoteException e) {
                    LogUtils.e(TAG, "getImagePath RemoteException e:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 获取在线列表
     */
    public void getOnlineList(int resType, int pageIndex, int pageSize, String pkgName, String versionName,
                              int versionCode, String switchSelector, String extra, int sceneCode, String thumbSelector,
                              IResPlatformClientCallback iResPlatformClientCallback) {
        // Every public request builds a fresh param object and replaces the previous one. A request
        // already queued keeps its own param, so its response still reaches its own callback.
        mResPlatformParam = new ResPlatformParam();
        mResPlatformParam.resType = resType;
        mResPlatformParam.pageIndex = pageIndex;
        mResPlatformParam.pageSize = pageSize;
        mResPlatformParam.pkgName = pkgName;
        mResPlatformParam.versionName = versionName;
        mResPlatformParam.versionCode = versionCode;
        mResPlatformParam.switchSelector = switchSelector;
        mResPlatformParam.extra = extra;
        mResPlatformParam.sceneCode = sceneCode;
        mResPlatformParam.thumbSelector = thumbSelector;
        mResPlatformParam.iResPlatformClientCallback = iResPlatformClientCallback;
        getOnlineList();
    }

    /**
     * 获取本地列表
     */
    public void getLocalList(int resType, String extra, IResPlatformClientCallback iResPlatformClientCallback) {
        // Only the fields getLocalList sends are set; the rest keep their defaults.
        mResPlatformParam = new ResPlatformParam();
        mResPlatformParam.resType = resType;
        mResPlatformParam.extra = extra;
        mResPlatformParam.iResPlatformClientCallback = iResPlatformClientCallback;
        getLocalList();
    }

    /**
     * 下载
     */
    public void downloadResItem(String resItemStr, String pkgName, String versionName, int versionCode, String extra) {
        // No client callback is stored, so a disconnected download gets no empty-string answer.
        mResPlatformParam = new ResPlatformParam();
        mResPlatformParam.resItemStr = resItemStr;
        mResPlatformParam.pkgName = pkgName;
        mResPlatformParam.versionName = versionName;
        mResPlatformParam.versionCode = versionCode;
        mResPlatformParam.extra = extra;
        downloadResItem();
    }

    /**
     * 取消下载
     */
    public void cancelDownloadResItem(String resItemStr) {
        mResPlatformParam = new ResPlatformParam();
        mResPlatformParam.resItemStr = resItemStr;
        cancelDownloadResItem();
    }

    /**
     * 暂停下载
     */
    public void pauseDownloadResItem(String resItemStr) {
        mResPlatformParam = new ResPlatformParam();
        mResPlatformParam.resItemStr = resItemStr;
        pauseDownloadResItem();
    }

    /**
     * 恢复下载
     */
    public void resumeDownloadResItem(String resItemStr) {
        mResPlatformParam = new ResPlatformParam();
        mResPlatformParam.resItemStr = resItemStr;
        resumeDownloadResItem();
    }

    /**
     * 删除
     */
    public void deleteResItem(int resType, String itemStr, IResPlatformClientCallback iResPlatformClientCallback) {
        mResPlatformParam = new ResPlatformParam();
        mResPlatformParam.resType = resType;
        mResPlatformParam.itemStr = itemStr;
        mResPlatformParam.iResPlatformClientCallback = iResPlatformClientCallback;
        deleteResItem();
    }

    /**
     * 获取网络状态
     */
    public int getNetworkType() {
        // Synchronous, unlike the list requests: -1 means either no connection or a failed call,
        // and the caller cannot tell which.
        if (mRemoteService == null) {
            return -1;
        }
        try {
            return mRemoteService.getNetworkType();
        } catch (RemoteException e) {
            LogUtils.e(TAG, "getNetworkType RemoteException e:" + e.getMessage());
        }
        return -1;
    }

    /**
     * 获取图片path
     */
    public void getImagePath(int resType, String resId, String imgUrl, IResPlatformClientCallback iResPlatformClientCallback) {
        mResPlatformParam = new ResPlatformParam();
        mResPlatformParam.resType = resType;
        mResPlatformParam.resId = resId;
        mResPlatformParam.imgUrl = imgUrl;
        mResPlatformParam.iResPlatformClientCallback = iResPlatformClientCallback;
        getImagePath();
    }

    /**
     * 绑定远程服务
     */
    private void doBindService() {
        // setPackage limits the bind to the matching service inside that one package.
        Intent intent = new Intent();
        intent.setPackage("com.evmerel.theme");
        intent.setAction("com.evmerel.theme.novoland");
        // BIND_AUTO_CREATE starts the service if it is not running. Nothing is bound without the
        // context init supplies, or after quit has dropped it.
        if (mContext != null) {
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 回调方法
     */
    private void postCallback(String jsonResult) {
        // Uses the shared field, which the public request method set just before on this same
        // thread.
        postCallback(mResPlatformParam, jsonResult);
    }

    /**
     * 回调方法
     */
    private void postCallback(ResPlatformParam param, String jsonResult) {
        // Requests without a client callback, such as download controls, end here silently.
        if (param == null || null == param.iResPlatformClientCallback) {
            return;
        }
        try {
            param.iResPlatformClientCallback.onResponse(jsonResult);
        } catch (RemoteException e) {
            // A RemoteException from the caller's callback is logged, not passed on.
            LogUtils.e(TAG, "postCallback RemoteException e:" + e.getMessage());
        }
    }

    /**
     * ires下载回调
     */
    private IResPlatformDownloadCallback mListener = new IResPlatformDownloadCallback.Stub() {
        /**
         * 下载进度
         */
        @Override
        public void onResDownloadProgressChange(String s, int i) {
            // Each event reads the holder current when it arrives, so a newer registration takes
            // over the stream and quit drops it.
            if (null == mResPlatformDownloadParam || null == mResPlatformDownloadParam.iResPlatformDownloadCallback) {
                return;
            }
            try {
                mResPlatformDownloadParam.iResPlatformDownloadCallback.onResDownloadProgressChange(s, i);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "onResDownloadProgressChange RemoteException e:" + e.getMessage());
            }
        }

        @Override
        public void onResDownloadSucceed(String s, int i) {
            if (null == mResPlatformDownloadParam || null == mResPlatformDownloadParam.iResPlatformDownloadCallback) {
                return;
            }
            try {
                mResPlatformDownloadParam.iResPlatformDownloadCallback.onResDownloadSucceed(s, i);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "onResDownloadSucceed RemoteException e:" + e.getMessage());
            }
        }

        @Override
        public void onResDownloadFailed(String s, int i) {
            if (null == mResPlatformDownloadParam || null == mResPlatformDownloadParam.iResPlatformDownloadCallback) {
                return;
            }
            try {
                mResPlatformDownloadParam.iResPlatformDownloadCallback.onResDownloadFailed(s, i);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "onResDownloadFailed RemoteException e:" + e.getMessage());
            }
        }

        @Override
        public void onResDownloadPaused(String s, int i) {
            if (null == mResPlatformDownloadParam || null == mResPlatformDownloadParam.iResPlatformDownloadCallback) {
                return;
            }
            try {
                mResPlatformDownloadParam.iResPlatformDownloadCallback.onResDownloadPaused(s, i);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "onResDownloadPaused RemoteException e:" + e.getMessage());
            }
        }

        @Override
        public void onConnectivityChange(int i) {
            // Connectivity changes are relayed the same way as download events.
            if (null == mResPlatformDownloadParam || null == mResPlatformDownloadParam.iResPlatformDownloadCallback) {
                return;
            }
            try {
                mResPlatformDownloadParam.iResPlatformDownloadCallback.onConnectivityChange(i);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "onConnectivityChange RemoteException e:" + e.getMessage());
            }
        }
    };

    /**
     * 部分参数
     */
    static class ResPlatformParam {
        /**
         * One flat record for every request kind: each public method fills only the fields it
         * sends and the rest stay 0 or null, for example download controls set only resItemStr.
         */
        int resType;
        String resItemStr;
        int pageIndex;
        int pageSize;
        String pkgName;
        int versionCode;
        String versionName;
        String extra;
        int sceneCode;
        String thumbSelector;
        String itemStr;
        String switchSelector;
        String imgUrl;
        String resId;
        /**
         * Null for download controls, which postCallback treats as nothing to answer.
         */
        IResPlatformClientCallback iResPlatformClientCallback = null;
    }

    /**
     * 部分参数
     */
    static class ResPlatformDownloadParam {
        /**
         * Only one download callback is held; registering another replaces it.
         */
        IResPlatformDownloadCallback iResPlatformDownloadCallback = null;
    }
}
