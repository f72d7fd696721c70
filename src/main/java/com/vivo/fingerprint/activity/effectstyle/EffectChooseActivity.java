/*
 * Lets the user browse fingerprint unlock animation styles in a paged grid, preview the selected
 * one and store it as the applied style through DataManager. Built-in styles fill positions 0 to
 * getTotalStyleNum()-1 and resource-platform items from mResourceCenterList follow, so item i of
 * that list sits at position getTotalStyleNum()+i; each position maps to a page and slot by
 * ITEMS_PER_PAGE. onCreate builds the grid from built-in styles only, then on capable devices
 * starts the resource client, either directly or after the permission dialog is confirmed. The
 * client answers through OnOneCallBack and OnTwoCallBack, which rebuild or refresh the pages,
 * start previews and drive the download, pause, apply and delete states of the apply button.
 * mCurrentSelectStyle is the shared selection: most paths compare it with the stored applied style
 * to decide whether applying is enabled. A 10-second handler timeout falls back to a built-in
 * style when the stored style never shows up in any list.
 */
package com.vivo.fingerprint.activity.effectstyle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.animation.PathInterpolator;
import android.widget.BbkMoveBoolButton;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.vivo.fingerprint.BaseActivity;
import com.vivo.fingerprint.Dependency;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.effectstyle.ires.ResItem;
import com.vivo.fingerprint.activity.effectstyle.ires.ResPlatformClient;
import com.vivo.fingerprint.activity.effectstyle.ires.ResPlatformClientUtils;
import com.vivo.fingerprint.activity.effectstyle.listener.OnOneCallBackListener;
import com.vivo.fingerprint.activity.effectstyle.listener.OnTwoCallBackListener;
import com.vivo.fingerprint.activity.home.HomeActivity;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.system.SystemSettingUtil;
import com.vivo.fingerprint.support.common.DataBuffer;
import com.vivo.fingerprint.support.plugin.effectview.BubbleView;
import com.vivo.fingerprint.support.plugin.effectview.FrameUtils;
import com.vivo.fingerprint.support.plugin.effectview.OnPageItemClickListener;
import com.vivo.fingerprint.support.plugin.effectview.PagerView;
import com.vivo.fingerprint.support.plugin.effectview.ProgressButton;
import com.vivo.fingerprint.support.resourceloader.PackageInfo;
import com.vivo.fingerprint.support.resourceloader.ResourcesManager;
import com.vivo.fingerprint.support.video.CardBagVideoUtils;
import com.vivo.fingerprint.support.video.cache.CacheManager;
import com.vivo.fingerprint.support.video.cache.VideoCacheCleanUtils;
import com.vivo.fingerprint.support.widget.FooterView;
import com.vivo.fingerprint.support.widget.FrameAnimation;
import com.vivo.fingerprint.support.widget.toastview.ToastUtils;
import com.vivo.fingerprint.util.DeviceRotateListener;
import com.vivo.fingerprint.util.DeviceRotateUtils;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.util.FingerprintEvaluateTool;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.MultiDisplayUtils;
import com.vivo.fingerprint.util.NewFastClickUtils;
import com.vivo.fingerprint.util.ThemeUtils;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;
import com.vivo.vanimation.VAnimation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the listener for the play-completely switch and as the receiver of both resource-client
 * callback interfaces; both callbacks re-post their work with runOnUiThread before touching any
 * view or list.
 */
