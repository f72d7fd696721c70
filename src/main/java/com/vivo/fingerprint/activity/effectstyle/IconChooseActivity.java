/*
 * Lets the user pick a fingerprint icon animation style from a paged grid of thumbnails, four per
 * page, and applies it through DataManager. onCreate either hands off at once to
 * LockScreenIconChooseActivity when icon customization is supported, or builds the views, pager
 * pages, thumbnails and title. Thumbnails and previews load asynchronously through
 * ResourcesManager texture callbacks. A sticky "package_loaded" EventBus message reloads the
 * thumbnails and restarts the preview. Pressing Apply stores the selected style; if no fingerprint
 * is enrolled it opens enrollment, and onActivityResult stores the style again and finishes once
 * enrollment exists.
 */
package com.vivo.fingerprint.activity.effectstyle;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.vivo.fingerprint.BaseActivity;
import com.vivo.fingerprint.Dependency;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.home.HomeActivity;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.data.system.SystemSettingUtil;
import com.vivo.fingerprint.support.common.DataBuffer;
import com.vivo.fingerprint.support.plugin.effectview.FrameUtils;
import com.vivo.fingerprint.support.plugin.effectview.OnPageItemClickListener;
import com.vivo.fingerprint.support.plugin.effectview.PagerView;
import com.vivo.fingerprint.support.resourceloader.PackageInfo;
import com.vivo.fingerprint.support.resourceloader.ResourcesManager;
import com.vivo.fingerprint.support.widget.FooterView;
import com.vivo.fingerprint.support.widget.FrameAnimation;
import com.vivo.fingerprint.support.widget.ViewPager;
import com.vivo.fingerprint.util.DeviceRotateListener;
import com.vivo.fingerprint.util.DeviceRotateUtils;
import com.vivo.fingerprint.util.EventBusData;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.MultiDisplayUtils;
import com.vivo.fingerprint.util.ThemeUtils;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IconChooseActivity extends BaseActivity {
    /**
     * Grid capacity of one pager page; getPageIndex, getItemIndexInPage, getPosition,
     * getTotalPages and getLastPageItems all derive from it, so changing it re-flows every page.
     */
    private static final int ITEMS_PER_PAGE = 4;

    private static final String TAG = "IconChooseActivity";
    // The number of pages to keep left and right of the current page.
    private static final int VIEW_PAGERS_CACHED = 2;
    /**
     * Holds one inflated dot per page; updateIndicatorView addresses the dots by child index,
     * which equals the page index.
     */
    private LinearLayout mIndicatorView;
    protected ViewPager mViewPager;
    protected PagerView mPagerView;
    protected PagerView.ViewPagerAdapter mAdapter;
    protected FrameAnimation mAnimation;
    /**
     * Style id, not grid position, of the item being previewed; it can differ from the stored
     * style until Apply, and updateApplyBtnState compares the two.
     */
    private int mCurrentSelectStyle;
    /**
     * Total number of styles, read once in onCreate; it sets the page count and bounds the
     * positions ThumbnailLoadListener will fill.
     */
    private int mEffectNum;
    /**
     * Set only by initTitle from the launch intent; when true, the activity survives onPause and
     * fold events instead of finishing.
     */
    private boolean mIsFromOutside;
    private DataManager mDataManager;
    private FrameUtils mFrameUtils;
    private Context mContext;
    private RelativeLayout mAnimationLayout;
    /**
     * When true, onCreate redirects and returns before any setup, so onDestroy uses this flag to
     * skip unregistering a display listener that was never registered.
     */
    private boolean mIsSupportIconCustomize;
    private MultiDisplayUtils mMultiDisplayUtils;
    private ImageView mEffectImage;
    private Toast mToast;
    /**
     * Reset to true on every onResume and cleared only by startFingerprintSettings, so leaving for
     * enrollment does not finish this screen in onPause.
     */
    private boolean mNeedExitActivity = true;
    /**
     * Assigned in initThumbnail; setEffectImageBitmap dereferences it, so initThumbnail must have
     * run first, which the onCreate order ensures before onResume.
     */
    private ResourcesManager mResourcesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked first because, when supported, the whole screen is replaced and none of the
        // setup below should happen.
        mIsSupportIconCustomize = FeatureConfig.isSupportIconCustomize(this);
        if (mIsSupportIconCustomize) {
            Intent newIntent = new Intent(IconChooseActivity.this, LockScreenIconChooseActivity.class);
            Intent oldIntent = getIntent();
            // The origin extras are forwarded so the replacement screen can classify its caller
            // the same way initTitle does here.
            if (oldIntent != null) {
                try {
                    newIntent.putExtra("from_where", oldIntent.getStringExtra("from_where"));
                    newIntent.putExtra("come_from", oldIntent.getStringExtra("come_from"));
                } catch (Exception e) {
                    LogUtils.e(TAG, "getStringExtraErro:" + e.toString());
                }
            }
            startActivity(newIntent);
            // Returning right after finish leaves every view field null; no start or pause
            // callbacks follow, but onDestroy still runs, which is why it guards its cleanup.
            finish();
            return;
        }

        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The subscriber is sticky, so registering also delivers the latest posted sticky
            // message to onStickyEvent.
            EventBus.getDefault().register(this);
        }
        mContext = getApplicationContext();
        mDataManager = DataManager.getInstance(mContext);
        mFrameUtils = FrameUtils.getInstance(mContext);
        // Fixed for the lifetime of the activity; the pager page layout built below depends on
        // this count.
        mEffectNum = mFrameUtils.getTotalIconStyleNum();
        mMultiDisplayUtils = new MultiDisplayUtils(mContext);
        if (mPagerView == null) {
            mPagerView = new PagerView(this, this);
        }
        // Order matters: initView finds the views that initEffectImage and initPagerView use,
        // pages must exist before initThumbnail writes names and bitmaps into them, and initTitle
        // sets mIsFromOutside before any pause.
        initView();
        initEffectImage();
        initPagerView();
        initThumbnail();
        updateView(mMultiDisplayUtils.isPrimaryScreen());
        initTitle();
        // Paired with the unregister call in onDestroy; the listener re-lays out the preview on
        // each rotation change.
        DeviceRotateUtils.getInstance(IconChooseActivity.this).registerDisplayListener();
        DeviceRotateUtils.getInstance(IconChooseActivity.this).setRotationListener(new DeviceRotateListener() {
            @Override
            public void onRotation(int degree) {
                handleRotate(degree);
            }
        });
    }

    /**
     * Maps a Surface rotation to a landscape flag, where only ROTATION_90 and ROTATION_270 count
     * as landscape and 0, 180 or any other value keep portrait sizes. It then resizes the phone
     * frame and the animation view from dimension resources. It needs mAnimation to be set, so it
     * is first called at the end of initView.
     */
    private void handleRotate(int degree) {

        boolean isHorizontal = false;
        switch (degree) {
            case Surface.ROTATION_0:
                LogUtils.d(TAG, "Rotation_0");
                break;
            case Surface.ROTATION_90:
                LogUtils.d(TAG, "ROTATION_90");
                isHorizontal = true;
                break;
            case Surface.ROTATION_270:
                LogUtils.d(TAG, "ROTATION_270");
                isHorizontal = true;
                break;
            default:
                LogUtils.d(TAG, "Default Rotation!");
                break;
        }

        LogUtils.d(TAG, "isHorizontal: " + isHorizontal);
        // Looked up again on every call, so the field is always re-bound to the current view.
        mAnimationLayout = (RelativeLayout) findViewById(R.id.animation_layout);
        RelativeLayout.LayoutParams animationLayoutParams = (RelativeLayout.LayoutParams) mAnimationLayout.getLayoutParams();
        RelativeLayout.LayoutParams animationParams = (RelativeLayout.LayoutParams) mAnimation.getLayoutParams();
        if (isHorizontal) {
            // 横屏
            animationLayoutParams.width = (int) getResources().getDimension(R.dimen.animation_layout_width_horizontal);
            animationLayoutParams.height = (int) getResources().getDimension(R.dimen.animation_layout_height_horizontal);
            mAnimationLayout.setBackgroundResource(R.drawable.phone_background_horizontal);
            animationParams.width = (int) getResources().getDimension(R.dimen.frame_animation_width_rom13_horizontal);
            animationParams.height = (int) getResources().getDimension(R.dimen.frame_animation_height_rom13_horizontal);
        } else {
            // 竖屏
            animationLayoutParams.width = (int) getResources().getDimension(R.dimen.animation_layout_width_rom11_5);
            animationLayoutParams.height = (int) getResources().getDimension(R.dimen.animation_layout_height_rom11_5);
            mAnimationLayout.setBackgroundResource(R.drawable.phone_background_rom11_5);
            animationParams.width = (int) getResources().getDimension(R.dimen.frame_animation_width_rom13);
            animationParams.height = (int) getResources().getDimension(R.dimen.frame_animation_height_rom13);
        }
        mAnimationLayout.setLayoutParams(animationLayoutParams);
        mAnimation.setLayoutParams(animationParams);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Copies the configuration and replaces densityDpi with the display's initial density, so
        // dimensions resolve against the device's original density rather than any user
        // display-size change. If the window service call fails, the current density is kept.
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        try {
            config.densityDpi = WindowManagerGlobal.getWindowManagerService().getInitialDisplayDensity(newBase.getDisplayId());
        } catch (RemoteException e) {
            LogUtils.e(TAG, "Exception:" + e.getMessage());
        }
        super.attachBaseContext(newBase.createConfigurationContext(config));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-armed on every return, for example after coming back from enrollment, so a later
        // pause finishes the screen again.
        mNeedExitActivity = true;
        updateApplyBtnText();
        setFooterNextButtonSelected(true);
        // Stopping first restarts the preview from its first frame instead of stacking on a
        // running animation.
        stopAnimation();
        startAnimation(mCurrentSelectStyle);
        setEffectImageBitmap(mCurrentSelectStyle);
        // Runs last so that a disabled fingerprint feature overrides any enabled state set by
        // updateApplyBtnText just above.
        disableApplyBtnIfNeed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Seeking waits until the window is attached, after the adapter was set in onCreate, so
        // the pager can move to the stored style's page.
        seekToCurrentStylePage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAnimation();
        // Ends the screen when it was opened from inside the app and the pause is not caused by
        // launching enrollment.
        finishActivityIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mToast != null) {
            mToast.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            // Clears every sticky event on the default bus, not only this subscriber's, so
            // "package_loaded" is not replayed to later registrations.
            EventBus.getDefault().removeAllStickyEvents();
            EventBus.getDefault().unregister(this);
        }
        // Only the non-redirected path registered the display listener in onCreate.
        if (!mIsSupportIconCustomize) {
            DeviceRotateUtils.getInstance(IconChooseActivity.this).unregisterDisplayListener();
        }
    }

    private void finishActivityIfNeeded() {
        if (!mIsFromOutside && mNeedExitActivity) {
            finish();
        }
    }

    /**
     * Runs on the main thread, including when a stored sticky message is replayed at registration.
     * Only "package_loaded" acts: thumbnails are fetched again now that packages are available,
     * and the preview restarts. Null events and other messages are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(EventBusData.MessageEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        String message = messageEvent.getMessage();
        LogUtils.i(TAG, "handle EventBus event:" + message);
        if (TextUtils.equals("package_loaded", message)) {
            initThumbnail();
            // 包加载好后再开始播动画
            stopAnimation();
            startAnimation(mCurrentSelectStyle);
        }
    }

    @Override
    @Keep
    public void onMovedToDisplay(int displayId, Configuration config) {
        LogUtils.d(TAG, "onMovedToDisplay: " + displayId);
        // Display id 0 is the default display, which this code treats as the primary full-screen
        // layout.
        updateView(displayId == 0);
    }

    /**
     * On smart AOD screens a still image replaces the frame animation; startAnimation and
     * stopAnimation then do nothing, and setEffectImageBitmap fills the image.
     */
    private void initEffectImage() {
        if (FeatureConfig.isSmartAodScreen()) {
            mAnimation.setVisibility(View.GONE);
            mEffectImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds full pages and one shorter last page. With 10 styles there are 3 pages holding 4, 4
     * and 2 items; with 8 styles there are 2 pages of 4. With no styles the loop adds nothing.
     */
    private void initPagerView() {
        int pageCount = getTotalPages();
        for (int i = 0; i < pageCount; ++i) {
            if (i < pageCount - 1) {
                PagerView.Page page = mPagerView.getPage(i, ITEMS_PER_PAGE);
                mPagerView.addPage(page);
            } else {
                PagerView.Page page = mPagerView.getPage(i, getLastPageItems());
                mPagerView.addPage(page);
            }
        }

        mPagerView.setPageOnclickListener(new OnPageItemClickListener() {
            @Override
            public void onItemClick(int position, View view){
                LogUtils.d(TAG, "onItemClick: " + position);
            }

            @Override
            public void onPageItemClick(List<PagerView.Page> pageList, int pageIndex, int index, View view) {
                // Flattens the tapped cell, then maps it to a style id; for example, page 1 index
                // 2 gives position 6.
                mCurrentSelectStyle = mFrameUtils.position2IconStyleId(getPosition(pageIndex, index));
                // Enables Apply only if the new selection differs from the stored style.
                updateApplyBtnState();
                stopAnimation();
                startAnimation(mCurrentSelectStyle);
                setEffectImageBitmap(mCurrentSelectStyle);
                LogUtils.d(TAG, "onPageItemClick: " + pageIndex + ", " + index + ", style: " + mCurrentSelectStyle);
            }
        });

        mAdapter = new PagerView.ViewPagerAdapter(mPagerView);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(VIEW_PAGERS_CACHED);
        addIndicatorView();
        // Also stores a default style on first use and resets mCurrentSelectStyle to the stored
        // style before checking its item.
        updateCheckedState();
    }

    private void initView() {
        mIndicatorView = (LinearLayout) findViewById(R.id.dot_indicator);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mAnimation = (FrameAnimation) findViewById(R.id.effect_animator);
        mEffectImage = (ImageView) findViewById(R.id.effect_image);
        // Ultra-large sensor areas get a much smaller animation scale than other sensors.
        if (FingerprintInfo.isUltraBigAreaFpSensor(mContext)) {
            mAnimation.setScale(0.3f);
        } else {
            mAnimation.setScale(0.8f);
        }
        mViewPager.setOnPageChangeListener(new PagerChangeListener());
        setFooterViewVisibility(View.VISIBLE, FooterView.BUTTON_NEXT);
        setFooterNextButtonText(R.string.apply);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Applies the starting orientation layout now that mAnimation has been found.
        handleRotate(wm.getDefaultDisplay().getRotation());
    }

    @Override
    protected void onFooterNextButtonClick(View view) {
        mDataManager.setFingerIconStyle(IconChooseActivity.this, mCurrentSelectStyle);
        updateCheckedState();
        if (hasEnrollFps()) {
            updateApplyBtnState();
        } else {
            startFingerprintSettings();
        }
    }

    /**
     * Walks every grid position, maps it to a style and looks up that style's enter-animation
     * package. Positions whose package or thumbnail is missing keep their default item. Bitmaps
     * arrive later through ThumbnailLoadListener, keyed by style id. This can run again when
     * "package_loaded" arrives.
     */
    private void initThumbnail() {
        mResourcesManager = Dependency.getInstance().getResourcesManager();
        for (int i = 0; i < mEffectNum; ++i) {
            int effectStyle = mFrameUtils.position2IconStyleId(i);
            PackageInfo.Animation animationPinfo = (PackageInfo.Animation) mResourcesManager.getDrawable(
                    FrameUtils.transferEnterAnimationType(effectStyle));
            if (animationPinfo != null && animationPinfo.getThumbnail() != null) {
                mResourcesManager.loadTexture(animationPinfo.getThumbnail(), new ThumbnailLoadListener(effectStyle),
                        null, false);
                mPagerView.setItemName(getPageIndex(i), getItemIndexInPage(i),
                        mFrameUtils.getAnimationName(animationPinfo.getName()));
                mPagerView.setItemDownload(getPageIndex(i), getItemIndexInPage(i), 0);
                LogUtils.d(TAG, "i: " + i + ", page: " + getPageIndex(i) + ", index: " + getItemIndexInPage(i));
            }
        }
    }

    /**
     * A caller counts as outside when from_where is "settings" or "com.android.systemui", or
     * come_from is "globalsearch". With a null intent the flag keeps its false default. On ROM 13
     * and later only non-SystemUI outside callers get the effect title; on older versions any
     * outside caller gets the animation title.
     */
    private void initTitle() {
        Intent intentSrc = getIntent();
        String fromWhere = null;
        String comeFrom = null;
        boolean isFromSystemUI = false;
        if (intentSrc != null) {
            try {
                fromWhere = intentSrc.getStringExtra("from_where");
                comeFrom = intentSrc.getStringExtra("come_from");
            } catch (Exception e) {
                LogUtils.e(TAG, "getStringExtra:" + e.toString());
            }
            isFromSystemUI = "com.android.systemui".equals(fromWhere);
            if ("settings".equals(fromWhere)
                    || "globalsearch".equals(comeFrom)
                    || isFromSystemUI) {
                mIsFromOutside = true;
            } else {
                mIsFromOutside = false;
            }
        }
        if (FeatureConfig.isOverRom13()) {
            if (mIsFromOutside && !isFromSystemUI) {
                LogUtils.d(TAG, "come from: " + fromWhere + ", " + isFromSystemUI);
                setTitle(R.string.lock_screen_fp_icon_efftct_title);
            } else {
                setTitle(R.string.lock_screen_fp_icon_title);
            }
        } else {
            if (mIsFromOutside) {
                LogUtils.d(TAG, "come from: " + fromWhere + ", " + comeFrom);
                setTitle(R.string.finger_icon_animation_title);
            } else {
                setTitle(R.string.fp_icon_style);
            }
        }
    }

    /**
     * Shows the page holding the stored style; for example, position 5 maps to page 1.
     */
    private void seekToCurrentStylePage() {
        int position = mFrameUtils.iconStyleId2Position(
                mDataManager.getFingerIconStyle(IconChooseActivity.this));
        int pageIndex = getPageIndex(position);
        seekToPage(pageIndex);
    }

    /**
     * Only double-screen devices change layout; on other devices the inflated sizes stay
     * unchanged.
     */
    private void updateView(boolean isFullScreen) {
        if (FeatureConfig.isDoubliScreen()) {
            updateDoubleScreenView(isFullScreen);
        }

    }

    /**
     * Full screen uses the base dimensions and phone background, and otherwise the _multi
     * variants. Views are found by id on each call, so this works both from onCreate and from
     * onMovedToDisplay.
     */
    private void updateDoubleScreenView(boolean isFullScreen) {
        final RelativeLayout animationLayout = (RelativeLayout) findViewById(R.id.animation_layout);
        final ImageView animationImageView = (ImageView) findViewById(R.id.animation_image_view);
        final FrameAnimation frameAnimation = (FrameAnimation) findViewById(R.id.effect_animator);
        final RelativeLayout viewPagerLayout = (RelativeLayout) findViewById(R.id.viewpager_layout);
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.dot_indicator);
        RelativeLayout.LayoutParams animationLayoutParams = (RelativeLayout.LayoutParams) animationLayout.getLayoutParams();
        RelativeLayout.LayoutParams animationImageViewParams =
                (RelativeLayout.LayoutParams) animationImageView.getLayoutParams();
        RelativeLayout.LayoutParams frameAnimationParams =
                (RelativeLayout.LayoutParams) frameAnimation.getLayoutParams();

        RelativeLayout.LayoutParams viewPagerLayoutParams =
                (RelativeLayout.LayoutParams) viewPagerLayout.getLayoutParams();
        RelativeLayout.LayoutParams linearLayoutParams =
                (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();

        //根据不同屏幕修改图片以及布局尺寸
        if (isFullScreen) {
            animationLayoutParams.width = getResources().
                    getDimensionPixelSize(R.dimen.animation_layout_width);
            animationLayoutParams.height = getResources().
                    getDimensionPixelSize(R.dimen.animation_layout_height);
            animationLayoutParams.topMargin = getResources().
                    getDimensionPixelSize(R.dimen.animation_layout_top_margin);
            animationLayout.setBackgroundResource(R.drawable.phone_background);

            animationImageViewParams.topMargin = getResources().
                    getDimensionPixelSize(R.dimen.animation_image_view_margin_top);

            frameAnimationParams.width = getResources().
                    getDimensionPixelSize(R.dimen.frame_animation_width);
            frameAnimationParams.height = getResources().
                    getDimensionPixelSize(R.dimen.frame_animation_height);
            frameAnimationParams.bottomMargin = getResources().
                    getDimensionPixelSize(R.dimen.frame_animation_margin_bottom);

            viewPagerLayoutParams.topMargin = getResources().
                    getDimensionPixelSize(R.dimen.viewpager_margin_top);
            linearLayoutParams.topMargin = getResources().
                    getDimensionPixelSize(R.dimen.dot_indicator_margin_top);
        } else {
            animationLayoutParams.width = getResources().
                    getDimensionPixelSize(R.dimen.animation_layout_width_multi);
            animationLayoutParams.height = getResources().
                    getDimensionPixelSize(R.dimen.animation_layout_height_multi);
            animationLayoutParams.topMargin = getResources().
                    getDimensionPixelSize(R.dimen.animation_layout_top_margin_multi);
            animationLayout.setBackgroundResource(R.drawable.phone_background_multi_display);

            animationImageViewParams.topMargin = getResources().
                    getDimensionPixelSize(R.dimen.animation_image_view_margin_top_multi);

            frameAnimationParams.width = getResources().
                    getDimensionPixelSize(R.dimen.frame_animation_width_multi);
            frameAnimationParams.height = getResources().
                    getDimensionPixelSize(R.dimen.frame_animation_height_multi);
            frameAnimationParams.bottomMargin = getResources().
                    getDimensionPixelSize(R.dimen.frame_animation_margin_bottom_multi);

            viewPagerLayoutParams.topMargin = getResources().
                    getDimensionPixelSize(R.dimen.viewpager_margin_top_multi);
            linearLayoutParams.topMargin = getResources().
                    getDimensionPixelSize(R.dimen.dot_indicator_margin_top_multi);
        }
        animationLayout.setLayoutParams(animationLayoutParams);
        animationImageView.setLayoutParams(animationImageViewParams);
        frameAnimation.setLayoutParams(frameAnimationParams);
        viewPagerLayout.setLayoutParams(viewPagerLayoutParams);
        linearLayout.setLayoutParams(linearLayoutParams);
    }

    /**
     * Without enrolled fingerprints, and outside the overseas build, the label reads
     * apply-and-enroll and the enabled state is left untouched, so pressing it starts enrollment.
     * Otherwise the label reads apply and enablement follows the selection.
     */
    private void updateApplyBtnText() {
        if (!hasEnrollFps()) {
            if (!SystemSettingUtil.isOverseas()) {
                setFooterNextButtonText(R.string.apply_and_enroll_fp);
            } else {
                setFooterNextButtonText(R.string.apply);
                updateApplyBtnState();
            }
        } else {
            setFooterNextButtonText(R.string.apply);
            updateApplyBtnState();
        }
    }

    /**
     * Changes nothing when no fingerprint is enrolled or the feature is disabled. Otherwise Apply
     * is disabled while the selection equals the stored style.
     */
    private void updateApplyBtnState() {
        if (hasEnrollFps() && !FeatureConfig.isFingerprintDisabled(mContext)) {
            if (mDataManager.getFingerIconStyle(IconChooseActivity.this) == mCurrentSelectStyle) {
                setFooterNextButtonEnabled(false);
            } else {
                setFooterNextButtonEnabled(true);
            }
        }
    }

    private void disableApplyBtnIfNeed() {
        if (FeatureConfig.isFingerprintDisabled(mContext)) {
            setFooterNextButtonEnabled(false);
        }
    }

    /**
     * Any unapplied selection is discarded here in favour of the stored style, whose item is then
     * checked.
     */
    private void updateCheckedState() {
        setDefaultEnterAnimationFirstTime();
        mCurrentSelectStyle = mDataManager.getFingerIconStyle(IconChooseActivity.this);
        int position = mFrameUtils.iconStyleId2Position(mCurrentSelectStyle);
        mPagerView.setPageItemChecked(getPageIndex(position),
                getItemIndexInPage(position), true);
        LogUtils.d(TAG, "updateCheckedState position: " + position);
    }

    private void setDefaultEnterAnimationFirstTime() {
        mDataManager.setDefaultIconStyleFirstTime(IconChooseActivity.this);
    }

    private void startAnimation(int style) {
        if (mAnimation != null && !FeatureConfig.isSmartAodScreen()) {
            LogUtils.d(TAG, "startAnimation..");
            mAnimation.start(FrameUtils.transferEnterAnimationType(style));
        }
    }

    private void stopAnimation() {
        if (mAnimation != null && !FeatureConfig.isSmartAodScreen()) {
            LogUtils.d(TAG, "stopAnimation..");
            mAnimation.stop();
        }
    }

    /**
     * Only smart AOD screens use this; the style's thumbnail is loaded asynchronously into
     * mEffectImage by IconLoadListener.
     */
    private void setEffectImageBitmap(int style) {
        if (FeatureConfig.isSmartAodScreen()) {
            PackageInfo.Animation animationPinfo = (PackageInfo.Animation) mResourcesManager.getDrawable(
                    FrameUtils.transferEnterAnimationType(style));
            if (animationPinfo != null && animationPinfo.getThumbnail() != null) {
                mResourcesManager.loadTexture(animationPinfo.getThumbnail(),
                        new IconLoadListener(style), null, false);
            }
        }
    }

    /**
     * Decodes the loaded bytes straight into the still preview; styleId is only logged, and a
     * failed decode leaves the previous image.
     */
    private class IconLoadListener implements ResourcesManager.TextureLoadListener {
        private int styleId;

        IconLoadListener(int id) {
            this.styleId = id;
        }

        @Override
        public void onTextureLoaded(PackageInfo.Texture tex, DataBuffer data) {
            LogUtils.d(TAG, "onIconLoaded styleId: " + styleId);
            Bitmap bmp = BitmapFactory.decodeByteArray(data.data(), data.offset(), data.size());
            if (bmp != null) {
                mEffectImage.setImageBitmap(bmp);
            } else {
                LogUtils.e(TAG, "bmp is null");
            }
        }
    }

    /**
     * Maps the style back to its grid position and ignores positions at or beyond mEffectNum. On
     * ROM 12 or later update projects the bitmap is shrunk, and the original is recycled only when
     * a distinct scaled copy came back.
     */
    private class ThumbnailLoadListener implements ResourcesManager.TextureLoadListener {
        private int styleType;

        ThumbnailLoadListener(int styleType) {
            this.styleType = styleType;
        }

        @Override
        public void onTextureLoaded(PackageInfo.Texture tex, DataBuffer data) {
            int position = mFrameUtils.iconStyleId2Position(styleType);
            LogUtils.d(TAG, "onTextureLoaded styleId: " + styleType + ", position: " + position);
            if (mEffectNum > position) {
                Bitmap bmp = BitmapFactory.decodeByteArray(data.data(), data.offset(),
                        data.size());
                if (bmp != null && FeatureConfig.isOverRom12() && FeatureConfig.isOverArd11UpdateProject()) {
                    Bitmap tempBmp = resizeBitmap(bmp);
                    if (tempBmp != bmp) { // 缩小后得到新的bmp，回收原图
                        bmp.recycle();
                        mPagerView.setItemThumbnailBitmap(getPageIndex(position),
                                getItemIndexInPage(position), tempBmp, "", 0, "");
                        return;
                    }
                }
                mPagerView.setItemThumbnailBitmap(getPageIndex(position),
                        getItemIndexInPage(position), bmp, "", 0, "");
            }
        }
    }

    /**
     * Scales both sides to 70 percent with filtering; for example, 200x100 becomes 140x70.
     */
    private Bitmap resizeBitmap(Bitmap resBitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.7f, 0.7f);
        return Bitmap.createBitmap(resBitmap, 0, 0, resBitmap.getWidth(),
                resBitmap.getHeight(), matrix, true);
    }

    /**
     * Integer division; for example, positions 8 to 11 are all on page 2.
     */
    private int getPageIndex(int position) {
        return position / ITEMS_PER_PAGE;
    }

    /**
     * For non-negative positions this equals position modulo 4; for example, position 9 gives 9 -
     * 8 = 1.
     */
    private int getItemIndexInPage(int position) {
        int pageIndex = getPageIndex(position);
        return (position - pageIndex * ITEMS_PER_PAGE) % ITEMS_PER_PAGE;
    }

    /**
     * Ceiling division; 10 styles give 3 pages and 8 styles give 2.
     */
    private int getTotalPages() {
        int totalPages;
        if (mEffectNum % ITEMS_PER_PAGE == 0) {
            totalPages = mEffectNum / ITEMS_PER_PAGE;
        } else {
            totalPages = mEffectNum / ITEMS_PER_PAGE + 1;
        }
        return totalPages;
    }

    /**
     * A count that divides evenly leaves a full last page; for example, 8 gives 4 while 10 gives
     * 2.
     */
    private int getLastPageItems() {
        int lastPageItems;
        if (mEffectNum % ITEMS_PER_PAGE == 0) {
            lastPageItems = ITEMS_PER_PAGE;
        } else {
            lastPageItems = mEffectNum % ITEMS_PER_PAGE;
        }
        return lastPageItems;
    }


    /**
     * Clears the exit flag first so the onPause this launch causes keeps the screen alive. With a
     * keyguard set, the security-verification action is started; otherwise HomeActivity opens with
     * source_app 4. Both use request code 2.
     */
    private void startFingerprintSettings() {
        mNeedExitActivity = false;
        if (mDataManager.isSetKeyguard()) {
            Intent tempIntent = new Intent();
            tempIntent.setAction("android.intent.vivo.VivoTempSecurity");
            startActivityForResult(tempIntent, 2);
        } else {
            Intent intent = new Intent(IconChooseActivity.this, HomeActivity.class);
            intent.putExtra("source_app", 4);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hasEnrollFps()) {
            mDataManager.setFingerIconStyle(IconChooseActivity.this, mCurrentSelectStyle);
            finish();
        }
    }

    /**
     * Either main or children fingerprints count as enrolled.
     */
    private boolean hasEnrollFps() {
        FingerprintManagerWrapper mFpManagerWrapper =
                FingerprintManagerWrapper.getInstance(mContext);
        return mFpManagerWrapper.hasEnrolledFingerprints()
                || mFpManagerWrapper.hasEnrolledChildrenFingerprints();
    }

    /**
     * Despite its name, the argument is a page index; out-of-range values are ignored.
     */
    protected void seekToPage(int position) {
        if (position >= 0 && position < mPagerView.getSize()) {
            mViewPager.setCurrentItem(position);
            updateIndicatorView(position);
        }
    }

    private class PagerChangeListener implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            updateIndicatorView(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Dots are only inflated for two or more pages; with fewer, getChildAt returns null and the
     * null check skips them.
     */
    private void updateIndicatorView(int position) {
        for (int i = 0; i < mPagerView.getSize(); ++i) {
            View dot = mIndicatorView.getChildAt(i);
            if (dot != null) {
                View dotView = dot.findViewById(R.id.dot);
                dotView.setBackgroundResource(i == position ? R.drawable.dot_select : R.drawable.dot_unselect);
            }
        }
    }

    /**
     * The indicator is hidden for zero or one page; otherwise dots are rebuilt from scratch.
     * Forcing LTR keeps dot order matching page order in right-to-left locales.
     */
    protected void addIndicatorView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (mPagerView.getSize() <= 1) {
            mIndicatorView.setVisibility(View.GONE);
        } else {
            mIndicatorView.removeAllViews();
            for (int i = 0; i < mPagerView.getSize(); ++i) {
                View view = inflater.inflate(R.layout.dot_view, null);
                ThemeUtils.setNightMode(mContext, view, 0);
                mIndicatorView.addView(view, i);
            }
        }
        mIndicatorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    protected void deviceFoldedCallback(boolean isFolded) {
        super.deviceFoldedCallback(isFolded);
        // Closes the screen on fold changes only when it was opened from inside the app and the
        // inherited mCount is above 1.
        if (!mIsFromOutside && mCount > 1) {
            finish();
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.choose_activity_layout;
    }

    /**
     * Inverse of getPageIndex and getItemIndexInPage; for example, page 2 index 1 gives 2 * 4 + 1
     * = 9.
     */
    private int getPosition(int page, int index) {
        return page * ITEMS_PER_PAGE + index;
    }

}