public class EffectChooseActivity extends BaseActivity implements BbkMoveBoolButton.OnCheckedChangeListener,
    OnOneCallBackListener, OnTwoCallBackListener {

    private static final String TAG = "EffectChooseActivity";
    /**
     * Every page and slot computation divides by this value: position 9 lands on page 9/4 = 2,
     * slot 9-8 = 1, and getPosition(2, 1) gives 9 back. PagerView.getPage also receives it as the
     * size of every page except the last, so the two must stay in step.
     */
    private static final int ITEMS_PER_PAGE = 4;
    /**
     * The timeout message that sends MyHandler to setCurrentSelectStyle; it is posted when the
     * resource client connects and removed once a non-empty list arrives.
     */
    private static final int MSG_HIDE_LODING = 1;
    /**
     * Delay in milliseconds (10 s) before the timeout fallback runs if no usable resource list has
     * arrived.
     */
    private static final int MSG_HIDE_LODING_END_TIME = 10000;
    /**
     * Passed to ViewPager.setOffscreenPageLimit, so two pages on each side of the visible page
     * stay attached.
     */
    private static final int VIEW_PAGERS_CACHED = 2;
    private ViewPager mViewPager;
    private PagerView.ViewPagerAdapter mAdapter;
    private PagerView mPagerView;
    private LinearLayout mIndicatorView;
    private FrameAnimation mAnimation;
    private TextView mSwitchText;
    private BbkMoveBoolButton mSwitch;
    private ProgressButton mProgressButton;
    protected DataManager mDataManager;
    /**
     * Reset to true on every onResume; only startFingerprintSettings sets it false, so that
     * pausing for the enrolment screen does not finish this activity through
     * finishActivityIfNeeded.
     */
    private boolean mNeedExitActivity = true;
    /**
     * True only when the launch intent carried from_where "settings" or come_from "globalsearch";
     * such launches get a title and are not finished on pause or on fold.
     */
    private boolean mIsFromOutside = false;
    /**
     * Last enabled state pushed to the switch; updateSwitchState touches the switch views only
     * when the requested state differs from it.
     */
    private boolean preSwitchEnabled = false;
    /**
     * Style id that is highlighted and previewed, -1 until set. Several methods (initPagerView,
     * updateCheckedState, seekToCurrentStylePage) reload it from the stored applied style, so
     * after them selection and applied style are the same value.
     */
    private int mCurrentSelectStyle = -1;
    /**
     * Absolute grid position of the last tapped tile, computed as page * ITEMS_PER_PAGE + slot.
     */
    private int mPosition;
    private boolean mHasEnrolledFps;
    private AlertDialog mDialog;
    private AlertDialog mAuthorityDialog;
    private FrameUtils mFrameUtils;
    /**
     * True while the grid is in delete mode entered from the title bubble; a normal tile tap or
     * the first successful delete response clears it, and the apply button then applies instead of
     * deleting.
     */
    private boolean mIsFromDelete = false;
    private boolean mIsNavigateGestureMode;
    private LinearLayout mUnlockAnimSwitchLayout;
    private RelativeLayout mAnimationLayout;
    private MultiDisplayUtils mMultiDisplayUtils;
    private boolean mIsPrimaryScreen;
    private ImageView mIvEffectAnimator;

    /**
     * Chooses between the ProgressButton (true) and the footer next button (false) as the apply
     * button; set from FeatureConfig in onCreate.
     */
    private boolean mIsOsPlatform;
    /**
     * True while the resource permission dialog still has to be accepted; while it holds, the
     * resource client is never initialised and the timeout fallback is skipped.
     */
    private boolean mIsAuthorityState;
    /**
     * Version read from package metadata; -1 means the resource platform is unavailable, and every
     * resource path is gated on it being different from -1.
     */
    private float mSupportResVersion;
    private Context mContext;
    private MyHandler mHandler;
    /**
     * Page count of the last grid build; incremental list refreshes compare a fresh count against
     * it to decide between a redraw and a full rebuild.
     */
    private int mTotalPages;
    /**
     * Per-position toggle used only in delete mode; positions never written read as false.
     * updateNetListState writes true while the matching ResItem is set unchecked, so true here
     * means the tile is not marked for deletion.
     */
    private SparseBooleanArray mBooleanArray = new SparseBooleanArray();
    /**
     * ires 相关
     */
    private ArrayList<ResItem> mResourceCenterList = new ArrayList<>();
    /**
     * Number of "100" delete responses received for the current batch; reset to 0 once it equals
     * the number of checked downloaded items.
     */
    private int mDeleteNum = 0;
    private RelativeLayout mVideoViewContainer;

    /**
     * Created in initView and again in loadVideoState; stopAnimation tears it down and sets it to
     * null, so each video preview gets a fresh view.
     */
    VideoView mVideoView;

    private BubbleView mBubbleView;
    /**
     * Cubic-bezier curve used by runBlackPointAlphaAnim for the title icon fade.
     */
    private PathInterpolator mBlackPointAlphaPathInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);

    /**
     * Timeout fallback run by MyHandler: if the selected style is in neither the built-in nor the
     * resource part of the combined list, and the permission dialog is not pending, the selection
     * is replaced by setNotExistStyle; a style that is present leaves everything unchanged.
     */
    public void setCurrentSelectStyle() {
        LogUtils.d(TAG, "overtime setCurrentSelectStyle: " + mCurrentSelectStyle);
        // The combined list puts built-in ids first, then one id per resource item, so its first
        // getTotalStyleNum() entries are the built-in styles; all membership checks below rely on
        // this order.
        List<Integer> animationConfigList = mFrameUtils.getAnimationConfigList(mResourceCenterList);
        LogUtils.d(TAG, "setCurrentSelectStyle position: " + mFrameUtils.styleId2Position(mCurrentSelectStyle)
                + "  mCurrentSelectStyle: " + mCurrentSelectStyle);
        boolean isInList = containsStyle(animationConfigList, mCurrentSelectStyle);
        if (!isInList) {
            LogUtils.e(TAG, "setCurrentSelectStyle mCurrentSelectStyle: is not exist ");
            if (!mIsAuthorityState) {
                setNotExistStyle(animationConfigList);
            }
        }
    }

    /**
     * Type codes handled: 1 client connected, 2 connection failed, 3 play a video from a returned
     * path, 4 show a GIF from a returned path, 5 set a resource thumbnail. All work is posted to
     * the UI thread; an empty resData or resId makes types 3 to 5 do nothing.
     */
    @Override
    public void OnOneCallBack(int type, String resData, String resId, String thumbPath) {
        LogUtils.d(TAG, "OnOneCallBack type ：" + type);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {  // ires 初始化成功
                    LogUtils.d(TAG, "OnOneCallBack " + "Connection service ：success "
                            + "（mSupportResVersion）： " + mSupportResVersion + "  mIsOsPlatform: " + mIsOsPlatform);
                    // Resource requests are made only on capable platforms; the timeout is removed
                    // before it is re-posted so a repeated connection leaves a single pending
                    // fallback.
                    if (mIsOsPlatform && mSupportResVersion != -1) {
                        // 延迟10s
                        mHandler.removeMessages(MSG_HIDE_LODING);
                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_LODING, MSG_HIDE_LODING_END_TIME);
                        // Registering the callback first means download-state changes reach
                        // OnTwoCallBack type 1 before any list request is answered.
                        ResPlatformClientUtils.getInstance().registerCallBack();
                        LogUtils.d(TAG, "ires net： " + ResPlatformClientUtils.getInstance().getNetworkType());
                        // Network type 0 is treated as no network: only the local list is
                        // requested and the early return skips the online request; any other type
                        // asks for the online list with a full refresh.
                        if (ResPlatformClientUtils.getInstance().getNetworkType() == 0) {
                            // 调用接口 getLocalList
                            ResPlatformClientUtils.getInstance().getLocalList(true);
                            return;
                        }
                        // 调用接口 getOnlineList
                        ResPlatformClientUtils.getInstance().getOnlineList(true);
                    }
                } else if (type == 2) {    // ires 初始化失败
                    LogUtils.d(TAG, "OnOneCallBack Connection service ：fail");
                } else if (type == 3) {   // 启动后播放选中视频
                    if (TextUtils.isEmpty(resData) || TextUtils.isEmpty(resId)) {
                        return;
                    }

                    // resData is a path fragment appended to the provider URI; the resulting
                    // content URL goes to playVideo with downloadState 3 and a null fallback path,
                    // so a playback error has no path to retry with.
                    String url = "content://com.android.theme.novoland.db.info" + resData;
                    playVideo(url, 3, null, resId);
                } else if (type == 4) {  // 启动后播放选中 gif
                    if (TextUtils.isEmpty(resData) || TextUtils.isEmpty(resId)) {
                        return;
                    }

                    String url = "content://com.android.theme.novoland.db.info" + resData;
                    // The stream is closed in finally whether or not decoding worked; only
                    // FileNotFoundException from opening the URI is caught here.
                    InputStream is = null;
                    try {
                        is = mContext.getContentResolver().openInputStream(Uri.parse(url));
                        Drawable drawable = GifDrawable.createFromStream(is, "");
                        mIvEffectAnimator.setBackground(drawable);
                    } catch (FileNotFoundException e) {
                        LogUtils.e(TAG, "OnOneCallBack FileNotFoundException  ："
                                + e.getMessage());
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                LogUtils.e(TAG, "OnOneCallBack IOException  ："
                                        + e.getMessage());
                            }
                        }
                    }
                } else if (type == 5) {   // 启动异步获取在线资源缩略图 uri
                    if (TextUtils.isEmpty(resData) || TextUtils.isEmpty(resId)) {
                        return;
                    }

                    // resId is parsed as an integer style id and converted to a grid position,
                    // then split into page and slot; style type 3 is passed with the thumbnail
                    // data.
                    int bannerPosition = mFrameUtils.styleId2Position(Integer.parseInt(resId));
                    mPagerView.setItemThumbnailBitmap(getPageIndex(bannerPosition),
                            getItemIndexInPage(bannerPosition), null, resData,
                            3, thumbPath);
                }
            }
        });
    }

    /**
     * Type codes handled: 1 a download-state change for resItem (downloadState 1 progress, 2
     * success, 3 failure, 4 paused), 2 unregister, 3 online list, 4 local list, 5 delete result.
     * Every branch re-checks whether the current selection is a built-in or a resource style
     * before touching the apply button.
     */
    @Override
    public void OnTwoCallBack(int type, ResItem resItem, int downloadState, int progress,
                              int networkType, String response, ArrayList<ResItem> resourceCenterList,
                              boolean isRefresh, String itemResId) {
        LogUtils.d(TAG, "OnTwoCallBack type ：" + type);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            if (type == 1) {  // 注册资源平台回调客户端
                LogUtils.d(TAG, "OnTwoCallBack registerCallBack: "
                        + " downloadState(CallBack): " + downloadState
                        + "  networkType(CallBack):" + networkType
                        + "  progress(CallBack):" + progress);

                // A status update with no item, or arriving before any list is loaded, is ignored.
                if (resItem == null) {
                    return;
                }
                if (mResourceCenterList == null || mResourceCenterList.size() == 0) {
                    return;
                }

                // Copies the download fields onto every list entry with the same resId, so later
                // lookups by mCurrentSelectStyle read the fresh state, progress and file path.
                for (int i = 0; i < mResourceCenterList.size(); i++) {
                    if (mResourceCenterList.get(i).getResId().equals(resItem.getResId())) {
                        mResourceCenterList.get(i).setDownloadState(resItem.getDownloadState());
                        mResourceCenterList.get(i).setDownloadingStatusCode(resItem.getDownloadingStatusCode());
                        mResourceCenterList.get(i).setProgress(resItem.getProgress());
                        mResourceCenterList.get(i).setFilePath(resItem.getFilePath());
                    }
                }

                // Without a network any status update asks the client to pause that item, then
                // shows a paused button with its last progress if it is the selected resource
                // style.
                if (ResPlatformClientUtils.getInstance().getNetworkType() == 0) {    // 无网
                    ToastUtils.show(mContext, getString(R.string.effect_in_no_network));

                    // 调用接口 pauseDownloadResItem
                    JSONObject resJson = new JSONObject();

                    // The pause and resume payloads are a single-key JSON object {"resId": id}.
                    Map<String, String> map = new HashMap<>();
                    map.put("resId", resItem.getResId());
                    resJson = new JSONObject(map);
                    ResPlatformClientUtils.getInstance().pauseDownloadResItem(resJson.toString());

                    List<Integer> animationConfigList = mFrameUtils.getAnimationConfigList(mResourceCenterList);
                    LogUtils.d(TAG, "OnTwoCallBack registerCallBack(No network): mCurrentSelectStyle ："
                            + mCurrentSelectStyle);
                    boolean isInList = containsStyle(animationConfigList, mCurrentSelectStyle);
                    if (!isInList) {
                        LogUtils.e(TAG, "OnTwoCallBack registerCallBack(No network): mCurrentSelectStyle: is not exist");
                        return;
                    }

                    // Entries 0 to getTotalStyleNum()-1 are the built-in styles, so membership in
                    // this prefix decides between built-in handling (plain apply state) and
                    // resource handling (download-aware state).
                    List<Integer> subList = animationConfigList.subList(0, mFrameUtils.getTotalStyleNum());
                    boolean isInOldList = containsStyle(subList, mCurrentSelectStyle);
                    if (isInOldList) {
                        LogUtils.d(TAG, "OnTwoCallBack registerCallBack(No network): mCurrentSelectStyle: is exist Old style");
                        updateApplyBtnState();
                    } else {
                        LogUtils.d(TAG, "OnTwoCallBack registerCallBack(No network): mCurrentSelectStyle: is exist Res style");
                        // Only the tile currently selected updates the button; for progress 42 it
                        // shows the pause label with "42%" and a bar at 42.
                        if (resItem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                            setApplyBtnEnabled(true);
                            mProgressButton.progressBg();
                            mProgressButton.setLoadProgressState(false);
                            mProgressButton.setProgressState(true);
                            mProgressButton.setMainText(getString(R.string.effect_in_ires_suspend));
                            mProgressButton.setMainSubText(resItem.getProgress() + "%");
                            mProgressButton.setMainProgress(resItem.getProgress());
                        }
                    }
                    return;
                }
                // This downloadState comes from the callback and uses its own codes (1 progress, 2
                // success, 3 failure, 4 paused), unlike ResItem.getDownloadState where 3 means
                // downloaded.
                if (downloadState == 1) {  // 资源下载进度通知
                    List<Integer> animationConfigList = mFrameUtils.getAnimationConfigList(mResourceCenterList);
                    LogUtils.d(TAG, "OnTwoCallBack registerCallBack(onResDownloadProgressChange): mCurrentSelectStyle ："
                            + mCurrentSelectStyle);
                    boolean isInList = containsStyle(animationConfigList, mCurrentSelectStyle);
                    if (!isInList) {
                        LogUtils.e(TAG, "OnTwoCallBack registerCallBack(onResDownloadProgressChange): mCurrentSelectStyle: is not exist");
                        return;
                    }

                    List<Integer> subList = animationConfigList.subList(0, mFrameUtils.getTotalStyleNum());
                    boolean isInOldList = containsStyle(subList, mCurrentSelectStyle);
                    if (isInOldList) {
                        LogUtils.d(TAG, "OnTwoCallBack registerCallBack(onResDownloadProgressChange): mCurrentSelectStyle: is exist Old style");
                        updateApplyBtnState();
                    } else {
                        LogUtils.d(TAG, "OnTwoCallBack registerCallBack(onResDownloadProgressChange): mCurrentSelectStyle: is exist Res style");
                        if (mResourceCenterList == null || mResourceCenterList.size() <= 0) {
                            return;
                        }

                        // Falls back to an empty ResItem if no entry matches and keeps the last
                        // match; a progress of 0 leaves the button as it is instead of showing
                        // "0%".
                        ResItem item = new ResItem();
                        for (int i = 0; i < mResourceCenterList.size(); i++) {
                            ResItem tempitem = mResourceCenterList.get(i);
                            if (tempitem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                                item = tempitem;
                            }
                        }
                        if (item.getProgress() == 0) {
                            return;
                        }
                        setApplyBtnEnabled(true);
                        mProgressButton.progressBg();
                        mProgressButton.setLoadProgressState(false);
                        mProgressButton.setProgressState(true);
                        mProgressButton.setMainText(getString(R.string.effect_in_ires_download));
                        mProgressButton.setMainSubText(item.getProgress() + "%");
                        mProgressButton.setMainProgress(item.getProgress());
                    }
                } else if (downloadState == 2) {    // 资源下载完成
                    List<Integer> animationConfigList = mFrameUtils.getAnimationConfigList(mResourceCenterList);
                    LogUtils.d(TAG, "OnTwoCallBack registerCallBack(onResDownloadSucceed): mCurrentSelectStyle ："
                            + mCurrentSelectStyle);
                    boolean isInList = containsStyle(animationConfigList, mCurrentSelectStyle);
                    if (!isInList) {
                        LogUtils.e(TAG, "OnTwoCallBack registerCallBack(onResDownloadSucceed): mCurrentSelectStyle: is not exist");
                        return;
                    }
                    List<Integer> subList = animationConfigList.subList(0, mFrameUtils.getTotalStyleNum());
                    boolean isInOldList = containsStyle(subList, mCurrentSelectStyle);
                    if (isInOldList) {
                        LogUtils.d(TAG, "OnTwoCallBack registerCallBack(onResDownloadSucceed): mCurrentSelectStyle: is exist Old style");
                        updateApplyBtnState();
                    } else {
                        LogUtils.d(TAG, "OnTwoCallBack registerCallBack(onResDownloadSucceed): mCurrentSelectStyle: is exist Res style");
                        if (!TextUtils.isEmpty(resItem.getResId())) {
                            // Marks the finished item's tile with its new download state so the
                            // grid stops showing it as pending.
                            int bannerPosition = mFrameUtils.styleId2Position(Integer.valueOf(resItem.getResId()));
                            LogUtils.d(TAG, "OnTwoCallBack registerCallBack(onResDownloadSucceed) position: "
                                    + bannerPosition + " downloadState: " + resItem.getDownloadState());
                            mPagerView.setItemDownload(getPageIndex(bannerPosition),
                                    getItemIndexInPage(bannerPosition), resItem.getDownloadState());
                        }

                        // The selected item is looked up again from the updated list, so the
                        // button switches to the apply layout of updateApplyBtnStateDownload.
                        if (mResourceCenterList != null && mResourceCenterList.size() > 0) {
                            ResItem item = new ResItem();
                            for (int i = 0; i < mResourceCenterList.size(); i++) {
                                ResItem tempitem = mResourceCenterList.get(i);
                                if (tempitem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                                    item = tempitem;
                                }
                            }
                            updateApplyBtnStateDownload(item);
                        }
                    }

                    // After a success the online list is requested with isRefresh false, which
                    // takes the incremental path in type 3 and only rebuilds pages if the page
                    // count changed.
                    ResPlatformClientUtils.getInstance().getOnlineList(false);
                } else if (downloadState == 3) { // 资源下载失败回调
                    // A failure restores the download button with the file size: a size string
                    // "12345678" parses to 12345678 bytes and is shown as "11.77M".
                    ToastUtils.show(mContext, getString(R.string.effect_in_ires_server_error));

                    List<Integer> animationConfigList = mFrameUtils.getAnimationConfigList(mResourceCenterList);
                    LogUtils.d(TAG, "OnTwoCallBack registerCallBack(onResDownloadFailed): mCurrentSelectStyle ："
                            + mCurrentSelectStyle);
                    boolean isInList = containsStyle(animationConfigList, mCurrentSelectStyle);
                    if (!isInList) {
                        LogUtils.e(TAG, "OnTwoCallBack registerCallBack(onResDownloadFailed): mCurrentSelectStyle: is not exist");
                        return;
                    }
                    List<Integer> subList = animationConfigList.subList(0, mFrameUtils.getTotalStyleNum());
                    boolean isInOldList = containsStyle(subList, mCurrentSelectStyle);
                    if (isInOldList) {
                        LogUtils.d(TAG, "OnTwoCallBack registerCallBack(onResDownloadFailed): mCurrentSelectStyle: is exist Old style");
                        updateApplyBtnState();
                    } else {
                        LogUtils.d(TAG, "OnTwoCallBack registerCallBack(onResDownloadFailed): mCurrentSelectStyle: is exist Res style");
                        if (resItem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                            ResItem item = new ResItem();
                            for (int i = 0; i < mResourceCenterList.size(); i++) {
                                ResItem tempberitem = mResourceCenterList.get(i);
                                if (tempberitem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                                    item = tempberitem;
                                }
                            }
                            setApplyBtnEnabled(true);
                            mProgressButton.finishBg(false);
                            mProgressButton.setLoadState(false);
                            mProgressButton.setProgressState(false);
                            mProgressButton.setMainText(getString(R.string.effect_in_ires_download)
                                    + "（" + formatFileSize(getStringToIntLong(item.getFileSize())) + "）");
                        }
                    }
                } else if (downloadState == 4) { // 资源下载暂停
                    // A pause mirrors the progress case but labels the button with the pause text;
                    // a selected item at progress 0 leaves the button unchanged.
                    List<Integer> animationConfigList = mFrameUtils.getAnimationConfigList(mResourceCenterList);
                    LogUtils.d(TAG, "OnTwoCallBack registerCallBack(onResDownloadPaused): mCurrentSelectStyle ："
                            + mCurrentSelectStyle);
                    boolean isInList = containsStyle(animationConfigList, mCurrentSelectStyle);
                    if (!isInList) {
                        LogUtils.e(TAG, "OnTwoCallBack registerCallBack(onResDownloadPaused): mCurrentSelectStyle: is not exist");
                        return;
                    }
                    List<Integer> subList = animationConfigList.subList(0, mFrameUtils.getTotalStyleNum());
                    boolean isInOldList = containsStyle(subList, mCurrentSelectStyle);
                    if (isInOldList) {
                        LogUtils.d(TAG, "OnTwoCallBack registerCallBack(onResDownloadPaused): mCurrentSelectStyle: is exist Old style");
                        updateApplyBtnState();
                    } else {
                        LogUtils.d(TAG, "OnTwoCallBack registerCallBack(onResDownloadPaused): mCurrentSelectStyle: is exist Res style");
                        if (mResourceCenterList == null || mResourceCenterList.size() <= 0) {
                            return;
                        }

                        ResItem item = new ResItem();
                        for (int i = 0; i < mResourceCenterList.size(); i++) {
                            ResItem tempitem = mResourceCenterList.get(i);
                            if (tempitem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                                item = tempitem;
                            }
                        }
                        if (item.getProgress() == 0) {
                            return;
                        }
                        setApplyBtnEnabled(true);
                        mProgressButton.progressBg();
                        mProgressButton.setLoadProgressState(false);
                        mProgressButton.setProgressState(true);
                        mProgressButton.setMainText(getString(R.string.effect_in_ires_suspend));
                        mProgressButton.setMainSubText(item.getProgress() + "%");
                        mProgressButton.setMainProgress(item.getProgress());
                    }
                }
            } else if (type == 2) {  // 反注册资源平台回调客户端
                LogUtils.d(TAG, "OnTwoCallBack unregisterCallBack: ");
            } else if (type == 3) {   // 获取在线资源平台全量列表
                LogUtils.d(TAG, "OnTwoCallBack getOnlineList: iAllRefresh: " + isRefresh);
                // An empty response makes the whole result be ignored, the list included.
                if (TextUtils.isEmpty(response)) {
                    return;
                }

                // The list is replaced even when the new one is null or empty; the early return
                // that follows keeps the timeout armed, so the fallback can still run later.
                mResourceCenterList = resourceCenterList;
                if (mResourceCenterList == null || mResourceCenterList.size() == 0) {
                    LogUtils.d(TAG, "OnTwoCallBack getOnlineList mResourceCenterList: is null or empty: ");
                    return;
                }
                // A usable list cancels the pending timeout, so setCurrentSelectStyle no longer
                // runs.
                mHandler.removeMessages(MSG_HIDE_LODING);
                LogUtils.d(TAG, "OnTwoCallBack getOnlineList mResourceCenterList size : " + mResourceCenterList.size());
                // A full refresh rebuilds all pages, loads thumbnails with type 3 and scrolls to
                // the page holding the stored applied style.
                if (isRefresh) {   // 在线资源全量刷新
                    if (mResourceCenterList != null && mResourceCenterList.size() > 0) {
                        initPagerView(true);
                        initThumbnail(3, mResourceCenterList);
                        seekToCurrentStylePage();
                    }
                } else {    // 在线资源增量刷新
                    if (mResourceCenterList != null && mResourceCenterList.size() > 0) {
                        // The combined page count decides the path: for example 10 built-ins plus
                        // 3 items give 13 positions and 4 pages; if that equals mTotalPages the
                        // existing pages are only redrawn, otherwise the grid is rebuilt because
                        // page sizes changed.
                        int mCombinedTotalPages = getTotalPages(mFrameUtils.getTotalStyleNum() + mResourceCenterList.size());
                        LogUtils.d(TAG, "OnTwoCallBack getOnlineList totalPages: "
                                + mCombinedTotalPages + "  mTotalPages: " + mTotalPages);
                        if (mCombinedTotalPages == mTotalPages) {
                            initThumbnail(3, mResourceCenterList);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }

                            LogUtils.d(TAG, "OnTwoCallBack getOnlineList  mCurrentSelectStyle ："
                                    + mCurrentSelectStyle);
                            List<Integer> animationConfigList = mFrameUtils.getAnimationConfigList(mResourceCenterList);
                            boolean isInList = containsStyle(animationConfigList, mCurrentSelectStyle);
                            if (!isInList) {
                                LogUtils.e(TAG, "OnTwoCallBack getOnlineList  mCurrentSelectStyle: is not exist");
                                return;
                            }
                            List<Integer> subList = animationConfigList.subList(0, mFrameUtils.getTotalStyleNum());
                            boolean isInOldList = containsStyle(subList, mCurrentSelectStyle);
                            if (isInOldList) {
                                LogUtils.d(TAG, "OnTwoCallBack getOnlineList  mCurrentSelectStyle: is exist Old style");
                                updateApplyBtnState();
                                // After redrawing, the preview is restarted for the still-selected
                                // built-in style; a selected resource style instead gets its
                                // download-aware button and resource preview.
                                startLocalAnimation(mCurrentSelectStyle);
                            } else {
                                LogUtils.d(TAG, "OnTwoCallBack getOnlineList mCurrentSelectStyle: is exist Res style");
                                if (mResourceCenterList == null || mResourceCenterList.size() <= 0) {
                                    return;
                                }

                                ResItem item = new ResItem();
                                for (int i = 0; i < mResourceCenterList.size(); i++) {
                                    ResItem tempitem = mResourceCenterList.get(i);
                                    if (tempitem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                                        item = tempitem;
                                    }
                                }
                                updateApplyBtnStateDownload(item);
                                startResAnimation(item);
                            }
                        } else {
                            initPagerView(true);
                            initThumbnail(3, mResourceCenterList);
                            seekToCurrentStylePage();
                        }
                    }
                }
            } else if (type == 4) {    // 获取本地资源平台全量列表
                // Same handling as the online list, except thumbnails are loaded with type 4.
                LogUtils.d(TAG, "OnTwoCallBack getLocalList: iAllRefresh: " + isRefresh);
                if (TextUtils.isEmpty(response)) {
                    return;
                }

                mResourceCenterList = resourceCenterList;
                if (mResourceCenterList == null || mResourceCenterList.size() == 0) {
                    LogUtils.d(TAG, "OnTwoCallBack getLocalList mResourceCenterList : is null or empty: ");
                    return;
                }
                mHandler.removeMessages(MSG_HIDE_LODING);
                LogUtils.d(TAG, "OnTwoCallBack getLocalList mResourceCenterList size : " + mResourceCenterList.size());
                if (isRefresh) {   // 本地资源全量刷新
                    if (mResourceCenterList != null && mResourceCenterList.size() > 0) {
                        initPagerView(true);
                        initThumbnail(4, mResourceCenterList);
                        seekToCurrentStylePage();
                    }
                } else {    // 本地资源增量刷新
                    if (mResourceCenterList != null && mResourceCenterList.size() > 0) {
                        int mCombinedTotalPages = getTotalPages(mFrameUtils.getTotalStyleNum() + mResourceCenterList.size());
                        LogUtils.d(TAG, "OnTwoCallBack getLocalList totalPages: "
                                + mCombinedTotalPages + "  mTotalPages: " + mTotalPages);
                        // The comparison is the same as for the online list: equal page counts
                        // redraw in place, different counts rebuild the pages.
                        if (mCombinedTotalPages == mTotalPages) {   // 没有跨页
                            initThumbnail(4, mResourceCenterList);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            LogUtils.d(TAG, "OnTwoCallBack getLocalList  mCurrentSelectStyle ："
                                    + mCurrentSelectStyle);
                            List<Integer> animationConfigList = mFrameUtils.getAnimationConfigList(mResourceCenterList);
                            boolean isInList = containsStyle(animationConfigList, mCurrentSelectStyle);
                            if (!isInList) {
                                LogUtils.e(TAG, "OnTwoCallBack getLocalList  mCurrentSelectStyle: is not exist");
                                return;
                            }
                            List<Integer> subList = animationConfigList.subList(0, mFrameUtils.getTotalStyleNum());
                            boolean isInOldList = containsStyle(subList, mCurrentSelectStyle);
                            if (isInOldList) {
                                LogUtils.d(TAG, "OnTwoCallBack getLocalList  mCurrentSelectStyle: is exist Old style");
                                updateApplyBtnState();
                                startLocalAnimation(mCurrentSelectStyle);
                            } else {
                                LogUtils.d(TAG, "OnTwoCallBack getLocalList  mCurrentSelectStyle: is exist Res style");
                                if (mResourceCenterList == null || mResourceCenterList.size() <= 0) {
                                    return;
                                }

                                ResItem item = new ResItem();
                                for (int i = 0; i < mResourceCenterList.size(); i++) {
                                    ResItem tempitem = mResourceCenterList.get(i);
                                    if (tempitem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                                        item = tempitem;
                                    }
                                }
                                updateApplyBtnStateDownload(item);
                                startResAnimation(item);
                            }
                        } else {    // 有跨页
                            initPagerView(true);
                            initThumbnail(4, mResourceCenterList);
                            seekToCurrentStylePage();
                        }
                    }
                }
            } else if (type == 5) { // 删除本地资源
                // Each delete request produces its own response; "100" is handled as success and
                // "-1" as failure, any other value is ignored.
                if (TextUtils.isEmpty(response)) {
                    return;
                }

                LogUtils.d(TAG, "OnTwoCallBack deleteResItem state: " + response);
                if (response.equals("100")) {
                    // The first successful response leaves delete mode, so the loop at the end
                    // clears delete markers on every resource tile.
                    mIsFromDelete = false;
                    mDeleteNum = mDeleteNum + 1;

                    LogUtils.d(TAG, "OnTwoCallBack deleteResItem mDeleteNum: " + mDeleteNum);

                    // Checked downloaded items are recounted on each response; they keep state 3
                    // until the whole batch succeeds, so with three items the success toast and
                    // reset run only after the third "100".
                    List<ResItem> downloadCompletedItemList = new ArrayList<>();
                    downloadCompletedItemList.clear();
                    for (int ii = 0; ii < mResourceCenterList.size(); ii++) {
                        ResItem tempitem = mResourceCenterList.get(ii);
                        if (tempitem.isChecked() && tempitem.getDownloadState() == 3) {
                            downloadCompletedItemList.add(tempitem);
                        }
                    }
                    if (mDeleteNum == downloadCompletedItemList.size()) {   // 待删除项全部删除成功之后
                        ToastUtils.show(mContext, getString(R.string.effect_in_ires_delete_success));
                        mDeleteNum = 0;

                        // For each deleted id the tile and the list entry are reset to state 1, so
                        // the item stops counting as downloaded and as deletable.
                        String deleteResId = "";
                        for (int k = 0; k < downloadCompletedItemList.size(); k++) {
                            deleteResId = downloadCompletedItemList.get(k).getResId();

                            // 重置菜单选中效果
                            if (!TextUtils.isEmpty(deleteResId)) {
                                int bannerPosition = mFrameUtils.styleId2Position(Integer.valueOf(deleteResId));
                                mPagerView.setItemDownload(getPageIndex(bannerPosition),
                                        getItemIndexInPage(bannerPosition), 1);
                            }

                            LogUtils.d(TAG, "OnTwoCallBack deleteResItem deleteResId: " + deleteResId);
                            for (int kk = 0; kk < mResourceCenterList.size(); kk++) {
                                if (mResourceCenterList.get(kk).getResId().equals(deleteResId)) {
                                    mResourceCenterList.get(kk).setDownloadState(1);
                                }
                            }
                            // A selection missing from the combined list returns here, before the
                            // remaining deleted items and the list request after the loop.
                            List<Integer> animationConfigList = mFrameUtils.getAnimationConfigList(mResourceCenterList);
                            LogUtils.d(TAG, "OnTwoCallBack deleteResItem mCurrentSelectStyle: " + mCurrentSelectStyle);
                            boolean isInList = containsStyle(animationConfigList, mCurrentSelectStyle);
                            if (!isInList) {
                                LogUtils.e(TAG, "OnTwoCallBack deleteResItem mCurrentSelectStyle: is not exist");
                                return;
                            }
                            List<Integer> subList = animationConfigList.subList(0, mFrameUtils.getTotalStyleNum());
                            boolean isInOldList = containsStyle(subList, mCurrentSelectStyle);
                            if (isInOldList) {
                                LogUtils.d(TAG, "OnTwoCallBack deleteResItem mCurrentSelectStyle: is exist Old style");
                                updateApplyBtnState();
                            } else {
                                LogUtils.d(TAG, "OnTwoCallBack deleteResItem mCurrentSelectStyle: is exist Res style");
                                if (mResourceCenterList == null || mResourceCenterList.size() <= 0) {
                                    return;
                                }

                                ResItem item = new ResItem();
                                for (int y = 0; y < mResourceCenterList.size(); y++) {
                                    ResItem tempbitem = mResourceCenterList.get(y);
                                    if (tempbitem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                                        item = tempbitem;
                                    }
                                }
                                updateApplyBtnStateDownload(item);
                            }
                        }

                        // Once the whole batch has succeeded, an incremental online list request
                        // re-syncs the grid with the client.
                        ResPlatformClientUtils.getInstance().getOnlineList(false);
                    }

                    // Runs after every "100" response and pushes the now-false delete flag to each
                    // resource tile at position getTotalStyleNum()+i.
                    if (mResourceCenterList != null && mResourceCenterList.size() > 0) {
                        for (int ii = 0; ii < mResourceCenterList.size(); ii++) {
                            mPagerView.setItemFromDelete(
                                    getPageIndex(mFrameUtils.getTotalStyleNum() + ii),
                                    getItemIndexInPage(mFrameUtils.getTotalStyleNum()
                                            + ii), mIsFromDelete);
                        }
                    }
                } else if (response.equals("-1")) {
                    ToastUtils.show(EffectChooseActivity.this,
                            getString(R.string.effect_in_ires_delete_fail));

                    setApplyBtnEnabled(true);
                    mProgressButton.finishBg(false);
                    mProgressButton.setLoadState(false);
                    mProgressButton.setProgressState(false);
                    mProgressButton.setMainText(getString(R.string.effect_in_ires_delete) +
                            "（" + getResListCheckState() + "）");
                }
            }
            }
        });
    }

    /**
     * Setup order matters: managers and capability flags come first because initView and
     * initPagerView read mIsOsPlatform, mSupportResVersion and mIsAuthorityState to decide whether
     * a missing stored style may fall back at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is made translucent before the base class sets up; playVideo sets it again
        // before each video, whose surface is placed on top.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);

        // The application context backs the managers, the programmatic VideoView and the Glide
        // loads, so none of them holds this activity.
        mContext = getApplicationContext();
        mDataManager = DataManager.getInstance(mContext);
        mFrameUtils = FrameUtils.getInstance(mContext);
        mHandler = new MyHandler(EffectChooseActivity.this);
        mMultiDisplayUtils = new MultiDisplayUtils(mContext);

        // The PagerView is created once here and released and nulled in onDestroy.
        if (mPagerView == null) {
            mPagerView = new PagerView(this, EffectChooseActivity.this);
        }
        mIsPrimaryScreen = mMultiDisplayUtils.isPrimaryScreen();
        mIsNavigateGestureMode = mDataManager.isNaviGestureMode(mContext);
        mIsOsPlatform = FeatureConfig.isOverRom13();
        mHasEnrolledFps = hasEnrollFps();
        // ires 是否支持  -1则不支持
        mSupportResVersion = getSupportResVersion();
        mIsAuthorityState = mDataManager.getEffectAuthorityDialogNeedShow(EffectChooseActivity.this);
        LogUtils.d(TAG, "is support ires： " + mSupportResVersion
                + "  mIsOsPlatform: " + mIsOsPlatform + " mIsAuthorityState: " + mIsAuthorityState);
        // initView builds the grid with built-in styles and starts the first preview; updateView
        // then resizes for dual screens and initTitle reads the launch extras.
        initView();
        updateView(mIsPrimaryScreen);
        initTitle();

        // The rotation listener re-lays out the preview for landscape or portrait; it is
        // unregistered in onDestroy.
        DeviceRotateUtils.getInstance(this).registerDisplayListener();
        DeviceRotateUtils.getInstance(this).setRotationListener(new DeviceRotateListener() {
            @Override
            public void onRotation(int rotation) {
                handleRotate(rotation);
            }
        });

        if (mIsOsPlatform) {
            setFooterViewVisibility(View.GONE);
            mProgressButton.setVisibility(View.VISIBLE);
            mProgressButton.setMainText(this.getString(R.string.apply));
            // With enrolled fingerprints and the feature on, the selection starts equal to the
            // applied style, so applying starts disabled; otherwise it stays enabled so tapping
            // can lead to enrolment through startFingerprintSettings.
            if (mHasEnrolledFps && !FeatureConfig.isFingerprintDisabled(mContext)) {
                setApplyBtnEnabled(false);
            } else {
                setApplyBtnEnabled(true);
            }

            // Without resource support the delete icon is hidden; with it, a pending permission
            // dialog is shown and the early return defers client initialisation to that dialog's
            // confirm button.
            if (mSupportResVersion == -1) {
                // 设备不支持 ires
                setTitleRightButtonIconVisibility(View.GONE, -1);
            } else {
                // 没有勾选“不再提醒”，弹出提示框
                if (mIsAuthorityState) {   // 权限对话框
                    showResAuthorityDialog();
                    return;
                }
                // IResService 初始化
                ResPlatformClientUtils.getInstance().init(EffectChooseActivity.this);
            }
        } else {
            // Non-OS platforms use the footer next button as the apply button and never show the
            // delete icon.
            setTitleRightButtonIconVisibility(View.GONE, -1);
            mProgressButton.setVisibility(View.GONE);
            setFooterViewVisibility(View.VISIBLE, FooterView.BUTTON_NEXT);
            setFooterNextButtonText(R.string.apply);
            if (mHasEnrolledFps && !FeatureConfig.isFingerprintDisabled(mContext)) {
                setApplyBtnEnabled(false);
            } else {
                setApplyBtnEnabled(true);
            }
        }
    }

    /**
     * A fast repeat tap is dropped before the shared apply and delete handler runs.
     */
    @Override
    protected void onFooterNextButtonClick(View view) {
        if (NewFastClickUtils.isFastClick()) {
            return;
        }
        LogUtils.d(TAG, "onFooterNextButtonClick click ：");
        onNextButtonClick(view);
    }

    /**
     * 删除编辑模式
     */
    @Override
    protected void onTitleRightButtonClick(View view) {
        if (NewFastClickUtils.isFastClick()) {
            return;
        }
        LogUtils.d(TAG, "onTitleRightButtonClick click ：");
        if (mIsOsPlatform && mSupportResVersion != -1) {
            if (mIsAuthorityState) {
                return;
            }

            if (mResourceCenterList == null || mResourceCenterList.size() <= 0) {
                return;
            }

            BubbleView.Builder builder = new BubbleView.Builder(mContext);
            // The bubble is built once and reused until dismissIconBubble sets it to null; its
            // dismiss listener restores the alpha of the view passed to the click that built it.
            if (mBubbleView == null) {
                mBubbleView = builder
                        .setArrowLocation(5)
                        .setMessage(getString(R.string.effect_in_ires_delete))
                        .setOffsetX(dip2px(10f))
                        .setOffsetY(dip2px(0f))
                        .create(1);

                mBubbleView.setFocusable(true);
                TextView textView = mBubbleView.getContentView().findViewById(R.id.guide_text);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the bubble first restores the icon alpha through the dismiss
                        // listener, then updateNetListState switches the grid into delete mode.
                        dismissIconBubble();
                        updateNetListState();
                    }
                });
                // 设置Popup关闭监听，还原图片透明度
                mBubbleView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        runBlackPointAlphaAnim(view, 1f, 350);
                    }
                });
            }

            mBubbleView.showBubble(view);

            // 改变图片透明度
            runBlackPointAlphaAnim(view, 0.3f, 300);
        }
    }

    /**
     * 运行透明度动画
     */
    private void runBlackPointAlphaAnim(View view, float f, int duration) {
        // Animates only the view's alpha to the target value, using the shared bezier curve and
        // the given duration in milliseconds.
        VAnimation.animationAt(view)
                .animation(View.ALPHA, Float.valueOf(f))
                .setAnimationDuration(duration)
                .setAnimationInterpolator(mBlackPointAlphaPathInterpolator)
                .start();
    }

    /**
     * dp 转 px
     */
    private int dip2px(float f) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, cast to 28;
        // at density 3.0 it gives 30.5, cast to 30.
        return (int) (f * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Setting the field to null makes the next title click build a fresh bubble.
     */
    public void dismissIconBubble() {
        if (mBubbleView != null) {
            mBubbleView.dismiss();
            mBubbleView = null;
        }
    }

    /**
     * Replaces the density of the base context with the display's initial density, so this screen
     * is laid out at the default density rather than a current override; on RemoteException the
     * existing density is kept.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        try {
            configuration.densityDpi = WindowManagerGlobal.getWindowManagerService().getInitialDisplayDensity(
                    newBase.getDisplayId());
        } catch (RemoteException e) {
            LogUtils.e(TAG, "Exception:" + e.getMessage());
        }
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }

    /**
     * Teardown releases the bubble, previews and dialogs, unregisters the resource client only if
     * it was initialised (the permission dialog is no longer pending), drops all handler messages
     * so the timeout cannot fire afterwards, and frees the pager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissIconBubble();
        stopAnimation();
        if (mAuthorityDialog != null && mAuthorityDialog.isShowing()) {
            mAuthorityDialog.dismiss();
            mAuthorityDialog = null;
        }

        if (mSupportResVersion != -1 &&
                mIsOsPlatform) {
            if (!mIsAuthorityState) {
                ResPlatformClientUtils.getInstance().unregisterCallBack();
                ResPlatformClientUtils.getInstance().quit();
            }
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mPagerView != null) {
            mPagerView.releaseResource();
            mPagerView = null;
        }

        DeviceRotateUtils.getInstance(this).unregisterDisplayListener();
    }

    /**
     * Enrolment is re-checked because the user may return from the enrolment screen; the preview
     * restarts for the current selection and the apply button state is recomputed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mNeedExitActivity = true;
        mHasEnrolledFps = hasEnrollFps();
        LogUtils.d(TAG, "onResume mCurrentSelectStyle: " + mCurrentSelectStyle);
        startAnimation(mCurrentSelectStyle);
        setApplyBtnSelected(true);
        disableApplyBtnIfNeed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause ends the activity unless it was opened from settings or global search, or
        // enrolment was started from here; mNeedExitActivity is set true again on each resume.
        finishActivityIfNeeded();
    }

    /**
     * Built-in styles restart the frame animation and update the button; resource styles update
     * only the button and start no preview; a style in neither part updates the button as a
     * built-in would.
     */
    public void startAnimation(int style) {
        List<Integer> animationConfigList = mFrameUtils.getAnimationConfigList(mResourceCenterList);
        boolean isInList = containsStyle(animationConfigList, style);
        if (!isInList) {
            LogUtils.e(TAG, "startAnimation mCurrentSelectStyle: is not exist");
            updateApplyBtnText(false, style);
            return;
        }
        // The prefix sublist holds only built-in ids, so a style found there is played by the
        // local frame animation.
        List<Integer> subList = animationConfigList.subList(0, mFrameUtils.getTotalStyleNum());
        boolean isOldStyle = containsStyle(subList, style);
        if (isOldStyle) {
            LogUtils.d(TAG, "startAnimation mCurrentSelectStyle: is exist Old style");
            startLocalAnimation(style);
            updateApplyBtnText(false, style);
        } else {
            LogUtils.d(TAG, "startAnimation mCurrentSelectStyle: is exist Res style");
            updateApplyBtnText(true, style);
        }
    }

    @Override
    @Keep
    public void onMovedToDisplay(int displayId, Configuration config) {
        LogUtils.d(TAG, "onMovedToDisplay: " + displayId);
        mIsPrimaryScreen = (displayId == 0);
        updateView(mIsPrimaryScreen);
    }

    /**
     * Extras are read inside a try because unparcelling them can throw; on failure the launch
     * counts as not from outside and the default title is kept.
     */
    private void initTitle() {
        Intent intent = getIntent();
        if (intent != null) {
            String fromWhere = null;
            String comeFrom = null;
            try {
                fromWhere = intent.getStringExtra("from_where");
                comeFrom = intent.getStringExtra("come_from");
                mIsFromOutside = "settings".equals(fromWhere)
                        || "globalsearch".equals(comeFrom);
            } catch (RuntimeException e) {
                LogUtils.e(TAG, "getExtra error: " + e.toString());
            }
            if (mIsFromOutside) {
                LogUtils.d(TAG, "come from: " + fromWhere + ", " + comeFrom);
                setTitle(R.string.finger_animation_title);
            }
        }
    }

    /**
     * Binds the views, builds the VideoView programmatically, then stores a default style if
     * needed before initPagerView reads the stored style; finally the layout is fitted to the
     * current rotation.
     */
    private void initView() {
        mProgressButton = findViewById(R.id.progress_button);
        // 在线动画使用
        mVideoViewContainer = findViewById(R.id.vv_effect_animator);
        if (mVideoView == null) {
            mVideoView = new VideoView(mContext);
            mVideoViewContainer.addView(mVideoView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        mIvEffectAnimator = findViewById(R.id.iv_effect_animator);
        mAnimation = findViewById(R.id.effect_animator);
        // The frame animation is drawn at 0.4 scale inside the phone mock-up.
        mAnimation.setScale(0.4f);
        mSwitchText = findViewById(R.id.effect_play_completely_text);
        mSwitch = findViewById(R.id.effect_play_completely_switch);
        mSwitch.setOnBBKCheckedChangeListener(this);
        mIndicatorView = findViewById(R.id.dot_indicator);
        mViewPager = findViewById(R.id.animation_view_pager);
        mViewPager.setOnPageChangeListener(new PagerChangeListener());
        mUnlockAnimSwitchLayout = findViewById(R.id.effect_play_completely_layout);
        // The switch state is set before the grid is built, using the stored style and enrolment
        // state.
        initSwitchState();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgressButton.getLayoutParams();
        // In gesture navigation the 12 dp bottom margin is increased by the navigation bar height
        // so the button stays above it.
        if (mIsNavigateGestureMode) {
            params.bottomMargin = dip2px(12.0f) + getNavigationBarHeight();
        } else {
            params.bottomMargin = dip2px(12.0f);
        }

        // For one product code the top margins of the pager and the switch row are set to 0.
        if (TextUtils.equals(FeatureConfig.PRODUCT, "pd2170")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            layoutParams.topMargin = 0;
            mViewPager.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mUnlockAnimSwitchLayout.getLayoutParams();
            params1.topMargin = 0;
            mUnlockAnimSwitchLayout.setLayoutParams(params1);
        }

        mProgressButton.setLayoutParams(params);
        mProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewFastClickUtils.isFastClick()) {
                    return;
                }

                LogUtils.d(TAG, "mProgressButton click ：");
                onNextButtonClick(v);
            }
        });
        // setDefaultAnimation must run first because initPagerView and seekToCurrentStylePage both
        // reload the selection from the stored style.
        setDefaultAnimation();
        initPagerView(false);
        initThumbnail(-1, null);
        seekToCurrentStylePage();
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();
        int rotation = mDisplay.getRotation();
        handleRotate(rotation);
    }

    /**
     * Rotations 90 and 270 use the horizontal layout sizes and a 0.9 preview scale; 0, 180 and
     * unknown values use the portrait sizes and scale 1.0. All four layout parameter sets are
     * changed in place and applied at the end.
     */
    private void handleRotate(int rotation) {
        boolean isHorizontal = false;
        switch (rotation) {
            case Surface.ROTATION_0:
                LogUtils.d(TAG, "Rotation_0");
                break;
            case Surface.ROTATION_90:
                isHorizontal = true;
                break;
            case Surface.ROTATION_180:
                break;
            case Surface.ROTATION_270:
                isHorizontal = true;
                break;
            default:
                break;
        }
        LogUtils.d(TAG, "isHorizontal: " + isHorizontal);
        mAnimationLayout = findViewById(R.id.animation_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAnimationLayout.getLayoutParams();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAnimation.getLayoutParams();
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mIndicatorView.getLayoutParams();
        RelativeLayout.LayoutParams paramVideo = (RelativeLayout.LayoutParams) mVideoViewContainer.getLayoutParams();
        if (isHorizontal) {
            layoutParams.width = (int) getResources().getDimension(R.dimen.animation_layout_width_horizontal);
            layoutParams.height = (int) getResources().getDimension(R.dimen.animation_layout_height_horizontal);
            mAnimationLayout.setBackgroundResource(R.drawable.phone_background_horizontal);
            lp.width = (int) getResources().getDimension(R.dimen.frame_animation_width_rom13_horizontal);
            lp.height = (int) getResources().getDimension(R.dimen.frame_animation_height_rom13_horizontal);
            param.topMargin = (int) getResources().getDimension(R.dimen
                .fold_indicator_view_margin_top_rom13_horizontal);
            paramVideo.bottomMargin = (int) getResources().getDimension(R.dimen
                .fold_online_media_margin_bottom_rom13_horizontal);

            mIvEffectAnimator.setScaleX(0.9f);
            mIvEffectAnimator.setScaleY(0.9f);
            // The VideoView may be null after stopAnimation, so it is scaled only when present.
            if (mVideoView != null) {
                mVideoView.setScaleX(0.9f);
                mVideoView.setScaleY(0.9f);
            }
        } else {
            layoutParams.width = (int) getResources().getDimension(R.dimen.animation_layout_width_rom11_5);
            layoutParams.height = (int) getResources().getDimension(R.dimen.animation_layout_height_rom11_5);
            mAnimationLayout.setBackgroundResource(R.drawable.phone_background_rom11_5);
            lp.width = (int) getResources().getDimension(R.dimen.frame_animation_width_rom13);
            lp.height = (int) getResources().getDimension(R.dimen.frame_animation_height_rom13);
            param.topMargin = (int) getResources().getDimension(R.dimen.fold_indicator_view_margin_top_rom13);
            paramVideo.bottomMargin = (int) getResources().getDimension(R.dimen.fold_online_media_margin_bottom_rom13);

            mIvEffectAnimator.setScaleX(1.0f);
            mIvEffectAnimator.setScaleY(1.0f);
            if (mVideoView != null) {
                mVideoView.setScaleX(1.0f);
                mVideoView.setScaleY(1.0f);
            }
        }
        mAnimationLayout.setLayoutParams(layoutParams);
        mAnimation.setLayoutParams(lp);
        mIndicatorView.setLayoutParams(param);
        mVideoViewContainer.setLayoutParams(paramVideo);
    }

    /**
     * The play-completely switch writes its value straight to storage; other buttons are ignored.
     */
    @Override
    public void onCheckedChanged(BbkMoveBoolButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.effect_play_completely_switch) {
            LogUtils.d(TAG, "play complete animation: " + isChecked);
            mDataManager.setFingerprintAnimationShowStatus(mContext, isChecked);
        }
    }

    /**
     * The switch is enabled only with enrolled fingerprints and a stored style other than 100.
     * preSwitchEnabled starts false, so updateSwitchState changes the views here only when enabled
     * is true; the stored on or off value is applied separately.
     */
    private void initSwitchState() {
        mHasEnrolledFps = hasEnrollFps();
        int unlockEffectStyle = mDataManager.getUnlockEffectStyle(mContext);
        boolean enabled = mHasEnrolledFps && unlockEffectStyle != 100;
        updateSwitchState(enabled);
        preSwitchEnabled = enabled;

        boolean statusON = mDataManager.getFingerprintAnimationShowStatus(mContext);
        mSwitch.setChecked(statusON);
    }

    /**
     * Compares against the last applied state, so repeated calls with the same value leave the
     * switch and its label untouched.
     */
    public void updateSwitchState(boolean enabled) {
        LogUtils.d(TAG, "update pre: " + preSwitchEnabled + " enabled: " + enabled);
        if (preSwitchEnabled != enabled) {
            preSwitchEnabled = enabled;
            mSwitch.setEnabled(enabled);
            mSwitchText.setEnabled(enabled);
        }
    }

    /**
     * Internal launches finish on pause unless enrolment was started from here; launches from
     * settings or search stay.
     */
    public void finishActivityIfNeeded() {
        if (!mIsFromOutside && mNeedExitActivity) {
            finish();
        }
    }

    /**
     * Dual-screen sizing is applied only on devices flagged as dual screen; otherwise the layout
     * file sizes stay.
     */
    private void updateView(boolean isPrimaryScreen) {
        if (FeatureConfig.isDoubliScreen()) {
            updateDoubleScreenView(isPrimaryScreen);
        }
    }

    /**
     * Picks the primary or the secondary-display set of sizes, margins and background for the
     * mock-up, image and frame animation, then applies all three.
     */
    private void updateDoubleScreenView(boolean isPrimaryScreen) {
        RelativeLayout animationLayout = findViewById(R.id.animation_layout);
        ImageView animationImageView = findViewById(R.id.animation_image_view);
        FrameAnimation animationFrameLayout = findViewById(R.id.effect_animator);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animationLayout.getLayoutParams();
        RelativeLayout.LayoutParams imageViewParams =
            (RelativeLayout.LayoutParams) animationImageView.getLayoutParams();
        RelativeLayout.LayoutParams frameLayoutParams =
            (RelativeLayout.LayoutParams) animationFrameLayout.getLayoutParams();
        if (isPrimaryScreen) {
            params.width = getResources().getDimensionPixelSize(R.dimen.animation_layout_width);
            params.height = getResources().getDimensionPixelSize(R.dimen.animation_layout_height);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.animation_layout_top_margin);
            animationLayout.setBackgroundResource(R.drawable.phone_background);
            imageViewParams.topMargin =
                getResources().getDimensionPixelSize(R.dimen.animation_image_view_margin_top);
            frameLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.frame_animation_width);
            frameLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.frame_animation_height);
            frameLayoutParams.bottomMargin =
                getResources().getDimensionPixelSize(R.dimen.frame_animation_margin_bottom);
        } else {
            params.width = getResources().getDimensionPixelSize(R.dimen.animation_layout_width_multi);
            params.height = getResources().getDimensionPixelSize(R.dimen.animation_layout_height_multi);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.animation_layout_top_margin_multi);
            animationLayout.setBackgroundResource(R.drawable.phone_background_multi_display);
            imageViewParams.topMargin =
                getResources().getDimensionPixelSize(R.dimen.animation_image_view_margin_top_multi);
            frameLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.frame_animation_width_multi);
            frameLayoutParams.height =
                getResources().getDimensionPixelSize(R.dimen.frame_animation_height_multi);
            frameLayoutParams.bottomMargin =
                getResources().getDimensionPixelSize(R.dimen.frame_animation_margin_bottom_multi);
        }

        animationLayout.setLayoutParams(params);
        animationImageView.setLayoutParams(imageViewParams);
        animationFrameLayout.setLayoutParams(frameLayoutParams);
    }

    /**
     * A built-in style starts immediately; a resource style is started 400 ms later on the
     * handler, and not at all once onDestroy has cleared the handler.
     */
    private void setFirstStartAnimationStyle(int style, ResItem resItem) {
        LogUtils.d(TAG, "setFirstStartAnimationStyle");
        stopAnimation();
        // 异步处理动画播放
        if (resItem == null) {   // 旧版动画
            startLocalAnimation(style);
        } else {    // ires 动画
            if (mHandler == null) {
                return;
            }

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startResAnimation(resItem);
                }
            },400);
        }
    }

    /**
     * Previews the first preview entry: an "mp4" extension takes the video path, anything else the
     * image path. A downloaded item (state 3) asks the client for a local path and the answer
     * arrives later through OnOneCallBack; other items load the remote entry directly.
     */
    private void startResAnimation(ResItem resItem) {
        stopAnimation();
        if (resItem == null) {
            return;
        }

        if (resItem.getPreviewList() == null || resItem.getPreviewList().isEmpty()
                || resItem.getPreviewList().get(0) == null) {
            return;
        }

        if (TextUtils.isEmpty(resItem.getResId())) {
            return;
        }

        // getFileType returns the text after the last dot, so ".../a.mp4" gives "mp4"; the
        // comparison is case-sensitive, so "MP4" takes the image branch.
        String videoType = getFileType(resItem.getPreviewList().get(0));
        if (TextUtils.equals("mp4", videoType)) { // 加载视频
            loadVideoState(resItem.getResId(), resItem.getPreviewList().get(0),
                    resItem.getDownloadState(), resItem);
        } else {    // gif图片
            if (mVideoViewContainer != null) {
                mVideoViewContainer.setVisibility(View.GONE);
            }

            if (mVideoView != null) {
                mVideoView.setVisibility(View.GONE);
            }

            if (mIvEffectAnimator != null) {
                mIvEffectAnimator.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(resItem.getPreviewList().get(0))) {
                if (resItem.getDownloadState() == 3) {    // 下载成功
                    ResPlatformClient.getInstance().getImageListPath(
                            1,
                            2, resItem.getResId(), resItem.getPreviewList().get(0));
                } else {
                    // Glide decodes the remote entry as a single bitmap and sets it as the image
                    // view background once ready.
                    Glide.with(mContext).asBitmap().load(resItem.getPreviewList().get(0)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource == null) {
                                return;
                            }

                            Drawable drawable = new BitmapDrawable(mContext.getResources(), resource);
                            mIvEffectAnimator.setBackground(drawable);
                        }
                    });
                }
            }
        }
    }

    /**
     * Downloaded videos ask the client for a local path; others play through the cache URL. When
     * CardBagVideoUtils.decomposeUrl does not return -1 (not preloaded per the log) a network is
     * required, and the first-frame image is used as the video background until rendering starts.
     */
    private void loadVideoState(String resId, String videoPath, int downloadState, ResItem resItem) {
        if (TextUtils.isEmpty(videoPath)) {
            LogUtils.d(TAG, "loadVideoState videoPath is empty");
            return;
        }
        if (mIvEffectAnimator != null) {
            mIvEffectAnimator.setVisibility(View.GONE);
        }
        // stopAnimation may have discarded the VideoView, so it is recreated here with
        // wrap-content size.
        if (mVideoView == null) {
            mVideoView = new VideoView(mContext);
            mVideoViewContainer.addView(mVideoView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        if (mVideoViewContainer != null) {
            mVideoViewContainer.setVisibility(View.VISIBLE);
        }
        if (mVideoView != null) {
            mVideoView.setVisibility(View.VISIBLE);
        }

        if (downloadState == 3) {
            ResPlatformClient.getInstance().getImageListPath(1,
                    1, resId, videoPath);
        } else {
            // The cache URL is built from the remote path; the remote path itself is kept for the
            // retry after a playback error.
            String url = CacheManager.buildCacheUrl(EffectChooseActivity.this, videoPath);

            if (CardBagVideoUtils.decomposeUrl(url) == -1) {
                LogUtils.d(TAG, "loadVideoState Preload ：");
            } else {    // 没有预加载，需要显示第一帧
                LogUtils.d(TAG, "loadVideoState Not Preload ：");

                // With no network a non-preloaded video cannot play, so the preview is stopped and
                // a toast shown.
                if (ResPlatformClientUtils.getInstance().getNetworkType() == 0) {
                    stopAnimation();
                    ToastUtils.show(mContext, getString(R.string.effect_in_no_network));
                    return;
                }

                // The first frame is looked up under key "0"; an empty entry, an empty map or a
                // downloaded item hides the image instead of loading a frame.
                if (resItem.getPreviewFirstFrameMap() != null) {
                    if (TextUtils.isEmpty(resItem.getPreviewFirstFrameMap().get("0"))
                            || resItem.getPreviewFirstFrameMap().isEmpty()
                            || resItem.getDownloadState() == 3) {
                        if (mIvEffectAnimator != null) {
                            mIvEffectAnimator.setVisibility(View.GONE);
                        }
                    } else {
                        Glide.with(mContext).asBitmap().load(resItem.getPreviewFirstFrameMap().get("0")).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (resource == null) {
                                    return;
                                }

                                Drawable drawable = new BitmapDrawable(mContext.getResources(), resource);
                                if (mVideoView != null) {
                                    mVideoView.setBackground(drawable);
                                }
                            }
                        });
                    }
                }
            }
            // Playback starts whether or not a first frame was requested, since the Glide load
            // completes asynchronously.
            playVideo(url, downloadState, videoPath, resId);
        }
    }

    /**
     * Plays a looping, muted-focus video on top of the window; the background is cleared on the
     * first rendered frame so a first-frame image disappears. On a player error or an exception
     * the video cache databases are cleared and one retry is made with videoPath instead of the
     * cache URL.
     */
    private void playVideo(String result, int downloadState, String videoPath, String resId) {
        if (mVideoView == null || TextUtils.isEmpty(result)) {
            LogUtils.i(TAG, "VideoView not init or uri is empty");
            return;
        }

        LogUtils.d(TAG, "playVideo: " + downloadState);
        try {
            WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWindowManager.getDefaultDisplay();
            int rotation = mDisplay.getRotation();
            // The layout is refitted to the current rotation before each play, since the VideoView
            // may be new.
            handleRotate(rotation);

            mVideoView.setZOrderOnTop(true);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            // AUDIOFOCUS_NONE keeps the preview from taking audio focus from other playback.
            mVideoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
            mVideoView.setVideoPath(result);
            mVideoView.setOnPreparedListener(mediaPlayer -> {
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            if (mVideoView != null) {
                                mVideoView.setBackgroundColor(getResources().getColor
                                        (android.R.color.transparent, null));
                            }
                        }
                        return true;
                    }
                });
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            });

            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mVideoView == null) {
                        return true;
                    }
                    LogUtils.d(TAG, "playVideo: onError");
                    // 需要清空缓存
                    VideoCacheCleanUtils.cleanDatabases(EffectChooseActivity.this);
                    retryPlayVideo(videoPath);
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtils.d(TAG, "playVideo: " + e.getMessage());
            VideoCacheCleanUtils.cleanDatabases(EffectChooseActivity.this);
            retryPlayVideo(videoPath);
        }
    }

    /**
     * The single retry: success shows a toast once the first frame renders; an error only shows a
     * toast and makes no further attempt. An empty path or a discarded VideoView skips the retry.
     */
    private void retryPlayVideo(String result) {
        LogUtils.d(TAG, "retryPlayVideo");
        if (mVideoView == null || TextUtils.isEmpty(result)) {
            return;
        }

        try {
            mVideoView.setZOrderOnTop(true);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            mVideoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
            mVideoView.setVideoPath(result);
            mVideoView.setOnPreparedListener(mediaPlayer -> {
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            if (mVideoView != null) {
                                mVideoView.setBackgroundColor(getResources().getColor
                                        (android.R.color.transparent, null));
                                ToastUtils.show(EffectChooseActivity.this,
                                        getString(R.string.effect_in_ires_clean_video_success));
                            }
                        }
                        return true;
                    }
                });
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            });

            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mVideoView == null) {
                        return true;
                    }
                    ToastUtils.show(EffectChooseActivity.this, getString(R.string.effect_in_ires_play_error));
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "retryPlayVideo: " + e.getMessage());
        }
    }

    /**
     * Returns the text after the last dot, or "" for an empty path or no dot; "a.b/c" returns
     * "b/c" because only the last dot is found.
     */
    public String getFileType(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        int index = filePath.lastIndexOf(".");
        if (index == -1) {
            return "";
        }

        return filePath.substring(index + 1);
    }

    /**
     * Stopping first ensures only one preview (frame, video or image) is active at a time.
     */
    public void startLocalAnimation(int style) {
        stopAnimation();

        if (mAnimation != null) {
            mAnimation.setVisibility(View.VISIBLE);
            mAnimation.start(style);
        }
    }

    /**
     * Hides the frame animation, releases and discards the VideoView and empties its container,
     * and hides the image preview; listeners are removed so no callback reaches the discarded
     * view.
     */
    protected void stopAnimation() {
        if (mAnimation != null) {
            mAnimation.setVisibility(View.GONE);
            mAnimation.stop();
        }

        if (mVideoView != null) {
            mVideoViewContainer.setVisibility(View.GONE);
            mVideoView.setVisibility(View.GONE);
            mVideoView.pause();
            mVideoView.stopPlayback();
            mVideoView.suspend();
            mVideoView.setOnErrorListener(null);
            mVideoView.setOnPreparedListener(null);
            mVideoView.setOnCompletionListener(null);
            mVideoView = null;
            mVideoViewContainer.removeAllViews();
        }
        if (mIvEffectAnimator != null) {
            mIvEffectAnimator.setVisibility(View.GONE);
        }
    }

    /**
     * Fingerprints enrolled under children also count as enrolled.
     */
    public boolean hasEnrollFps() {
        FingerprintManagerWrapper wrapper = FingerprintManagerWrapper.getInstance(
            mContext);
        return wrapper.hasEnrolledFingerprints() ||
            wrapper.hasEnrolledChildrenFingerprints();
    }

    /**
     * Reads a float from the meta-data of another installed package; -1 is returned when the
     * package is missing or the key is absent, and the rest of the activity treats -1 as no
     * resource support.
     */
    private float getSupportResVersion() {
        float supporIRESVersion = -1;

        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = null;
            appInfo = pm.getApplicationInfo("com.evmerel.theme",
                    PackageManager.GET_META_DATA);
            if (null != appInfo && null != appInfo.metaData) {
                if (appInfo.metaData.containsKey("themeres.support.novoland.version")) {
                    supporIRESVersion = appInfo.metaData.getFloat("themeres.support.novoland.version");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getSupportResVersion  e:  " + e.getMessage());
        }

        return supporIRESVersion;
    }

    /**
     * Shows the resource permission dialog once: confirming initialises the client, stores the
     * not-show-again flag and re-reads it into mIsAuthorityState; cancelling only dismisses, so
     * the client stays uninitialised for this session.
     */
    public void showResAuthorityDialog() {
        if (mAuthorityDialog != null && mAuthorityDialog.isShowing()) {
            return;
        }

        // 系统框架的对话框主题
        mAuthorityDialog = new AlertDialog.Builder(this, 51314692)
                .setTitle(R.string.effect_in_ires_authority_title)
                .setMessage(R.string.effect_in_ires_authority_message)
                .setPositiveButton(R.string.comfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NewFastClickUtils.isFastClick()) {
                            return;
                        }

                        dialog.dismiss();
                        ResPlatformClientUtils.getInstance().init(EffectChooseActivity.this);
                        // 点击后不再提醒
                        mDataManager.setEffectAuthorityDialogNotShowAgain(EffectChooseActivity.this);
                        mIsAuthorityState = mDataManager.getEffectAuthorityDialogNeedShow(EffectChooseActivity.this);
                    }

                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // The dialog cannot be dismissed by back or an outside tap; one of the two buttons must be
        // pressed.
        mAuthorityDialog.setCancelable(false);
        mAuthorityDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Button colours are restyled only on the OS platform; elsewhere the theme
                // defaults stay.
                if (!mIsOsPlatform) {
                    return;
                }
                AlertDialog alertDialog = (AlertDialog) dialog;
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setBackground(getResources().getDrawable(R.drawable.vigour_alert_dialog_btn_background_ok, null));
                button.setTextColor(getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_ok, null));

                Button buttonCencl = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonCencl.setTextColor(getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_cancel, null));
            }
        });
        // The window type is set before show() so the dialog opens as an application overlay.
        mAuthorityDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        mAuthorityDialog.show();
    }

    /**
     * Only before any fingerprint was ever enrolled: chooses index 1 when 100 appears in the list
     * and it has at least two entries, otherwise index 0, so [100, 3, 5] gives 3 and [7] gives 7.
     * The choice is stored only when no style is stored yet (-1); otherwise the stored style
     * becomes the selection.
     */
    private void setDefaultAnimation() {
        boolean hasEnrolledFpsEver = mDataManager.getFirstEnrollFpFlagExt(mContext) != 0;
        LogUtils.d(TAG, "setDefaultAnimation hasEnrollFpsEver ： " + hasEnrolledFpsEver);
        if (!hasEnrolledFpsEver) {
            List<Integer> animationConfig = mFrameUtils.getAnimationConfigList(null);
            if (animationConfig == null || animationConfig.size() == 0) {
                LogUtils.e(TAG, "No animation config found!!");
            } else {
                int style;
                if (animationConfig.contains(100) && animationConfig.size() > 1) {
                    style = animationConfig.get(1);
                } else {
                    style = animationConfig.get(0);
                }

                int savedStyle = mDataManager.getUnlockEffectStyle(mContext);
                if (savedStyle == -1) {
                    mDataManager.setUnlockEffectStyle(mContext, style);
                    mCurrentSelectStyle = style;
                } else {
                    mCurrentSelectStyle = savedStyle;
                }
            }
        }
    }

    /**
     * Built-in tiles get their names, download state 0 and asynchronously loaded thumbnails; with
     * a resource list, tile getTotalStyleNum()+i gets item i's name and state. Downloaded items
     * ask the client for the local thumbnail, which arrives through OnOneCallBack type 5; others
     * get the thumbnail URL directly. The type argument is only logged.
     */
    private void initThumbnail(int type, ArrayList<ResItem> resourceList) {
        LogUtils.d(TAG, "initThumbnail type ： " + type);
        if (resourceList == null) {
            LogUtils.d(TAG, "initThumbnail resourceCenterList ：is null ");
            ResourcesManager manager = Dependency.getInstance().getResourcesManager();
            if (manager == null) {
                return;
            }

            for (int position = 0; position < mFrameUtils.getTotalStyleNum(); position++) {
                int resId = mFrameUtils.position2StyleId(position);
                PackageInfo.Animation animInfo = (PackageInfo.Animation) manager.getDrawable(resId);
                if (animInfo == null) {
                    continue;
                }

                PackageInfo.Texture thumbNail = animInfo.getThumbnail();
                if (thumbNail == null) {
                    continue;
                }

                // The listener keeps the style id and resolves the tile position when the texture
                // arrives, because loading is asynchronous.
                manager.loadTexture(thumbNail, new ThumbnailLoadListener(resId), null, false);
                mPagerView.setItemName(getPageIndex(position), getItemIndexInPage(position),
                        mFrameUtils.getAnimationName(animInfo.getName()));
                mPagerView.setItemDownload(getPageIndex(position), getItemIndexInPage(position),
                        0);
            }

            return;
        }

        LogUtils.d(TAG, "initThumbnail resourceCenterList size： " + resourceList.size());
        ResourcesManager manager = Dependency.getInstance().getResourcesManager();
        if (manager == null) {
            return;
        }

        for (int position = 0; position < mFrameUtils.getTotalStyleNum(); position++) {
            int resId = mFrameUtils.position2StyleId(position);
            PackageInfo.Animation animInfo = (PackageInfo.Animation) manager.getDrawable(resId);
            if (animInfo == null) {
                continue;
            }

            PackageInfo.Texture thumbNail = animInfo.getThumbnail();
            if (thumbNail == null) {
                continue;
            }

            manager.loadTexture(thumbNail, new ThumbnailLoadListener(resId), null, false);
            mPagerView.setItemName(getPageIndex(position), getItemIndexInPage(position),
                    mFrameUtils.getAnimationName(animInfo.getName()));
            mPagerView.setItemDownload(getPageIndex(position), getItemIndexInPage(position),
                    0);
        }

        if (resourceList != null && resourceList.size() > 0) {
            for (int position = 0; position < resourceList.size(); position++) {
                mPagerView.setItemDownload(getPageIndex(mFrameUtils.getTotalStyleNum() + position),
                        getItemIndexInPage(mFrameUtils.getTotalStyleNum() + position),
                        resourceList.get(position).getDownloadState());
                mPagerView.setItemName(getPageIndex(mFrameUtils.getTotalStyleNum() + position),
                        getItemIndexInPage(mFrameUtils.getTotalStyleNum() + position),
                        resourceList.get(position).getName());

                if (resourceList.get(position).getDownloadState() == 3) {
                    ResPlatformClient.getInstance().getImageListPath(2,
                            1, resourceList.get(position).getResId(),
                            resourceList.get(position).getThumbPath());
                } else {
                    // 资源缩略图
                    mPagerView.setItemThumbnailBitmap(
                            getPageIndex(mFrameUtils.getTotalStyleNum() + position),
                            getItemIndexInPage(mFrameUtils.getTotalStyleNum() + position), null, resourceList.get(position).getThumbPath(),
                            resourceList.get(position).getDownloadState(), resourceList.get(position).getThumbPath());
                }
            }
        }
    }

    /**
     * Rebuilds the grid: with resource items the pages are cleared and sized for built-ins plus
     * items and the delete icon is shown; without them pages are sized for built-ins only and the
     * icon is hidden. It then installs a fresh adapter and click listener and reloads the stored
     * style as the selection.
     */
    protected void initPagerView(boolean isResListLoaded) {
        LogUtils.d(TAG, " initPagerView isOnLine:" + isResListLoaded);
        if (mResourceCenterList != null && mResourceCenterList.size() > 0) {
            if (mPagerView.getPages() == null) {
                return;
            }
            mPagerView.getPages().clear();

            // For example 10 built-ins plus 3 items give 13 positions: 4 pages, the first three
            // with 4 tiles and the last with 13 % 4 = 1.
            mTotalPages = getTotalPages(mFrameUtils.getTotalStyleNum() + mResourceCenterList.size());
            LogUtils.d(TAG, " initPagerView Res style mTotalPages:" + mTotalPages);
            for (int page = 0; page < mTotalPages; page++) {
                if (page < (mTotalPages - 1)) {
                    PagerView.Page mPage = mPagerView.getPage(page, ITEMS_PER_PAGE);
                    mPagerView.addPage(mPage);
                } else {
                    PagerView.Page mPage = mPagerView.getPage(page,
                            getLastPageItems(mFrameUtils.getTotalStyleNum() + mResourceCenterList.size()));
                    mPagerView.addPage(mPage);
                }
            }

            // 设置删除图标显示
            setTitleRightButtonIconVisibility(View.VISIBLE, R.drawable.effect_delete_menu);
        } else {
            // The built-in-only branch appends pages without clearing the existing ones first.
            mTotalPages = getTotalPages(mFrameUtils.getTotalStyleNum());
            LogUtils.d(TAG, " initPagerView Old style mTotalPages:" + mTotalPages);
            for (int page = 0; page < mTotalPages; page++) {
                if (page < (mTotalPages - 1)) {
                    PagerView.Page mPage = mPagerView.getPage(page, ITEMS_PER_PAGE);
                    mPagerView.addPage(mPage);
                } else {
                    PagerView.Page mPage = mPagerView.getPage(page, getLastPageItems(mFrameUtils.getTotalStyleNum()));
                    mPagerView.addPage(mPage);
                }
            }

            // 设置删除图标不显示
            setTitleRightButtonIconVisibility(View.GONE, -1);
        }

        mPagerView.setPageOnclickListener(new OnPageItemClickListener() {
            @Override
            public void onItemClick(int relativePosition, View view) {
            }

            @Override
            public void onPageItemClick(List<PagerView.Page> pages, int absolutePage, int relativePosition,
                                        View view) {
                // Tiles flagged isFromDelete toggle deletion; all other tiles select and preview a
                // style.
                mPosition = getPosition(absolutePage, relativePosition);
                LogUtils.d(TAG, " onPageItemClick mPosition:"
                        + mPosition + "  isFromDelete: " + pages.get(absolutePage).itemViews.get(relativePosition).isFromDelete);
                if (pages.get(absolutePage).itemViews.get(relativePosition).isFromDelete) {
                    // 菜单形式切换
                    if (isItemChecked(mPosition)) {
                        setItemChecked(mPosition, false);
                        mPagerView.setItemCheck(getPageIndex(mPosition), getItemIndexInPage(mPosition), true,
                                pages.get(absolutePage).itemViews.get(relativePosition).downloadState,
                                pages.get(absolutePage).itemViews.get(relativePosition).isFromDelete);
                        if (mResourceCenterList != null && mResourceCenterList.size() > 0) {
                            for (int i = 0; i < mResourceCenterList.size(); i++) {
                                ResItem item = mResourceCenterList.get(i);
                                // Resource item i sits at grid position getTotalStyleNum()+i, so
                                // only the entry matching the tapped tile changes.
                                if (i == (mPosition - mFrameUtils.getTotalStyleNum())) {
                                    item.setChecked(true);
                                }
                            }
                        }
                    } else {
                        setItemChecked(mPosition, true);
                        mPagerView.setItemCheck(getPageIndex(mPosition), getItemIndexInPage(mPosition), false,
                                pages.get(absolutePage).itemViews.get(relativePosition).downloadState,
                                pages.get(absolutePage).itemViews.get(relativePosition).isFromDelete);
                        if (mResourceCenterList != null && mResourceCenterList.size() > 0) {
                            for (int i = 0; i < mResourceCenterList.size(); i++) {
                                ResItem item = mResourceCenterList.get(i);
                                if (i == (mPosition - mFrameUtils.getTotalStyleNum())) {
                                    item.setChecked(false);
                                }
                            }
                        }
                    }

                    // 更新 applyButton 显示
                    if (getResListCheckState() > 0) {
                        setApplyBtnEnabled(true);
                        mProgressButton.finishBg(false);
                    } else {
                        setApplyBtnEnabled(false);
                        mProgressButton.finishBg(true);
                    }
                    mProgressButton.setLoadState(false);
                    mProgressButton.setProgressState(false);
                    mProgressButton.setMainText(getString(R.string.effect_in_ires_delete) +
                            "（" + getResListCheckState() + "）");

                    // In delete mode a tap also moves the selection and previews a resource style,
                    // but the button keeps its delete label.
                    mCurrentSelectStyle = mFrameUtils.position2StyleId(mPosition);
                    LogUtils.d(TAG, "onPageItemClick(Menu delete) mCurrentSelectStyle ："
                            + mCurrentSelectStyle);
                    List<Integer> animationConfigList = mFrameUtils.getAnimationConfigList(mResourceCenterList);
                    boolean isInList = containsStyle(animationConfigList, mCurrentSelectStyle);
                    if (!isInList) {
                        LogUtils.e(TAG, "onPageItemClick(Menu delete) mCurrentSelectStyle: is not exist");
                        return;
                    }
                    List<Integer> subList = animationConfigList.subList(0, mFrameUtils.getTotalStyleNum());
                    boolean isInOldList = containsStyle(subList, mCurrentSelectStyle);
                    if (isInOldList) {
                        LogUtils.d(TAG, "onPageItemClick(Menu delete) mCurrentSelectStyle: is exist Old style");
                        updateApplyBtnState();
                    } else {
                        LogUtils.d(TAG, "onPageItemClick(Menu delete) mCurrentSelectStyle: is exist Res style");
                        if (mResourceCenterList == null || mResourceCenterList.size() <= 0) {
                            return;
                        }
                        ResItem item = new ResItem();
                        for (int i = 0; i < mResourceCenterList.size(); i++) {
                            ResItem tempitem = mResourceCenterList.get(i);
                            if (tempitem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                                item = tempitem;
                            }
                        }
                        startResAnimation(item);
                    }
                    return;
                }

                // 退出删除模式
                mIsFromDelete = false;
                // A normal tap leaves delete mode and selects the tapped style without applying
                // it.
                mCurrentSelectStyle = mFrameUtils.position2StyleId(getPosition(absolutePage, relativePosition));
                LogUtils.d(TAG, "onPageItemClick mCurrentSelectStyle ："
                        + mCurrentSelectStyle);
                List<Integer> animationConfigList = mFrameUtils.getAnimationConfigList(mResourceCenterList);
                boolean isInList = containsStyle(animationConfigList, mCurrentSelectStyle);
                if (!isInList) {
                    LogUtils.e(TAG, "onPageItemClick mCurrentSelectStyle: is not exist");
                    return;
                }
                List<Integer> subList = animationConfigList.subList(0, mFrameUtils.getTotalStyleNum());
                boolean isInOldList = containsStyle(subList, mCurrentSelectStyle);
                if (isInOldList) {
                    LogUtils.d(TAG, "onPageItemClick mCurrentSelectStyle: is exist Old style");
                    updateApplyBtnState();
                    startLocalAnimation(mCurrentSelectStyle);
                } else {
                    LogUtils.d(TAG, "onPageItemClick mCurrentSelectStyle: is exist Res style");
                    if (mResourceCenterList == null || mResourceCenterList.size() <= 0) {
                        return;
                    }
                    ResItem item = new ResItem();
                    for (int i = 0; i < mResourceCenterList.size(); i++) {
                        ResItem tempitem = mResourceCenterList.get(i);
                        if (tempitem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                            item = tempitem;
                        }
                    }
                    updateApplyBtnStateDownload(item);
                    startResAnimation(item);
                }

                // 左滑删除标解显示设置
                if (mResourceCenterList != null && mResourceCenterList.size() > 0) {
                    for (int i = 0; i < mResourceCenterList.size(); i++) {
                        mPagerView.setItemFromDelete(
                                getPageIndex(mFrameUtils.getTotalStyleNum() + i),
                                getItemIndexInPage(mFrameUtils.getTotalStyleNum()
                                        + i), mIsFromDelete);
                    }
                }
            }
        });

        // A new adapter is installed on each build and the indicator dots are recreated to match
        // the page count.
        mAdapter = new PagerView.ViewPagerAdapter(mPagerView);
        mViewPager.setOffscreenPageLimit(VIEW_PAGERS_CACHED);
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        addIndicatorView();

        // 更新选中状态
        mCurrentSelectStyle = mDataManager.getUnlockEffectStyle(mContext);
        List<Integer> animationConfigList = mFrameUtils.getAnimationConfigList(mResourceCenterList);
        LogUtils.d(TAG, "initPagerView position: " + mFrameUtils.styleId2Position(mCurrentSelectStyle)
                + "  mCurrentSelectStyle: " + mCurrentSelectStyle);
        boolean isInList = containsStyle(animationConfigList, mCurrentSelectStyle);
        // On the first build (isResListLoaded false) with ires available, a stored style missing from the
        // list may be an online style whose list has not arrived yet. In that case the fallback is
        // left to the list callback or the timeout. It happens at once only while the permission
        // prompt is pending or ires is unavailable.
        if (!isInList) {
            LogUtils.e(TAG, "initPagerView mCurrentSelectStyle: is not exist   isOnLine:  "
                    + isResListLoaded + "  mIsAuthorityState: " + mIsAuthorityState);
            // A missing stored style falls back at once only after a list load, while the
            // permission dialog is pending, or when resource support is off.
            if (isResListLoaded) {
                setNotExistStyle(animationConfigList);
            } else {
                if (mIsOsPlatform && mSupportResVersion != -1) {
                    if (mIsAuthorityState) {
                        setNotExistStyle(animationConfigList);
                    }
                } else {
                    setNotExistStyle(animationConfigList);
                }
            }
            return;
        }
        List<Integer> subList = animationConfigList.subList(0, mFrameUtils.getTotalStyleNum());
        boolean isInOldList = containsStyle(subList, mCurrentSelectStyle);
        // Built-in selections preview at once; a resource selection previews only when the list is
        // loaded, since the item is needed.
        if (isInOldList) {      // 旧版动画
            LogUtils.d(TAG, "initPagerView mCurrentSelectStyle: is exist Old style");
            updateApplyBtnState();
            setFirstStartAnimationStyle(mCurrentSelectStyle, null);
        } else {                // ires 动画
            LogUtils.d(TAG, "initPagerView mCurrentSelectStyle: is exist Res style");
            ResItem item = new ResItem();
            if (mResourceCenterList != null && mResourceCenterList.size() > 0) {
                for (int i = 0; i < mResourceCenterList.size(); i++) {
                    ResItem tempitem = mResourceCenterList.get(i);
                    if (tempitem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                        item = tempitem;
                    }
                }
                updateApplyBtnStateDownload(item);

                setFirstStartAnimationStyle(mCurrentSelectStyle, item);
            }
        }
        updateCheckedState();
    }

    /**
     * Uses the same pick rule as setDefaultAnimation, clears the stored resource JSON, stores the
     * built-in id and marks its tile. With enrolled fingerprints it refreshes the button, switch
     * and event and previews; otherwise it opens enrolment.
     */
    public void setNotExistStyle(List<Integer> animationConfigList) {
        if (animationConfigList.contains(100) && animationConfigList.size() > 1) {
            mCurrentSelectStyle = animationConfigList.get(1);
        } else {
            mCurrentSelectStyle = animationConfigList.get(0);
        }
        mDataManager.setUnlockResEffectStyle(mContext, "");
        mDataManager.setUnlockEffectStyle(mContext, mCurrentSelectStyle);
        updateCheckedState();
        if (mHasEnrolledFps) {
            updateApplyBtnState();
            updateSwitchState(mCurrentSelectStyle != 100);
            collectEffectData(mCurrentSelectStyle);
            setFirstStartAnimationStyle(mCurrentSelectStyle, null);
        } else {
            startFingerprintSettings();
        }
    }

    /**
     * In delete mode, after two 100 ms button animation steps, one delete request is sent per
     * checked downloaded item and the responses are counted in OnTwoCallBack type 5. Otherwise it
     * applies a built-in style at once, or for a resource style starts, pauses or resumes its
     * download or applies it once downloaded.
     */
    public void onNextButtonClick(View view) {
        LogUtils.d(TAG, "onFooterNextButtonClick mIsFromDelete ："
                + mIsFromDelete);
        // 删除逻辑
        if (mIsFromDelete) {
            // 点击"删除"按钮之前检测网络环境
            if (getResListCheckState() == 0) {
                // Nothing checked means nothing to delete, so the button is disabled and no
                // request is sent.
                setApplyBtnEnabled(false);
                return;
            }

            if (ResPlatformClientUtils.getInstance().getNetworkType() == 0) {
               ToastUtils.show(mContext, getString(R.string.effect_in_no_network));
               return;
            }

            mProgressButton.setFirstAnimator();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressButton.setSecondAnimator();
                    setApplyBtnEnabled(false);
                    mProgressButton.finishBg(false);
                    mProgressButton.setLoadState(true);
                    mProgressButton.setProgressState(false);
                    mProgressButton.setMainText(getString(R.string.effect_in_ires_delete_loading) +
                            "（" + getResListCheckState() + "）");

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The checked list is rebuilt inside the delayed step so it reflects
                            // the list as it is when the requests are sent.
                            List<ResItem> deleteItemList = new ArrayList<>();
                            deleteItemList.clear();
                            if (mResourceCenterList != null && mResourceCenterList.size() > 0) {
                                for (int i = 0; i < mResourceCenterList.size(); i++) {
                                    ResItem item = mResourceCenterList.get(i);
                                    if (item.isChecked() && item.getDownloadState() == 3) {
                                        deleteItemList.add(item);
                                    }
                                }
                            }

                            if (deleteItemList.size() > 0) {
                                LogUtils.d(TAG, "onFooterNextButtonClick deleteResItem size: " + deleteItemList.size());
                                for (int index = 0; index < deleteItemList.size(); index++) {
                                    // 调用接口 deleteResItem
                                    JSONObject resJson = new JSONObject();

                                    Map<String, String> map = new HashMap<>();
                                    map.put("resId", deleteItemList.get(index).getResId());

                                    resJson = new JSONObject(map);
                                    ResPlatformClientUtils.getInstance().deleteResItem(resJson.toString());
                                }
                            }
                        }
                    }, 100);
                }
            }, 100);
        } else {
            LogUtils.d(TAG, "onFooterNextButtonClick  mCurrentSelectStyle ："
                    + mCurrentSelectStyle);
            List<Integer> animationConfigList = mFrameUtils.getAnimationConfigList(mResourceCenterList);
            boolean isInList = containsStyle(animationConfigList, mCurrentSelectStyle);
            if (!isInList) {
                LogUtils.e(TAG, "onFooterNextButtonClick mCurrentSelectStyle: is not exist");
                return;
            }

            List<Integer> subList = animationConfigList.subList(0, mFrameUtils.getTotalStyleNum());
            boolean isInOldList = containsStyle(subList, mCurrentSelectStyle);
            if (isInOldList) {
                LogUtils.d(TAG, "onFooterNextButtonClick mCurrentSelectStyle: is exist Old style");
                // Applying a built-in style clears any stored resource JSON before storing the id,
                // so only one kind of style is stored.
                mDataManager.setUnlockResEffectStyle(mContext, "");
                mDataManager.setUnlockEffectStyle(mContext, mCurrentSelectStyle);
                updateCheckedState();

                // Without enrolled fingerprints, apply leads to enrolment; the style has already
                // been stored at this point.
                if (mHasEnrolledFps) {
                    updateApplyBtnState();
                    updateSwitchState(mCurrentSelectStyle != 100);
                    collectEffectData(mCurrentSelectStyle);
                } else {
                    startFingerprintSettings();
                }
            } else {
                LogUtils.d(TAG, "onFooterNextButtonClick mCurrentSelectStyle: is exist Res style");
                if (mResourceCenterList == null || mResourceCenterList.size() == 0) {
                    return;
                }
                ResItem item = new ResItem();
                for (int i = 0; i < mResourceCenterList.size(); i++) {
                    ResItem tempitem = mResourceCenterList.get(i);
                    if (tempitem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                        item = tempitem;
                    }
                }

                // Without a network only already downloaded items can be applied; other states
                // need the client to download.
                if (ResPlatformClientUtils.getInstance().getNetworkType() == 0
                        && item.getDownloadState() != 3) {
                    ToastUtils.show(mContext, getString(R.string.effect_in_no_network));
                    return;
                }

                LogUtils.d(TAG, "onFooterNextButtonClick downloadState: " + item.getDownloadState());
                if (item.getDownloadState() == 1) { // 未下载

                    LogUtils.d(TAG, "onFooterNextButtonClick Resources not downloaded downloadingStatusCode: "
                            + item.getDownloadingStatusCode());
                    // 非 WiFi 网络时弹框提示
                    if (ResPlatformClientUtils.getInstance().getNetworkType() != 100) {
                        if (mDataManager.getEffectDialogNeedShow(mContext)) {
                            showMobileNetworkDialog(1, item);
                            return;
                        }
                    }

                    mProgressButton.setFirstAnimator();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressButton.setSecondAnimator();
                            setApplyBtnEnabled(false);
                            mProgressButton.finishBg(false);
                            mProgressButton.setLoadState(true);
                            mProgressButton.setProgressState(false);
                            mProgressButton.setMainText(getString(R.string.effect_in_ires_loading));

                            // The item is looked up again inside the delayed step because the list
                            // may be replaced during the 100 ms delay.
                            ResItem item = new ResItem();
                            for (int ii = 0; ii < mResourceCenterList.size(); ii++) {
                                ResItem tempitem = mResourceCenterList.get(ii);
                                if (tempitem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                                    item = tempitem;
                                }
                            }
                            // 调用接口 downLoadResItem
                            JSONObject resJson = new JSONObject();

                            // Download payload: resId, name, category, edition and downloadUrl
                            // from the item, with an empty packageId.
                            Map<String, String> map = new HashMap<>();
                            map.put("resId", item.getResId());
                            map.put("name", item.getName());
                            map.put("category", String.valueOf(item.getCategory()));
                            map.put("packageId", "");
                            map.put("edition", String.valueOf(item.getEdition()));
                            map.put("downloadUrl", item.getDownloadUrl());

                            resJson = new JSONObject(map);
                            ResPlatformClientUtils.getInstance().downloadResItem(resJson.toString());
                        }
                    }, 100);
                } else if (item.getDownloadState() == 2) {  // 下载中
                    // Status 192 is handled as in progress, so a tap pauses the download; 193 is
                    // handled as paused, so a tap resumes it.
                    if (item.getDownloadingStatusCode() == 192) {
                        LogUtils.d(TAG, "onFooterNextButtonClick Download in progress"
                                + " downloadingStatusCode: " + item.getDownloadingStatusCode());
                        mProgressButton.setFirstAnimator();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ResItem item = new ResItem();
                                for (int ii = 0; ii < mResourceCenterList.size(); ii++) {
                                    ResItem tempitem = mResourceCenterList.get(ii);
                                    if (tempitem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                                        item = tempitem;
                                    }
                                }

                                mProgressButton.setSecondAnimator();
                                LogUtils.d(TAG, "onFooterNextButtonClick Download in progress(1)： "
                                        + mProgressButton.getMainProgress() + "  progress(2)： " + item.getProgress());

                                // At 98 percent or more on either the button or the item no pause
                                // is sent, and a progress of 0 also returns without pausing.
                                if (mProgressButton.getMainProgress() >= 98 || item.getProgress() >= 98) {
                                    LogUtils.d(TAG, "onFooterNextButtonClick Download in progress not need pauseDownloadResItem ");
                                    return;
                                }

                                if (item.getProgress() == 0) {
                                    return;
                                }

                                mProgressButton.setMainText(getString(R.string.effect_in_ires_suspend));
                                mProgressButton.setMainSubText(item.getProgress() + "%");
                                mProgressButton.setMainProgress(item.getProgress());


                                    // 调用接口 pauseDownloadResItem
                                    JSONObject resJson = new JSONObject();

                                    Map<String, String> map = new HashMap<>();
                                    map.put("resId", item.getResId());
                                    resJson = new JSONObject(map);
                                    ResPlatformClientUtils.getInstance().pauseDownloadResItem(resJson.toString());
                                }
                            }, 100);
                    } else if (item.getDownloadingStatusCode() == 193) {    // 下载暂停
                        LogUtils.d(TAG, "onFooterNextButtonClick Download paused" +
                                " downloadingStatusCode: " + item.getDownloadingStatusCode());

                        // 非 WiFi 网络时弹框提示
                        if (ResPlatformClientUtils.getInstance().getNetworkType() != 100) {
                            if (mDataManager.getEffectDialogNeedShow(mContext)) {
                                showMobileNetworkDialog(2, item);
                                return;
                            }
                        }

                        mProgressButton.setFirstAnimator();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ResItem item = new ResItem();
                                for (int ii = 0; ii < mResourceCenterList.size(); ii++) {
                                    ResItem tempitem = mResourceCenterList.get(ii);
                                    if (tempitem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                                        item = tempitem;
                                    }
                                }

                                mProgressButton.setSecondAnimator();
                                mProgressButton.setMainText(getString(R.string.effect_in_ires_download));
                                mProgressButton.setMainSubText(item.getProgress() + "%");
                                mProgressButton.setMainProgress(item.getProgress());

                                // 调用接口 resumeDownloadResItem
                                JSONObject resJson = new JSONObject();

                                Map<String, String> map = new HashMap<>();
                                map.put("resId", item.getResId());
                                resJson = new JSONObject(map);
                                ResPlatformClientUtils.getInstance().resumeDownloadResItem(resJson.toString());
                            }
                        }, 100);
                        return;
                    }
                } else if (item.getDownloadState() == 3) {  // 下载成功，应用生效
                    LogUtils.d(TAG, "onFooterNextButtonClick Download completed resources downloadingStatusCode: "
                            + item.getDownloadingStatusCode());

                    if (TextUtils.isEmpty(item.getFilePath())) {
                        LogUtils.d(TAG, "onFooterNextButtonClick Download completed resources filePath: is null or empty");
                    } else {
                        LogUtils.d(TAG, "onFooterNextButtonClick Download completed resources filePath: has value");
                    }

                    // The whole ResItem is stored as JSON next to its id, so the applied resource
                    // style keeps its download fields.
                    Gson gson = new Gson();
                    mDataManager.setUnlockResEffectStyle(mContext, gson.toJson(item));
                    mDataManager.setUnlockEffectStyle(mContext, mCurrentSelectStyle);
                    updateCheckedState();

                    if (mHasEnrolledFps) {
                        updateApplyBtnState();
                        updateSwitchState(mCurrentSelectStyle != 100);
                        collectEffectData(mCurrentSelectStyle);
                    } else {
                        startFingerprintSettings();
                    }
                } else if (item.getDownloadState() == 9) {  // 资源有更新
                    LogUtils.d(TAG, "onFooterNextButtonClick Updated resources downloadingStatusCode: "
                            + item.getDownloadingStatusCode());
                    if (item.getDownloadingStatusCode() == 192) {   // 更新资源
                    } else if (item.getDownloadingStatusCode() == 193) {// 更新资源
                    }
                }
            }
        }
    }

    /**
     * With enrolled fingerprints, state 1 shows the download label with the size (a size string
     * "2048" shows "2.00K"), state 2 shows pause with the percent, state 3 shows apply, enabled
     * only if not already applied; other states leave the button unchanged. Without enrolment only
     * the enabled state changes: enabled when downloaded.
     */
    private void updateApplyBtnStateDownload(ResItem item) {
        LogUtils.d(TAG, "updateApplyBtnStateDownload: ");
        if (mHasEnrolledFps && !FeatureConfig.isFingerprintDisabled(mContext)) {
            int downloadState = item.getDownloadState();
            int applyStyle = mDataManager.getUnlockEffectStyle(mContext);
            LogUtils.d(TAG, "updateApplyBtnStateDownload downloadState ： " + downloadState + "  applyStyle: "
                    + applyStyle + " mCurrentSelectStyle: " + mCurrentSelectStyle);

            if (downloadState == 1) {  // 未下载
                setApplyBtnEnabled(true);
                mProgressButton.finishBg(false);
                mProgressButton.setLoadState(false);
                mProgressButton.setProgressState(false);
                mProgressButton.setMainText(getString(R.string.effect_in_ires_download) +
                        "（" + formatFileSize(getStringToIntLong(item.getFileSize())) + "）");
            } else if (downloadState == 2) {  // 下载中
                setApplyBtnEnabled(true);
                mProgressButton.progressBg();
                mProgressButton.setLoadProgressState(false);
                mProgressButton.setProgressState(true);
                mProgressButton.setMainText(getString(R.string.effect_in_ires_suspend));

                // 设置下载进度
                mProgressButton.setMainSubText(item.getProgress() + "%");
                mProgressButton.setMainProgress(item.getProgress());
            } else if (downloadState == 3) {    // 下载成功
            	if (applyStyle == mCurrentSelectStyle) {
                    mProgressButton.finishBg(true);
                    setApplyBtnEnabled(false);
                } else {
                    mProgressButton.finishBg(false);
                    setApplyBtnEnabled(true);
                }
                mProgressButton.setLoadState(false);
                mProgressButton.setProgressState(false);
                mProgressButton.setMainText(getString(R.string.apply));
            }
        } else if (item.getDownloadState() == 3) {
            setApplyBtnEnabled(true);
            mProgressButton.finishBg(false);
        } else {
            setApplyBtnEnabled(false);
            mProgressButton.finishBg(true);
        }
    }

    /**
     * Enters delete mode only with enrolled fingerprints and at least one downloaded item that is
     * not the applied style; each such tile gets a delete marker and starts unmarked, and the
     * button shows "（0）" disabled until a tile is tapped.
     */
    public void updateNetListState() {
        LogUtils.d(TAG, "updateNetListState: ");
        if (!mHasEnrolledFps || FeatureConfig.isFingerprintDisabled(mContext)) {
            ToastUtils.show(EffectChooseActivity.this, getString(R.string.no_fingerprint_matched));
            return;
        }

        if (getResDownloadListState() == 0 || mResourceCenterList == null || mResourceCenterList.size() == 0) {
            mIsFromDelete = false;
            ToastUtils.show(EffectChooseActivity.this, getString(R.string.effect_in_ires_delete_zero_style_select));
            return;
        }

        mIsFromDelete = true;

        // 排除正在使用（选中项）
        int applyStyle = mDataManager.getUnlockEffectStyle(mContext);
        for (int position = 0; position < mResourceCenterList.size(); position++) {
            if (mResourceCenterList.get(position).getDownloadState() == 3
                    && applyStyle != Integer.parseInt(mResourceCenterList.get(position).getResId())
                    && !TextUtils.isEmpty(mResourceCenterList.get(position).getResId())) {
                mResourceCenterList.get(position).setChecked(false);

                mPagerView.setItemFromDelete(
                        getPageIndex(mFrameUtils.getTotalStyleNum() + position),
                        getItemIndexInPage(mFrameUtils.getTotalStyleNum()
                                + position), mIsFromDelete);

                setItemChecked(mFrameUtils.getTotalStyleNum() + position, true);
                mPagerView.setItemCheck(getPageIndex(mFrameUtils.getTotalStyleNum() + position),
                        getItemIndexInPage(mFrameUtils.getTotalStyleNum() + position),
                        false, mResourceCenterList.get(position).getDownloadState(), mIsFromDelete);
            }
        }

        setApplyBtnEnabled(false);
        mProgressButton.finishBg(true);
        mProgressButton.setLoadState(false);
        mProgressButton.setProgressState(false);
        mProgressButton.setMainText(getString(R.string.effect_in_ires_delete) + "（0）");
        return;
    }

    /**
     * animList.get(i) is unboxed because style is a primitive int, so values are compared, not
     * Integer references; null or empty lists yield false.
     */
    private boolean containsStyle(List<Integer> animList, int style) {
        if (animList == null || animList.size() <= 0) {
            return false;
        }

        for (int i = 0; i < animList.size(); i++) {
            if (animList.get(i) == style) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts items that are both checked and downloaded (state 3), the number the delete button
     * shows and the number of requests sent.
     */
    public int getResListCheckState() {
        int checkedNum = 0;
        if (mResourceCenterList == null || mResourceCenterList.size() <= 0) {
            return checkedNum;
        }

        for (int i = 0; i < mResourceCenterList.size(); i++) {
            ResItem item = mResourceCenterList.get(i);
            if (item.isChecked() && item.getDownloadState() == 3) {
                checkedNum++;
            }
        }
        return checkedNum;
    }

    /**
     * Counts downloaded items other than the applied style, the ones delete mode can offer.
     */
    public int getResDownloadListState() {
        int checkedNum = 0;

        int applyStyle = mDataManager.getUnlockEffectStyle(mContext);
        if (mResourceCenterList == null || mResourceCenterList.size() <= 0) {
            return checkedNum;
        }

        for (int i = 0; i < mResourceCenterList.size(); i++) {
            ResItem item = mResourceCenterList.get(i);
            if (item.getDownloadState() == 3 && applyStyle != Integer.parseInt(item.getResId())
                    && !TextUtils.isEmpty(item.getResId())) {
                checkedNum++;
            }
        }
        return checkedNum;
    }

    /**
     * One page or none hides the indicator; otherwise the dots are rebuilt, one per page, and
     * left-to-right direction is forced so dot i stays under page i in right-to-left locales.
     */
    private void addIndicatorView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (mPagerView.getSize() <= 1) {
            mIndicatorView.setVisibility(View.GONE);
        } else {
            mIndicatorView.removeAllViews();
            mIndicatorView.setVisibility(View.VISIBLE);
            for (int i = 0; i < mPagerView.getSize(); i++) {
                View dot = inflater.inflate(R.layout.dot_view, null);
                ThemeUtils.setNightMode(mContext, dot, 0);
                mIndicatorView.addView(dot, i);
            }
        }
        mIndicatorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    /**
     * Only the dot at the selected page index gets the selected drawable; missing children are
     * skipped.
     */
    private void updateIndicatorView(int position) {
        for (int i = 0; i < mPagerView.getSize(); i++) {
            View view = mIndicatorView.getChildAt(i);
            if (view != null) {
                View dot = view.findViewById(R.id.dot);
                dot.setBackgroundResource(i == position ? R.drawable.dot_select : R.drawable.dot_unselect);
            }
        }
    }

    /**
     * Reloads the stored applied style as the selection and marks its tile as checked.
     */
    protected void updateCheckedState() {
        mCurrentSelectStyle = mDataManager.getUnlockEffectStyle(mContext);
        LogUtils.e(TAG, "updateCheckedState mCurrentSelectStyle: " + mCurrentSelectStyle);
        int position = mFrameUtils.styleId2Position(mCurrentSelectStyle);
        mPagerView.setPageItemChecked(getPageIndex(position), getItemIndexInPage(position), true);
    }

    /**
     * A disabled fingerprint feature overrides any earlier enabling of the apply button.
     */
    private void disableApplyBtnIfNeed() {
        if (FeatureConfig.isFingerprintDisabled(mContext)) {
            setApplyBtnEnabled(false);
        }
    }

    /**
     * On the OS platform, enrolled or overseas devices recompute the apply state (not during
     * delete mode); others get the apply-and-enroll label, disabled only for a selected resource
     * item that is not downloaded. Non-OS platforms set the footer text directly.
     */
    private void updateApplyBtnText(boolean isNetStyle, int style) {
        LogUtils.d(TAG, "updateApplyBtnText style: " + style + " isResStyle: " + isNetStyle);
        if (mIsOsPlatform) {
            if (mHasEnrolledFps || SystemSettingUtil.isOverseas()) {
                if (!mIsFromDelete) {
                    updateApplyBtnState();
                }
            } else {
                if (isNetStyle) {
                    ResItem item = new ResItem();
                    if (mResourceCenterList != null && mResourceCenterList.size() > 0) {
                        for (int i = 0; i < mResourceCenterList.size(); i++) {
                            ResItem tempitem = mResourceCenterList.get(i);
                            if (tempitem.getResId().equals(String.valueOf(style))) {
                                item = tempitem;
                            }
                        }
                        LogUtils.d(TAG, "style downloadState : " + item.getDownloadState());
                        if (item.getDownloadState() == 3) {
                            mProgressButton.finishBg(false);
                            setApplyBtnEnabled(true);
                        } else {
                            mProgressButton.finishBg(true);
                            setApplyBtnEnabled(false);
                        }
                    } else {
                        mProgressButton.finishBg(false);
                        setApplyBtnEnabled(true);
                    }
                } else {
                    mProgressButton.finishBg(false);
                    setApplyBtnEnabled(true);
                }
                mProgressButton.setLoadState(false);
                mProgressButton.setProgressState(false);
                mProgressButton.setMainText(getString(R.string.apply_and_enroll_fp));
            }
        } else {
            if (mHasEnrolledFps || SystemSettingUtil.isOverseas()) {
                setApplyBtnText(R.string.apply);
                updateApplyBtnState();
            } else {
                setApplyBtnText(R.string.apply_and_enroll_fp);
            }
        }
    }

    /**
     * Apply is enabled only when the selection differs from the stored style; without enrolment or
     * with the feature disabled it stays enabled, which leads to enrolment. On the OS platform a
     * resource selection gets its download-aware label.
     */
    private void updateApplyBtnState() {
        if (mIsOsPlatform) {
            mProgressButton.setLoadState(false);
            mProgressButton.setProgressState(false);
            if (mHasEnrolledFps && !FeatureConfig.isFingerprintDisabled(mContext)) {
                int applyStyle = mDataManager.getUnlockEffectStyle(mContext);
                if (applyStyle == mCurrentSelectStyle) {
                    mProgressButton.finishBg(true);
                    setApplyBtnEnabled(false);
                } else {
                    mProgressButton.finishBg(false);
                    setApplyBtnEnabled(true);
                }

                List<Integer> animationConfigList = mFrameUtils.getAnimationConfigList(mResourceCenterList);
                boolean isInList = containsStyle(animationConfigList, mCurrentSelectStyle);
                if (!isInList) {
                    LogUtils.e(TAG, "updateApplyBtnState mCurrentSelectStyle: is not exist");
                    return;
                }
                List<Integer> subList = animationConfigList.subList(0, mFrameUtils.getTotalStyleNum());
                boolean isInOldList = containsStyle(subList, mCurrentSelectStyle);
                if (isInOldList) {
                    LogUtils.d(TAG, "updateApplyBtnState mCurrentSelectStyle: is exist Old style");
                    mProgressButton.setMainText(getString(R.string.apply));
                } else {
                    LogUtils.d(TAG, "updateApplyBtnState mCurrentSelectStyle: is exist Res style");
                    ResItem item = new ResItem();
                    if (mResourceCenterList != null && mResourceCenterList.size() > 0) {
                        for (int i = 0; i < mResourceCenterList.size(); i++) {
                            ResItem tempitem = mResourceCenterList.get(i);
                            if (tempitem.getResId().equals(String.valueOf(mCurrentSelectStyle))) {
                                item = tempitem;
                            }
                        }
                        updateApplyBtnStateDownload(item);
                    }
                }
            } else {
                setApplyBtnEnabled(true);
                mProgressButton.finishBg(false);
            }
        } else {
            if (mHasEnrolledFps && !FeatureConfig.isFingerprintDisabled(mContext)) {
                int applyStyle = mDataManager.getUnlockEffectStyle(mContext);
                if (applyStyle == mCurrentSelectStyle) {
                    setApplyBtnEnabled(false);
                } else {
                    setApplyBtnEnabled(true);
                }
            } else {
                setApplyBtnEnabled(true);
            }
        }
    }

    private void setApplyBtnText(int id) {
        setFooterNextButtonText(id);
    }

    /**
     * Routes to whichever button serves as apply on this platform, matching the choice made in
     * onCreate.
     */
    private void setApplyBtnEnabled(boolean enabled) {
        if (mIsOsPlatform) {
            mProgressButton.setEnabled(enabled);
        } else {
            setFooterNextButtonEnabled(enabled);
        }
    }

    private void setApplyBtnSelected(boolean selected) {
        if (mIsOsPlatform) {
            mProgressButton.setSelected(selected);
        } else {
            setFooterNextButtonSelected(selected);
        }
    }

    /**
     * Records an apply event for the style through the evaluation tool.
     */
    private void collectEffectData(int style) {
        FingerprintEvaluateTool.getInstance(mContext).applyEffectEvent(style);
    }

    /**
     * Integer division: positions 0 to 3 are page 0, 4 to 7 page 1, so position 9 is page 2.
     */
    private int getPageIndex(int position) {
        return position / ITEMS_PER_PAGE;
    }

    /**
     * Slot inside the page: for position 9 this is (9 - 2 * 4) % 4 = 1.
     */
    private int getItemIndexInPage(int position) {
        return (position - getPageIndex(position) * ITEMS_PER_PAGE) % ITEMS_PER_PAGE;
    }

    /**
     * Ceiling division: 13 items give 4 pages, 12 give 3, and 0 gives 0.
     */
    private int getTotalPages(int itemNum) {
        return (itemNum % ITEMS_PER_PAGE == 0) ? itemNum / ITEMS_PER_PAGE : itemNum / ITEMS_PER_PAGE + 1;
    }

    /**
     * Tiles on the last page: 13 items leave 1, while 12 fill it with 4.
     */
    private int getLastPageItems(int itemNum) {
        return ((itemNum % ITEMS_PER_PAGE) == 0) ? ITEMS_PER_PAGE : (itemNum % ITEMS_PER_PAGE);
    }

    /**
     * Out-of-range pages, including -1 from an unknown style position, are ignored.
     */
    private void seekToPage(int page) {
        if (page >= 0 && page < mPagerView.getSize()) {
            mViewPager.setCurrentItem(page);
            updateIndicatorView(page);
        }
    }

    /**
     * Reloads the stored style as the selection and scrolls to its page.
     */
    private void seekToCurrentStylePage() {
        mCurrentSelectStyle = mDataManager.getUnlockEffectStyle(mContext);
        LogUtils.e(TAG, "seekToCurrentStylePage mCurrentSelectStyle: " + mCurrentSelectStyle);
        int position = mFrameUtils.styleId2Position(mCurrentSelectStyle);
        seekToPage(getPageIndex(position));
    }

    /**
     * Blocks the finish-on-pause, then opens a security screen by intent action when a keyguard is
     * set, or HomeActivity with source_app 4 otherwise; both use request code 2, handled in
     * onActivityResult.
     */
    public void startFingerprintSettings() {
        LogUtils.d(TAG, "startFingerprintSettings: ");
        mNeedExitActivity = false;
        if (mDataManager.isSetKeyguard()) {
            LogUtils.d(TAG, "startFingerprintSettings1: ");
            Intent intent = new Intent();
            intent.setAction("android.intent.vivo.VivoTempSecurity");
            startActivityForResult(intent, 2);
        } else {
            LogUtils.d(TAG, "startFingerprintSettings2: ");
            Intent goIntent = new Intent(this, HomeActivity.class);
            goIntent.putExtra("source_app", 4);
            startActivityForResult(goIntent, 2);
        }
    }

    /**
     * Runs for any request and result code; the checked tile is restored, and the activity
     * finishes once fingerprints are enrolled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult fingerprint has been enrolled: " + hasEnrollFps());
        updateCheckedStateFromHomeActivity();
        if (hasEnrollFps()) {
            finish();
        }
    }

    // 录入指纹后更新已应用动画的选中状态
    private void updateCheckedStateFromHomeActivity() {
        // The tile is re-marked only when the selection still equals the stored style.
        int appliedStyle = mDataManager.getUnlockEffectStyle(mContext);
        LogUtils.d(TAG, "updateCheckedStateFromHomeActivity:    mCurrentSelectStyle  :  "
                + mCurrentSelectStyle + "     applyStyle:  " + appliedStyle);
        if (mCurrentSelectStyle == appliedStyle) {
            int position = mFrameUtils.styleId2Position(mCurrentSelectStyle);
            mPagerView.setPageItemChecked(getPageIndex(position), getItemIndexInPage(position), true);
        }
    }

    /**
     * Units step by 1024 with two decimals: 512 gives "512.00B", 2048 gives "2.00K", 12345678
     * gives "11.77M"; 0 gives "0.00b".
     */
    private String formatFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";

        if (fileSize == 0) {
            fileSizeString = "0.00b";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1024 * 1024) {
            fileSizeString = df.format((double) fileSize / 1024) + "K";
        } else if (fileSize < 1024 * 1024 * 1024) {
            fileSizeString = df.format((double) fileSize / (1024 * 1024)) + "M";
        } else {
            fileSizeString = df.format((double) fileSize / (1024 * 1024 * 1024)) + "G";
        }
        return fileSizeString;
    }

    /**
     * Missing or unparseable sizes become 0.
     */
    public long getStringToIntLong(String s) {
        return getStringToIntLong(s, 0);
    }

    /**
     * Empty input or a parse failure returns defaultValue, so "abc" gives the default and "2048"
     * gives 2048.
     */
    public long getStringToIntLong(String s, long defaultValue) {
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            // 解析失败时返回默认值
        }
        return defaultValue;
    }

    /**
     * Write and read for the delete-mode toggle array; unwritten positions read false.
     */
    private void setItemChecked(int position, boolean isChecked) {
        mBooleanArray.put(position, isChecked);
    }

    private boolean isItemChecked(int position) {
        return mBooleanArray.get(position);
    }

    /**
     * ires 资源移动网络提示
     *
     * @param type 1：下载，2：继续下载
     */
    public void showMobileNetworkDialog(int type, ResItem resItem) {
        // Mobile-network confirmation: type 1 starts a download and type 2 resumes a paused one
        // when confirmed; cancel only closes. Only one dialog is shown at a time.
        LogUtils.d(TAG, "showMobileNetworkDialog type: " + type);
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.effect_checkbox_net_dialog_layout, null);
        CheckBox checkBox = view.findViewById(R.id.dialog_checkbox);
        // Checking the box passes false to the stored flag and unchecking passes true, so
        // getEffectDialogNeedShow reflects the current box state.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mDataManager.setEffectDialogNotShowAgain(EffectChooseActivity.this,false);
            } else {
                mDataManager.setEffectDialogNotShowAgain(EffectChooseActivity.this,true);
            }
        });

        // 系统框架的对话框主题
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 51314692);
        builder.setTitle(getString(R.string.effect_in_mobile_network_title_hit));
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.effect_in_ires_download_resume),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NewFastClickUtils.isFastClick()) {
                            return;
                        }
                        dialog.dismiss();
                        // Type 1 puts the button into its loading state before sending the same
                        // download payload as onNextButtonClick.
                        if (type == 1) {
                            setApplyBtnEnabled(false);
                            mProgressButton.finishBg(false);
                            mProgressButton.setLoadState(true);
                            mProgressButton.setProgressState(false);
                            mProgressButton.setMainText(getString(R.string.effect_in_ires_loading));

                            // 调用接口 downLoadResItem
                            JSONObject resJson = new JSONObject();

                            Map<String, String> map = new HashMap<>();
                            map.put("resId", resItem.getResId());
                            map.put("name", resItem.getName());
                            map.put("category", String.valueOf(resItem.getCategory()));
                            map.put("packageId", "");
                            map.put("edition", String.valueOf(resItem.getEdition()));
                            map.put("downloadUrl", resItem.getDownloadUrl());

                            resJson = new JSONObject(map);
                            ResPlatformClientUtils.getInstance().downloadResItem(resJson.toString());
                        } else if (type == 2) {
                            JSONObject resJson = new JSONObject();

                            Map<String, String> map = new HashMap<>();
                            map.put("resId", resItem.getResId());

                            resJson = new JSONObject(map);
                            ResPlatformClientUtils.getInstance().resumeDownloadResItem(resJson.toString());
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NewFastClickUtils.isFastClick()) {
                            return;
                        }
                        dialog.dismiss();
                    }
                });
        mDialog = builder.show();
    }

    /**
     * Get navigation bar height in navigation gesture mode.
     */
    private int getNavigationBarHeight() {
        // The height is looked up by name from the platform's dimension resources.
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen",
                "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * After folding, an internal launch finishes when the inherited mCount is above 1; launches
     * from outside stay.
     */
    @Override
    protected void deviceFoldedCallback(boolean folded) {
        super.deviceFoldedCallback(folded);
        if (!mIsFromOutside && mCount > 1) {
            finish();
        }
    }

    /**
     * Inverse of getPageIndex and getItemIndexInPage: page 2, slot 1 gives 9.
     */
    private int getPosition(int absolutePage, int relativePosition) {
        return absolutePage * ITEMS_PER_PAGE + relativePosition;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.effect_choose_activity_layout;
    }

    /**
     * Holds the activity weakly so a pending timeout does not keep it alive; messages for a
     * finished or collected activity are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivityReference;

        MyHandler(BaseActivity activity) {
            this.mActivityReference = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EffectChooseActivity activity = (EffectChooseActivity) mActivityReference.get();
            if (null == activity || activity.isFinishing()) {
                return;
            }

            // 超时处理
            if (msg.what == MSG_HIDE_LODING) {
                // The timeout means no usable list arrived in 10 s, so the selection may fall back
                // to a built-in style.
                activity.setCurrentSelectStyle();   // 延时回调做处理
            }
        }
    }

    /**
     * Only page selection matters: it moves the highlighted indicator dot.
     */
    private class PagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateIndicatorView(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Receives a built-in style's thumbnail bytes, decodes them and sets the tile bitmap;
     * undecodable data is dropped.
     */
    private class ThumbnailLoadListener implements ResourcesManager.TextureLoadListener {
        private int styleType;

        ThumbnailLoadListener(int type) {
            styleType = type;
        }

        @Override
        public void onTextureLoaded(PackageInfo.Texture texture, DataBuffer data) {
            int position = mFrameUtils.styleId2Position(styleType);
            Bitmap img = BitmapFactory.decodeByteArray(data.data(), data.offset(),
                    data.size());
            if (img == null) {
                return;
            }

            // Only built-in positions are written; style ids that resolve elsewhere are skipped.
            if (mFrameUtils.getTotalStyleNum() > position) {
                mPagerView.setItemThumbnailBitmap(getPageIndex(position),
                        getItemIndexInPage(position), img, "", 0, "");
            }
        }
    }
}
