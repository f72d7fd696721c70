/*
 * Lets the user pick the lock-screen fingerprint icon style and its single color or color pair,
 * and, on large-area sensors, the icons of up to two quick-start apps, showing each choice live in
 * an inflated keyguard preview before anything is saved. onCreate loads state from DataManager
 * into the m* fields, the adapter and editor listeners change it in memory only, and the apply
 * button writes it back; when no fingerprint is enrolled, the same button leads to enrollment
 * instead. Style, color and quick-start drawing all resolve a drawable by name, tint it SRC_ATOP
 * and scale it with PicUtil, so mFpStyleType, mCurrentStyle, mCurrentColor and mDoubleColor must
 * stay consistent across updateFpIconPreview, updateViewColor and the adapters. Custom text icons
 * are stored as one comma-separated string, and foldable screens get their own dp offsets on
 * creation, fold changes and configuration changes.
 */
package com.vivo.fingerprint.activity.effectstyle;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.fingerprint.BaseActivity;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.home.HomeActivity;
import com.vivo.fingerprint.activity.quickstart.QuickStartActivity;
import com.vivo.fingerprint.activity.quickstart.ReceiveNameBean;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.data.QuickStartUtils;
import com.vivo.fingerprint.data.bean.ColorBean;
import com.vivo.fingerprint.data.bean.ColorResourceBean;
import com.vivo.fingerprint.data.bean.QuickStartAppBean;
import com.vivo.fingerprint.data.bean.StyleBean;
import com.vivo.fingerprint.data.bean.StyleResourceBean;
import com.vivo.fingerprint.data.contentresolver.ResolverHelper;
import com.vivo.fingerprint.data.datareprot.UltraDataReport;
import com.vivo.fingerprint.helper.PackageHelper;
import com.vivo.fingerprint.support.plugin.effectview.BubbleShade;
import com.vivo.fingerprint.support.plugin.effectview.BubbleView;
import com.vivo.fingerprint.support.plugin.keyguardicon.EditAnimatorController;
import com.vivo.fingerprint.support.plugin.keyguardicon.EffectEditText;
import com.vivo.fingerprint.support.plugin.keyguardicon.FpIconColorAdapter;
import com.vivo.fingerprint.support.plugin.keyguardicon.FpIconStyleAdapter;
import com.vivo.fingerprint.support.plugin.keyguardicon.FpQuickStartApp1Adapter;
import com.vivo.fingerprint.support.plugin.keyguardicon.FpQuickStartApp2Adapter;
import com.vivo.fingerprint.support.widget.FooterView;
import com.vivo.fingerprint.support.widget.toastview.ToastUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.DensityUtils;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.util.FoldDisplayUtils;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.PicUtil;
import com.vivo.fingerprint.util.ThemeUtils;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.vanimation.VAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LockScreenIconChooseActivity extends BaseActivity {
    private static final String TAG = "LockScreenIconChooseActivity";
    /**
     * Upper bound on stored custom icons; addEditFpIcon refuses to open the editor once the parsed
     * comma list holds this many entries.
     */
    private static final int MAX_ICON_NUMS = 5;
    /**
     * Fallback style name used when nothing is stored, when the stored style is empty, and when
     * the saved custom style is deleted outside the nested custom-icon variant.
     */
    private static final String DEFAULT_ICON_STYLE = "ic_fingerprint_icon_circle";
    private RecyclerView mFpStyleRecyclerView;
    private RecyclerView mFpColorContainer;
    private RelativeLayout mFpQuickStartSetting;
    private RelativeLayout mFpQuickStartApp1RL;
    private RelativeLayout mFpQuickStartApp2RL;
    private BubbleShade mEditViewLayout;
    private ScrollView mScrollView;
    private FpIconStyleAdapter mFpIconStyleAdapter;
    private FpIconColorAdapter mFpIconColorAdapter;
    private EffectEditText mEditText;
    private TextView mEditCancel;
    private TextView mEditDone;
    private ImageView mPreviewLockScreen;

    private DataManager mDataManager;
    private RelativeLayout mKeyGuardPreview;
    /**
     * Child count of the preview layout as inflated from XML, captured on the first
     * initLockPreview; -1 until then. Later calls remove only the views beyond this count before
     * inflating a fresh preview on top.
     */
    private int mPreviewBaseChildCount = -1;
    private RelativeLayout mFingerprintPreview;
    private RelativeLayout mShortCutLayout;
    private ImageView mPreviewFingerprintIcon;
    private ImageView mPreviewQuickStartApp1;
    private ImageView mPreviewQuickStartApp2;
    private RelativeLayout mQuickStartAppContainer;
    private ImageView mKeyguardShortcutApp1;
    private ImageView mKeyguardShortcutApp2;
    private ImageView mKeyguardKitTool;

    /**
     * Icon family of the current pick: 1 custom text icon, 2 built-in single-color style, 3
     * double-color style, 4 number/letter glyph. It selects the drawing path, which color list is
     * shown and which fields the apply button persists.
     */
    private int mFpStyleType;
    /**
     * Quick-start layout style read from DataManager in initLockPreview; values 0 to 4 pick the
     * fixed offsets in updateQuickStartLayout and the half-circle variant in
     * QuickStartUtils.getRealResName.
     */
    private int mQuickStartStyle;
    /**
     * Name of the selected icon: a built-in drawable name, a number/letter table key, or the text
     * the user typed for a custom icon.
     */
    private String mCurrentStyle;

    /**
     * Both re-read on every initLockPreview; they gate the quick-start UI and are passed to the
     * QuickStartUtils size and bitmap helpers, so sizes follow the latest refresh.
     */
    private boolean mIsBigAreaFingerprint;
    private boolean mIsQuickStartSwitchOpen;

    /**
     * Ids, keys 1 to 7 of mQuickStartClickedData, of the apps in the first two provider rows; they
     * stay 0 until updateQuickStartView reads rows, and 0 has no list in the map.
     */
    private int mFirstQuickStartApp;
    private int mSecondQuickStartApp;

    private InputMethodManager mInputMethodManager;

    private TextView mQuickStartApp1Name;
    private TextView mQuickStartApp2Name;
    private RecyclerView mQuickStartApp1Container;
    private RecyclerView mQuickStartApp2Container;

    private PackageHelper mPackageHelper;
    private FpQuickStartApp1Adapter mQuickStartApp1Adapter;
    private FpQuickStartApp2Adapter mQuickStartApp2Adapter;
    /**
     * Passed unchanged to the QuickStartUtils size and bitmap helpers together with the sensor and
     * switch flags.
     */
    private int mBigAreaFpIconSize;
    /**
     * True when opened from settings, system UI or global search; such instances are not finished
     * on pause, and deviceFoldedCallback relays their apply button instead of finishing.
     */
    private boolean mIsFromOutside;
    private ThemeIconManager mThemeIconManager;
    private PopupWindow mPopupWindow;
    /**
     * Delete bubble for custom icons, built lazily in showPopupMenu and nulled by
     * dismissIconBubble, so the next long press after a dismiss builds a new one.
     */
    private BubbleView mBubbleView;
    /**
     * Easing for the anchor alpha animation that runs when the delete bubble closes.
     */
    private PathInterpolator mBlackPointAlphaPathInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    /**
     * Created by the field initializer while the activity is constructed on the main thread, so
     * posted runnables run on the main looper; emptied and nulled in onDestroy.
     */
    private Handler mDelayHandler = new Handler();

    /**
     * Quick-start app id to its option beans: isApplied marks the stored choice and isChecked the
     * current on-screen pick. initData fills it once; constructQuickStartAppList,
     * getQuickStartAppStyle and saveQuickStartInfo change the beans in place.
     */
    private HashMap<Integer, ArrayList<QuickStartAppBean>> mQuickStartClickedData = new HashMap<>();
    private Button mApplyButton;
    private FrameLayout mFlApplyButton;

    /**
     * Single-color choice as an ARGB int, or -1 meaning follow the stored wallpaper color; a
     * stored 0 is normalized away in initViewStatus.
     */
    private int mCurrentColor = -1;
    /**
     * Key into Constants.FP_ICON_DOUBLE_COLOR_SET used only by double-color styles; a stored 0 or
     * -1 is replaced with a default key in initViewStatus.
     */
    private int mDoubleColor = -1;
    /**
     * Cleared just before a child activity is started so onPause does not finish this screen;
     * nothing in this class sets it back to true, so later pauses do not finish it either.
     */
    private boolean mNeedExitActivity = true;
    /**
     * Caller code sent with the apply report: 1 settings, 2 system UI, 4 global search, and 3 when
     * none of these matched.
     */
    private int mCallerFrom = 3;

    /**
     * Set by updateQuickStartView when a slot now shows an app id that was in neither slot before;
     * constructQuickStartAppList then restores the stored choice for that slot and clears both
     * flags.
     */
    private boolean mFirstAppChanged = false;
    private boolean mSecondAppChanged = false;

    @Override
    protected int getContentLayout() {
        // Layout id handed to BaseActivity, which inflates it during super.onCreate.
        return R.layout.activity_lock_screen_icon_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate inflates the content so the window lays out behind the system
        // bars from the start and receives the insets that setEditAnimationIfNecessary listens to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
        }
        super.onCreate(savedInstanceState);
        // initData must come before initView, because initView reaches constructQuickStartAppList,
        // which reads mQuickStartClickedData. Listeners come after initView because they are set
        // on the adapters it creates, and the title needs the intent extras only.
        initData();
        initView();
        setOnClickListener();
        initTitleAndFooter();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Works on a copy of the configuration so the incoming context's own configuration is not
        // changed.
        Resources resources = newBase.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = new Configuration(resources.getConfiguration());
        LogUtils.v(TAG, "attachBaseContext: currentDensityDp: " + configuration.densityDpi +" widthPixels: " + displayMetrics.widthPixels + " deviceDefault: " + DisplayMetrics.DENSITY_DEVICE_STABLE);
        // -1 means no default display density is available and the context is used as given.
        // Otherwise the context is rebuilt with that density, so this screen ignores a changed
        // display size; for example default 440 and current 480 give a copy with densityDpi 440.
        int densityDpi = DensityUtils.getDefaultDisplayDensity(0);
        if (densityDpi != -1 && displayMetrics.densityDpi != densityDpi) {
            configuration.densityDpi = densityDpi;
            newBase = newBase.createConfigurationContext(configuration);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(TAG,"onResume");
        // Rebuilds the preview with isInit false, so stored quick-start choices are re-selected
        // only for slots whose app changed while another screen was in front; see
        // constructQuickStartAppList.
        initLockPreview(false);
        updateQuickStartView(false);
        // Enrollment can change while another activity is in front, so the button text is chosen
        // again on every resume.
        setFooterNextButtonText(hasEnrollFps() ? R.string.apply : R.string.apply_and_enroll_fp);
    }

    private void initView() {
        mFpStyleRecyclerView = findViewById(R.id.fp_style_container);
        mFpColorContainer = findViewById(R.id.fp_color_container);
        mFpQuickStartSetting = findViewById(R.id.fingerprint_quick_start_layout);
        mFpQuickStartApp1RL = findViewById(R.id.fingerprint_quick_start_app1_layout);
        mFpQuickStartApp2RL = findViewById(R.id.fingerprint_quick_start_app2_layout);
        mEditViewLayout = findViewById(R.id.edit_layout);
        mEditText = findViewById(R.id.fp_icon_style_edit_view);
        mScrollView = findViewById(R.id.scrollView);
        mEditCancel = findViewById(R.id.btn_edit_cancel);
        mEditDone = findViewById(R.id.btn_edit_done);
        mPreviewLockScreen = findViewById(R.id.lock_screen_image);
        // DataManager is obtained here, before initViewStatus reads the stored icon values from
        // it.
        mDataManager = DataManager.getInstance(this);
        mQuickStartApp1Name = findViewById(R.id.fingerprint_quick_start_app1);
        mQuickStartApp1Container = findViewById(R.id.fp_quick_start_app1_container);
        mQuickStartApp2Name = findViewById(R.id.fingerprint_quick_start_app2);
        mQuickStartApp2Container = findViewById(R.id.fp_quick_start_app2_container);
        mKeyGuardPreview = findViewById(R.id.preview_layout);
        mApplyButton = findViewById(R.id.apply_button);
        mFlApplyButton = findViewById(R.id.fl_apply_button);
        mScrollView = findViewById(R.id.scrollView);
        mPackageHelper = PackageHelper.getInstance(this);
        // The product and fold layout offsets are applied only when FeatureConfig.isOverRom13()
        // holds.
        if (FeatureConfig.isOverRom13()){
            initContentLocation();
        }

        // initViewStatus already ends with updateView, so the preview and adapters are built twice
        // during onCreate, and the second build replaces the adapters from the first.
        initViewStatus();

        setFooterNextButtonText(hasEnrollFps() ? R.string.apply : R.string.apply_and_enroll_fp);
        updateView();
    }

    private void initViewStatus() {
        // Loads the four stored icon values and replaces empty or sentinel ones with defaults,
        // writing each default back so later reads and the apply comparison agree.
        mCurrentColor = mDataManager.getFpIconColor(this);
        mDoubleColor = mDataManager.getFpIconDoubleColor(this);
        mCurrentStyle = mDataManager.getFpIconStyle(this);
        mFpStyleType = mDataManager.getFpIconStyleType(this);
        LogUtils.i(TAG, "mCurrentColor : " + mCurrentColor + ", mDoubleColor : " + mDoubleColor + ", mCurrentStyle : " + mCurrentStyle
            + ", mFpStyleType : " + mFpStyleType);
        // Defaults depend on two FeatureConfig custom-icon checks. Under the nested one, an unset
        // pair or empty style forces the diagonal square double-color style, type 3, with its own
        // default pair, all saved.
        if (FeatureConfig.isIQOOCustomIcon()) {
            LogUtils.i(TAG, "IQOOCustomIcon");
            if (FeatureConfig.isBMWCustomIcon()) {
                LogUtils.i(TAG, "BMWCustomIcon");
                if (mDoubleColor == 0 || mDoubleColor == -1 || TextUtils.isEmpty(mCurrentStyle)) {
                    mDoubleColor = Constants.BMW_CUSTOM_DEFAULT_COLOR;
                    mDataManager.setFpIconDoubleColor(this, mDoubleColor);
                    mCurrentStyle = "ic_fingerprint_icon_square_diagonal";
                    mDataManager.setFpIconStyle(this, mCurrentStyle);
                    mFpStyleType = 3;
                    mDataManager.setFpIconStyleType(this, mFpStyleType);
                }
                // A stored single color of 0 is treated as unset and becomes -1, the
                // follow-the-wallpaper value.
                if (mCurrentColor == 0) {
                    mCurrentColor = -1;
                    mDataManager.setFpIconColor(this, mCurrentColor);
                }
            } else {
                LogUtils.i(TAG, "NOT isBMWCustomIcon");
                if (mDoubleColor == 0 || mDoubleColor == -1) {
                    mDoubleColor = Constants.DOUBLE_DEFAULT_COLOR;
                    mDataManager.setFpIconDoubleColor(this, mDoubleColor);
                }

                // Only when no style was stored does the default circle style also get a fixed
                // default color instead of following the wallpaper.
                if (TextUtils.isEmpty(mCurrentStyle)) {
                    mCurrentStyle = DEFAULT_ICON_STYLE;
                    mFpStyleType = 2;
                    mDataManager.setFpIconStyle(this, mCurrentStyle);
                    if (mCurrentColor == -1 || mCurrentColor == 0) {
                        mCurrentColor = Constants.IQOO_DEFAULT_COLOR;
                        mDataManager.setFpIconColor(this, mCurrentColor);
                    }
                }
            }
        } else {
            LogUtils.i(TAG, "NOT isIQOOCustomIcon");
            if (mDoubleColor == 0 || mDoubleColor == -1) {
                mDoubleColor = Constants.DOUBLE_DEFAULT_COLOR;
                mDataManager.setFpIconDoubleColor(this, mDoubleColor);
            }
            if (mCurrentColor == 0) {
                mCurrentColor = -1;
                mDataManager.setFpIconColor(this, mCurrentColor);
            }
            if (TextUtils.isEmpty(mCurrentStyle)) {
                mCurrentStyle = DEFAULT_ICON_STYLE;
                mFpStyleType = 2;
                mDataManager.setFpIconStyle(this, mCurrentStyle);
            }
        }
        // The type is taken from storage at this point, so the in-memory type assignments above
        // count only where they were also saved.
        mFpStyleType = mDataManager.getFpIconStyleType(this);
        // The base footer's next button is hidden; this screen uses its own mApplyButton, which
        // setFooterNextButtonEnabled and setFooterNextButtonText drive.
        setFooterViewVisibility(View.GONE, FooterView.BUTTON_NEXT);

        // Builds the outlined, transparent apply button background. The corner radius is the
        // theme's system fillet when its level is 0, otherwise the apply button radius dimension.
        if (FeatureConfig.isOverRom13()) {
            mThemeIconManager = ThemeIconManager.getInstance();
            if (mThemeIconManager != null) {
                int systemFilletLevel = mThemeIconManager.getSystemFilletLevel();
                int fillet = mThemeIconManager.getSystemFillet();
                int cornerSize = getResources().getDimensionPixelSize(R.dimen.apply_button_radius_size);
                if (systemFilletLevel != 0) {
                    fillet = cornerSize;
                }
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(fillet);
                gradientDrawable.setColor(getResources().getColor(R.color.transparent));
                gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.apply_button_stroke_size),
                        getResources().getColor(R.color.keyguard_icon_button_text_color));
                mApplyButton.setBackground(gradientDrawable);
            }
        }

        // With fingerprints enrolled nothing has changed yet, so apply starts disabled; without
        // them setFooterNextButtonEnabled keeps it enabled so enrollment can be reached.
        setFooterNextButtonEnabled(!hasEnrollFps());
        setFooterNextButtonText(hasEnrollFps() ? R.string.apply : R.string.apply_and_enroll_fp);
        updateView();
    }

    private void updateView() {
        // Order matters: initLockPreview ends in updateFpIconPreview, which pushes data into the
        // style and color adapters, so both must exist first. Each call creates new adapters, so
        // any listener attached to earlier ones is lost.
        updateFpIconStyleView();
        updateFpIconColor();
        initLockPreview(true);
        // isInit true makes constructQuickStartAppList check the stored option of each slot.
        updateQuickStartView(true);
    }

    private void updateFpIconStyleView() {
        // A new horizontal layout manager and adapter on every call; the click listener is
        // attached later by setFpIconStyleListener.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFpStyleRecyclerView.setLayoutManager(linearLayoutManager);
        mFpIconStyleAdapter = new FpIconStyleAdapter();
        // The adapter receives a resolved tint: -1 is replaced by the wallpaper color so items are
        // drawn in a real color. The second argument is how many custom icons follow the add
        // entry.
        mFpIconStyleAdapter.setData(constructIconList(), updateFpIconStyleData().size(), mCurrentColor == -1 ? getWallpaperColor() : mCurrentColor, mDoubleColor, mCurrentStyle);
        mFpStyleRecyclerView.setAdapter(mFpIconStyleAdapter);
    }

    private ArrayList<String> updateFpIconStyleData() {
        // Parses the stored comma-separated custom icons, trimming each piece and skipping empty
        // ones. Example: "A, ,B," yields [A, B]; null or empty storage yields an empty list. A new
        // list is returned on each call, so callers may change it freely.
        String iconSet = mDataManager.getCustomizeFpIcon(this);
        ArrayList<String> customIconList = new ArrayList<>();
        if (!TextUtils.isEmpty(iconSet)) {
            String[] resultString = iconSet.split(",");
            for (int i = 0; i < resultString.length; i++) {
                String trim = resultString[i].trim();
                if (!TextUtils.isEmpty(trim)) {
                    customIconList.add(trim);
                }
            }
        }
        return customIconList;
    }

    private void updateFpIconColor() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFpColorContainer.setLayoutManager(linearLayoutManager);
        mFpIconColorAdapter = new FpIconColorAdapter();
        // Double-color styles, type 3, get the pair options checked by mDoubleColor; every other
        // type gets the single colors with the wallpaper entry first, checked by mCurrentColor.
        if (mFpStyleType != 3) {
            mFpIconColorAdapter.setData(constructColorList(mCurrentColor, 1), 1);
        } else {
            mFpIconColorAdapter.setData(constructColorList(mDoubleColor, 2), 2);
        }
        mFpColorContainer.setAdapter(mFpIconColorAdapter);
    }

    private void initData() {
        // Keys 1 to 7 are the quick-start app ids also used by convertSaveQuickStart and
        // getDefaultIcon; each getter also saves its default style when none is stored.
        mQuickStartClickedData.put(1, getWechatScanList());
        mQuickStartClickedData.put(2, getWechatPaycodeList());
        mQuickStartClickedData.put(3, getWechatRideCodeList());
        mQuickStartClickedData.put(4, getAlipayScanList());
        mQuickStartClickedData.put(5, getAlipayPayCodeList());
        mQuickStartClickedData.put(6, getAlipayRideCode());
        mQuickStartClickedData.put(7, getHealthCodeList());
    }

    /**
     * 获取微信扫一扫icon库.
     * @return ArrayList<QuickStartAppBean>
     */
    private ArrayList<QuickStartAppBean> getWechatScanList() {
        // A missing stored style is replaced with this app's default and saved, so
        // getQuickStartBeanList always gets a non-null current style to mark.
        String style = DataManager.getInstance(this).getFpWechatScanStyle(this);
        if (TextUtils.isEmpty(style)) {
            style = "ic_fingeprint_icon_wechat_scan";
            DataManager.getInstance(this).setFpWechatScanStyle(this, style);
        }
        return getQuickStartBeanList(style, Constants.FP_ICON_WECAHT_SCAN_OPTIONS);
    }

    /**
     * 获取微信付款码icon库.
     * @return ArrayList<QuickStartAppBean>
     */
    private ArrayList<QuickStartAppBean> getWechatPaycodeList() {
        String style = DataManager.getInstance(this).getFpWechatPayCodeStyle(this);
        if (TextUtils.isEmpty(style)) {
            style = "ic_fingerprint_icon_wechat_pay_code";
            DataManager.getInstance(this).setFpWechatPayCodeStyle(this, style);
        }
        return getQuickStartBeanList(style, Constants.FP_ICON_WECAHT_PAY_CODE_OPTIONS);
    }

    /**
     * 获取微信乘车码icon库.
     * @return ArrayList<QuickStartAppBean>
     */
    private ArrayList<QuickStartAppBean> getWechatRideCodeList() {
        String style = DataManager.getInstance(this).getFpWechatRideCodeStyle(this);
        if (TextUtils.isEmpty(style)) {
            style = "ic_fingerprint_icon_wechat_ride_code";
            DataManager.getInstance(this).setFpWechatRideCodeStyle(this, style);
        }
        return getQuickStartBeanList(style, Constants.FP_ICON_WECAHT_RIDE_CODE_OPTIONS);
    }

    /**
     * 获取支付宝扫一扫icon库.
     * @return ArrayList<QuickStartAppBean>
     */
    private ArrayList<QuickStartAppBean> getAlipayScanList() {
        String style = DataManager.getInstance(this).getFpAlipayScanStyle(this);
        if (TextUtils.isEmpty(style)) {
            style = "ic_fingerprint_icon_alipay_scan";
            DataManager.getInstance(this).setFpAlipayScanStyle(this, style);
        }
        return getQuickStartBeanList(style, Constants.FP_ICON_ALIPAY_SCAN_OPTIONS);
    }

    /**
     * 获取支付宝付款码icon库.
     * @return ArrayList<QuickStartAppBean>
     */
    private ArrayList<QuickStartAppBean> getAlipayPayCodeList() {
        String style = DataManager.getInstance(this).getFpAlipayPayCodeStyle(this);
        if (TextUtils.isEmpty(style)) {
            style = "ic_fingerprint_icon_alipay_pay_code";
            DataManager.getInstance(this).setFpAlipayPayCodeStyle(this, style);
        }
        return getQuickStartBeanList(style, Constants.FP_ICON_ALIPAY_PAY_CODE_OPTIONS);
    }

    /**
     * 获取支付宝乘车码icon库.
     * @return ArrayList<QuickStartAppBean>
     */
    private ArrayList<QuickStartAppBean> getAlipayRideCode() {
        String style = DataManager.getInstance(this).getFpAlipayRideCodeStyle(this);
        if (TextUtils.isEmpty(style)) {
            style = "ic_fingerprint_icon_alipay_ride_code";
            DataManager.getInstance(this).setFpAlipayRideCodeStyle(this, style);
        }
        return getQuickStartBeanList(style, Constants.FP_ICON_ALIPAY_RIDE_CODE_OPTIONS);
    }

    /**
     * 获取健康码icon库.
     * @return ArrayList<QuickStartAppBean>
     */
    private ArrayList<QuickStartAppBean> getHealthCodeList() {
        // Same default-then-build pattern as the other six getters; this default must match
        // getDefaultIcon for key 7.
        String style = DataManager.getInstance(this).getHealthCodeStyle(this);
        if (TextUtils.isEmpty(style)) {
            style = "ic_fingerprint_icon_health_code";
            DataManager.getInstance(this).setHealthCodeStyle(this, style);
        }
        return getQuickStartBeanList(style, Constants.FP_ICON_HEALTH_CODE_OPTIONS);
    }

    /**
     * Builds one bean per option in array order and marks applied only the ones equal to
     * currentStyle. Example: options [x, y, z] with current y give x, y applied, z. A current
     * style missing from the options leaves none applied, and getQuickStartAppStyle then falls
     * back to getDefaultIcon.
     */
    private ArrayList<QuickStartAppBean> getQuickStartBeanList(String currentStyle, String[] fpIconOptions) {
        ArrayList<QuickStartAppBean> Styles = new ArrayList<>();
        for (int i = 0; i < fpIconOptions.length; i++) {
            QuickStartAppBean app = new QuickStartAppBean(fpIconOptions[i]);
            if (currentStyle.equals(fpIconOptions[i])) {
                app.setIsApplied(true);
            }
            Styles.add(app);
        }
        return Styles;
    }

    private void setOnClickListener() {
        // Each setter attaches to adapters or views created by initView, so this runs after it and
        // after the last updateView.
        setFpIconStyleListener();
        setIconColorListener();
        setApplyButtonListener();
        setQuickStartSettingListener();
        setEditLayoutListener();
    }

    private void setFpIconStyleListener() {
        mFpIconStyleAdapter.setListener(new FpIconStyleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int style, String selectIconStyle) {
                LogUtils.i(TAG, "position : " + position + ", type : " + style + ", icon : " + selectIconStyle);
                // Position 0 is the add entry that constructIconList always puts first; it opens
                // the text editor instead of selecting a style, and the list is refreshed from the
                // current state.
                if (position == 0) {
                    addEditFpIcon();
                    mFpIconStyleAdapter.setData(constructIconList(), updateFpIconStyleData().size(), mCurrentColor == -1 ? getWallpaperColor() : mCurrentColor, mDoubleColor, mCurrentStyle);
                    mFpIconStyleAdapter.notifyDataSetChanged();
                } else {
                    // The pick is kept in memory only; updateFpIconPreview redraws it and the
                    // apply button state is compared against storage again.
                    mCurrentStyle = selectIconStyle;
                    updateFpIconPreview(style, selectIconStyle);
                    setFooterNextButtonStatus();
                }
            }

            @Override
            public void onLongClick(int position, String selectIconStyle, View view, int[] location) {
                LogUtils.i(TAG,"onLongClick : " + location[0] + ", " + location[1] + "view \uff1a" + view);
                // Offers deletion of the long-pressed icon through the bubble; which items raise a
                // long click is decided by the adapter.
                showPopupMenu(view, selectIconStyle);
            }
        });
    }

    private void initFpIconPreview() {
        // Derives the type from the style name: membership in the custom list gives 1, and a key
        // of the number/letter table gives 4, which overrides 1. Any other name keeps the type
        // already in mFpStyleType.
        int type = mFpStyleType;
        if (TextUtils.isEmpty(mCurrentStyle)) {
            mCurrentStyle = DEFAULT_ICON_STYLE;
        }
        String icon = mCurrentStyle;
        List<String> customIcons = updateFpIconStyleData();
        for (String customIcon : customIcons) {
            if (icon.equals(customIcon)) {
                type = 1;
                break;
            }
        }

        if (Constants.FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.get(icon) != null) {
            type = 4;
        }

        updateFpIconPreview(type, icon);
    }

    private void updateFpIconPreview(int type, String icon) {
        // Draws icon with the given type into the preview, updates mFpStyleType and mCurrentStyle,
        // repaints the quick-start previews and refreshes the style adapter. isSwitchType compares
        // against the type from before this call.
        LogUtils.i(TAG, "updateFpIconPreview type : " + type + ", mFpStyleType" + mFpStyleType + " icon : " + icon);
        int realColor;
        int lastType = mFpStyleType;
        // switching between a single-color family type and the double-color type rebuilds the color list
        boolean isSwitchType = ((lastType == 1 || lastType == 2 || lastType == 4) && type == 3)
                || ((type == 1 || type == 2 || type == 4) && lastType == 3);

        mFpStyleType = type;
        // -1 resolves to the wallpaper color for all single-color drawing in this method.
        realColor = mCurrentColor == -1 ? getWallpaperColor() : mCurrentColor;
        if (type == 1) {
            // Type 1 is a custom text icon drawn by QuickStartUtils from mCurrentStyle; every
            // caller in this class sets mCurrentStyle to the icon first or passes its value, so
            // the two agree.
            Bitmap previewIcon = getBitmapResource(mCurrentStyle, realColor);
            mPreviewFingerprintIcon.setImageBitmap(previewIcon);
            mCurrentStyle = icon;
            mFpStyleType = 1;

            // The single-color list is rebuilt only when leaving the double-color family;
            // removeAllViews drops the old item views before the adapter refresh.
            if (isSwitchType) {
                mFpColorContainer.removeAllViews();
                mFpIconColorAdapter.setData(constructColorList(mCurrentColor, 1), 1);
                mFpIconColorAdapter.notifyDataSetChanged();
            }
        } else if (type == 2) {
            String iconResString = icon;
            // With a large sensor and quick start on, the half-circle style is drawn from a
            // variant chosen by mQuickStartStyle; only the drawn resource changes, and
            // mCurrentStyle keeps the plain name.
            if (!TextUtils.isEmpty(icon) && TextUtils.equals(icon, "ic_fingerprint_icon_half_circle") && mIsBigAreaFingerprint && mIsQuickStartSwitchOpen) {
                iconResString = QuickStartUtils.getRealResName(mQuickStartStyle, icon);
            }
            LogUtils.i(TAG, "resName : " + iconResString);
             // getIdentifier returns 0 when the named package has no drawable of that name, in
             // which case the preview keeps its previous image.
             int id = getResources().getIdentifier(iconResString, "drawable", "vivo");
             if (id > 0) {
                 Drawable drawable = getDrawable(id);
                 drawable.setColorFilter(realColor, PorterDuff.Mode.SRC_ATOP);
                 if (drawable != null) {
                     Bitmap bitmap = PicUtil.zoomDrawable(drawable, getFpIconWidthOrHeight(Constants.FP_ICON), getFpIconWidthOrHeight(Constants.FP_ICON));
                     mPreviewFingerprintIcon.setImageBitmap(bitmap);
                 }
             }
            // Keeps only the part after the last slash: "a/b" becomes "b", and a name without a
            // slash stays whole because lastIndexOf returns -1 and substring starts at 0.
            mCurrentStyle = icon.substring(icon.lastIndexOf("/") + 1);

            if (isSwitchType) {
                mFpColorContainer.removeAllViews();
                mFpIconColorAdapter.setData(constructColorList(mCurrentColor, 1), 1);
                mFpIconColorAdapter.notifyDataSetChanged();
            }
        } else if (type == 4) {
            // Type 4 maps the icon key to a drawable name through the number/letter table; an
            // unknown key leaves both the preview and mCurrentStyle as they were.
            String style = Constants.FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.get(icon);
            if (!TextUtils.isEmpty(style)) {
                int id = getResources().getIdentifier(style, "drawable", "vivo");
                if (id > 0) {
                    Drawable drawable = getDrawable(id);
                    drawable.setColorFilter(realColor, PorterDuff.Mode.SRC_ATOP);
                    if (drawable != null) {
                        Bitmap bitmap = PicUtil.zoomDrawable(drawable, getFpIconWidthOrHeight(Constants.FP_ICON), getFpIconWidthOrHeight(Constants.FP_ICON));
                        mPreviewFingerprintIcon.setImageBitmap(bitmap);
                    }
                }
                mCurrentStyle = icon;
            }
            if (isSwitchType) {
                mFpColorContainer.removeAllViews();
                mFpIconColorAdapter.setData(constructColorList(mCurrentColor, 1), 1);
                mFpIconColorAdapter.notifyDataSetChanged();
            }
            } else if (type == 3) {
            // Type 3 stacks one drawable per StyleItem, tints each with the first or second color
            // of the pair when isChangeColor is set, scales each to the icon size and merges them
            // with PicUtil.toConformBitmap. An unknown style or pair key draws nothing.
            mCurrentStyle = icon;
            StyleResourceBean fpIconResourceIds = Constants.FP_ICON_DOUBLE_COLORS_STYLE_OPTIONS.get(mCurrentStyle);
            if (fpIconResourceIds != null) {
                StyleResourceBean.StyleItem[] items = fpIconResourceIds.StyleResources;
                if (items != null && items.length > 0) {
                    ArrayList<Bitmap> bitmaps = new ArrayList<>();
                    ColorResourceBean colorBean = Constants.FP_ICON_DOUBLE_COLOR_SET.get(mDoubleColor);
                    if (colorBean != null) {
                        int[] doubleColors = colorBean.getColorArr();
                        for (int i = 0; i < items.length; i++) {
                            StyleResourceBean.StyleItem item = items[i];
                            if (item != null) {
                                String resId = item.styleResName;
                                if (!TextUtils.isEmpty(resId)) {
                                    // indexColor 0 picks the pair's first color and any other
                                    // value the second, so these pairs need at least two entries.
                                    int color = ((item.indexColor == 0)
                                        ? doubleColors[0] : doubleColors[1]);
                                    int id = getResources().getIdentifier(resId, "drawable", "vivo");
                                    if (id > 0) {
                                        Drawable drawable = getDrawable(id);
                                        if (item.isChangeColor) {
                                            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                        }
                                        if (drawable != null) {
                                            bitmaps.add(PicUtil.zoomDrawable(drawable, getFpIconWidthOrHeight(Constants.FP_ICON), getFpIconWidthOrHeight(Constants.FP_ICON)));
                                        }
                                    }
                                }
                            }
                        }
                        Bitmap conformBitmap = PicUtil.toConformBitmap(bitmaps, getFpIconWidthOrHeight(Constants.FP_ICON));
                        mPreviewFingerprintIcon.setImageBitmap(conformBitmap);

                        // The pair list replaces the single list only when the style and pair key
                        // both resolved.
                        if (isSwitchType) {
                            mFpColorContainer.removeAllViews();
                            mFpIconColorAdapter.setData(constructColorList(mDoubleColor, 2), 2);
                            mFpIconColorAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        // Quick-start previews follow the fingerprint tint: for type 3 the pair's second color, or
        // its first when the pair holds one, otherwise the resolved single color. The icon name
        // comes from getQuickStartAppStyle, which also marks the checked bean applied.
        if (mIsBigAreaFingerprint) {
            String quickStartAppStyle = getQuickStartAppStyle(mFirstQuickStartApp);
            int id1 = getResources().getIdentifier(quickStartAppStyle, "drawable", "vivo");
            if (id1 > 0) {
                Drawable drawable1 = getDrawable(id1);
                LogUtils.i(TAG, "mFpStyleType : " + mFpStyleType);
                if (mFpStyleType == 3) {
                    ColorResourceBean colorBean = Constants.FP_ICON_DOUBLE_COLOR_SET.get(mDoubleColor);
                    if (colorBean != null) {
                        int[] doubleColors = colorBean.getColorArr();
                        LogUtils.i(TAG,"getColorArr doubleColors  : " + doubleColors.length);
                        if (doubleColors != null && doubleColors.length >= 2) {
                            drawable1.setColorFilter(doubleColors[1], PorterDuff.Mode.SRC_ATOP);
                        } else {
                            if (doubleColors.length == 1) {
                                drawable1.setColorFilter(doubleColors[0], PorterDuff.Mode.SRC_ATOP);
                            } else {
                                drawable1.setColorFilter(realColor, PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                    }
                } else {
                    drawable1.setColorFilter(realColor, PorterDuff.Mode.SRC_ATOP);
                }

                // The quick-start image views exist only after updateQuickStartLayout ran with
                // quick start on, hence the null check.
                if (drawable1 != null && mPreviewQuickStartApp1 != null) {
                    Bitmap bitmap = PicUtil.zoomDrawable(drawable1, getFpIconWidthOrHeight(Constants.QUICK_START_APP_ICON), getFpIconWidthOrHeight(Constants.QUICK_START_APP_ICON));
                    mPreviewQuickStartApp1.setImageBitmap(bitmap);
                }
            }

            String quickStartAppStyle2 = getQuickStartAppStyle(mSecondQuickStartApp);
            int id2 = getResources().getIdentifier(quickStartAppStyle2, "drawable", "vivo");
            if (id2 > 0) {
                Drawable drawable2 = getDrawable(id2);
                if (mFpStyleType == 3) {
                    ColorResourceBean colorBean = Constants.FP_ICON_DOUBLE_COLOR_SET.get(mDoubleColor);
                    if (colorBean != null) {
                        int[] doubleColors = colorBean.getColorArr();
                        if (doubleColors != null && doubleColors.length >= 2) {
                            drawable2.setColorFilter(doubleColors[1], PorterDuff.Mode.SRC_ATOP);
                        } else {
                            if (doubleColors.length == 1) {
                                drawable2.setColorFilter(doubleColors[0], PorterDuff.Mode.SRC_ATOP);
                            } else {
                                drawable2.setColorFilter(realColor, PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                    }
                } else {
                    drawable2.setColorFilter(realColor, PorterDuff.Mode.SRC_ATOP);
                }

                if (drawable2 != null && mPreviewQuickStartApp2 != null) {
                    Bitmap bitmap2 = PicUtil.zoomDrawable(drawable2, getFpIconWidthOrHeight(Constants.QUICK_START_APP_ICON), getFpIconWidthOrHeight(Constants.QUICK_START_APP_ICON));
                    mPreviewQuickStartApp2.setImageBitmap(bitmap2);
                }
            }
        }

        // Refreshes the style list so its checked mark and tint follow the new mCurrentStyle and
        // colors.
        mFpIconStyleAdapter.setData(constructIconList(), updateFpIconStyleData().size(), mCurrentColor == -1 ? getWallpaperColor() : mCurrentColor, mDoubleColor, mCurrentStyle);
        mFpIconStyleAdapter.notifyDataSetChanged();
        // On a family change the quick-start adapters get the new getIconColor result, because
        // type 3 tints them with the pair's second color.
        if (isSwitchType) {
            if (mQuickStartApp1Adapter != null) {
                mQuickStartApp1Adapter.setData(mFirstQuickStartApp, constructQuickStartAppList(mFirstQuickStartApp, null, false, true), getIconColor());
                mQuickStartApp1Adapter.notifyDataSetChanged();
            }

            if (mQuickStartApp2Adapter != null) {
                mQuickStartApp2Adapter.setData(mSecondQuickStartApp, constructQuickStartAppList(mSecondQuickStartApp, null, false, false), getIconColor());
                mQuickStartApp2Adapter.notifyDataSetChanged();
            }
        }
    }

    private void setFooterNextButtonStatus() {
        // Enables apply when anything differs from storage: the style name, the color, or either
        // quick-start pick. Without enrolled fingerprints it is enabled regardless, because apply
        // then leads to enrollment.
        boolean fpStyleEqual = true;
        boolean fpColorNotEqual = true;
        boolean firstEqual = false;
        boolean secondEqual = false;

        if (hasEnrollFps()) {
            LogUtils.i(TAG, "mDataManager.getFpIconStyle(this)) : " + mDataManager.getFpIconStyle(this) + "currentStyle : " + mFpStyleType + ", currentColor " + mCurrentColor);
            // mCurrentStyle must not be null here; initViewStatus and the callers keep it set.
            fpStyleEqual = mCurrentStyle.equals(mDataManager.getFpIconStyle(this));
            int iconColor = mDataManager.getFpIconColor(this);
            // For type 3 only the pair key is compared and the single color is ignored.
            if (mFpStyleType == 3) {
                int doubleColor = mDataManager.getFpIconDoubleColor(this);
                if (mDoubleColor == doubleColor) {
                    fpColorNotEqual = false;
                }
                iconColor = doubleColor;
            } else {
                if (iconColor == -1) {
                    // saved color follows the wallpaper: any fixed color option counts as a change
                    fpColorNotEqual = false;
                    // Example: stored -1 and current -1 leave the flag false, while stored -1 and
                    // a current value listed in FP_ICON_COLOR_OPTIONS make it true.
                    for (int i = 0; i < Constants.FP_ICON_COLOR_OPTIONS.length; i++) {
                        if (mCurrentColor == Constants.FP_ICON_COLOR_OPTIONS[i]) {
                            fpColorNotEqual = true;
                            break;
                        }
                    }
                } else if (mCurrentColor == iconColor) {
                    fpColorNotEqual = false;
                }
            }

            //判断app快捷启动icon是否变化
            ArrayList<QuickStartAppBean> firstAppList = mQuickStartClickedData.get(mFirstQuickStartApp);
            // A quick-start slot counts as unchanged when one of its beans is both applied and
            // checked. When no list exists for the id, such as 0 before any app was read, the flag
            // stays false and apply is enabled.
            if (firstAppList != null && !firstAppList.isEmpty()) {
                for (int i = 0; i < firstAppList.size(); i++) {
                    QuickStartAppBean firstAppBean = firstAppList.get(i);
                    if (firstAppBean != null && firstAppBean.getIsApplied() && firstAppBean.getIsChecked()) {
                        firstEqual = true;
                        break;
                    }
                }
            }

            ArrayList<QuickStartAppBean> secondAppList = mQuickStartClickedData.get(mSecondQuickStartApp);
            if (secondAppList != null && !secondAppList.isEmpty()) {
                for (int i = 0; i < secondAppList.size(); i++) {
                    QuickStartAppBean secondAppBean = secondAppList.get(i);
                    if (secondAppBean != null && secondAppBean.getIsApplied() && secondAppBean.getIsChecked()) {
                        secondEqual = true;
                        break;
                    }
                }
            }
            LogUtils.i(TAG, "fpStyleEqual ; " + fpStyleEqual + ", fpColorNotEqual : " + fpColorNotEqual + ", iconColor : " + iconColor + ", secondQuickAppEqual : " + secondEqual + ", firstQuickAppEqual : " + firstEqual);
            if (fpColorNotEqual || !fpStyleEqual || !secondEqual || !firstEqual) {
                setFooterNextButtonEnabled(true);
            } else {
                setFooterNextButtonEnabled(false);
            }
        } else {
            setFooterNextButtonEnabled(true);
        }
    }

    private void addEditFpIcon() {
        // Cached for the cancel and done handlers, which call it without a null check, so the
        // editor is only shown after this assignment.
        mInputMethodManager = (InputMethodManager) mEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        ArrayList<String> strings = updateFpIconStyleData();
        // With MAX_ICON_NUMS, 5, custom icons already stored only a toast appears and the editor
        // stays hidden.
        if (strings != null && strings.size() >= MAX_ICON_NUMS) {
            ToastUtils.show(this, getString(R.string.fp_icon_max_number));
        } else {
            setEditLayoutVisable(true);
            showSoftInputFromWindow(mEditText);
        }
    }

    public void showSoftInputFromWindow(EditText editText) {
        // Focus and caret move run 300 ms later; the caret goes to the end of any existing text.
        editText.postDelayed(() -> {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.setSelection(editText.getText().toString().length());
        }, 300);

        // The keyboard toggle at 150 ms runs before the focus request at 300 ms, since the delays
        // and not the posting order decide. The done button starts enabled only when text is
        // already present.
        editText.postDelayed(() -> {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            if (!TextUtils.isEmpty(editText.getText())) {
                setViewEnable(mEditDone, true);
            } else {
                setViewEnable(mEditDone, false);
            }
        }, 150);
    }

    private void setIconColorListener() {
        mFpIconColorAdapter.setListener(new FpIconColorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<ColorBean> list, int type) {
                LogUtils.i(TAG, "onItemClick position : " + position  + ", colorType : " + type);
                // Marks only the tapped entry checked and copies its color id into mCurrentColor
                // for a single list, type 1, or into mDoubleColor otherwise; a null or empty list
                // is ignored.
                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ColorBean bean = list.get(i);
                        if (i == position) {
                            bean.isChecked = true;
                            if (type == 1) {
                                mCurrentColor = bean.colorId;
                            } else {
                                mDoubleColor = bean.colorId;
                            }
                        } else {
                            bean.isChecked = false;
                        }
                    }
                    LogUtils.i(TAG,"mCurrentColor : " + mCurrentColor + ", mDoubleColor : " + mDoubleColor);
                    // The adapter then gets a freshly built list checked by the chosen value
                    // rather than the list it passed in.
                    if (type == 1) {
                        mFpIconColorAdapter.setData(constructColorList(mCurrentColor, 1), 1);
                    } else {
                        mFpIconColorAdapter.setData(constructColorList(mDoubleColor, 2), 2);
                    }
                    mFpIconColorAdapter.notifyDataSetChanged();

                    // the first single color entry follows the wallpaper color
                    if (position == 0 && type == 1) {
                        // constructColorList puts the -1 entry at index 0, so this matches the
                        // value just copied; updateWallpaperColor then tints with the stored
                        // wallpaper color.
                        mCurrentColor = -1;
                        updateWallpaperColor();
                    } else {
                        // Any other entry draws directly with the chosen single color and pair
                        // key.
                        updateViewColor(mCurrentColor, mDoubleColor, true);
                    }
                    // Style items, quick-start icons and the apply button all depend on the color,
                    // so each is refreshed after every tap.
                    mFpIconStyleAdapter.setData(constructIconList(), updateFpIconStyleData().size(), mCurrentColor == -1 ? getWallpaperColor() : mCurrentColor, mDoubleColor, mCurrentStyle);
                    mFpIconStyleAdapter.notifyDataSetChanged();
                    if (mQuickStartApp1Adapter != null) {
                        mQuickStartApp1Adapter.setData(mFirstQuickStartApp, constructQuickStartAppList(mFirstQuickStartApp, null, false, true), getIconColor());
                        mQuickStartApp1Adapter.notifyDataSetChanged();
                    }
                    if (mQuickStartApp2Adapter != null) {
                        mQuickStartApp2Adapter.setData(mSecondQuickStartApp, constructQuickStartAppList(mSecondQuickStartApp, null, false, false), getIconColor());
                        mQuickStartApp2Adapter.notifyDataSetChanged();
                    }
                    setFooterNextButtonStatus();
                }
            }
        });
    }

    private void updateWallpaperColor() {
        // A wallpaper color of 0 is treated as unavailable and the preview keeps its previous
        // tint.
        int wallpaperColor = getWallpaperColor();
        if (wallpaperColor != 0) {
            updateViewColor(wallpaperColor, mDoubleColor, false);
        }
    }

    private int getWallpaperColor() {
        // Read from storage on each call; used wherever mCurrentColor is -1.
        return DataManager.getInstance(this).getFpIconWallpaperColor(this);
    }

    private void updateViewColor(int currentColor, int currentDoubleColor, boolean isFromColorChange) {
        // Redraws the preview for the current style with the given colors and does not change the
        // selected colors. The pair for type 3 is looked up by currentDoubleColor rather than
        // mDoubleColor.
        if (mFpStyleType == 4) {
            String style = Constants.FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.get(mCurrentStyle);
            if (!TextUtils.isEmpty(style)) {
                int id = getResources().getIdentifier(style, "drawable", "vivo");
                if (id > 0) {
                    Drawable drawable = getDrawable(id);
                    drawable.setColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP);
                    if (drawable != null) {
                        Bitmap bitmap = PicUtil.zoomDrawable(drawable, getFpIconWidthOrHeight(Constants.FP_ICON), getFpIconWidthOrHeight(Constants.FP_ICON));
                        mPreviewFingerprintIcon.setImageBitmap(bitmap);
                    }
                }
            }
        } else if (mFpStyleType == 3) {
            StyleResourceBean fpIconResourceIds = Constants.FP_ICON_DOUBLE_COLORS_STYLE_OPTIONS.get(mCurrentStyle);
            if (fpIconResourceIds != null) {
                StyleResourceBean.StyleItem[] items = fpIconResourceIds.StyleResources;
                if (items != null && items.length > 0) {
                    ArrayList<Bitmap> bitmaps = new ArrayList<>();
                    ColorResourceBean colorBean = Constants.FP_ICON_DOUBLE_COLOR_SET.get(currentDoubleColor);
                    if (colorBean != null) {
                        int[] doubleColors = colorBean.getColorArr();
                        for (int i = 0; i < items.length; i++) {
                            StyleResourceBean.StyleItem item = items[i];
                            if (item != null) {
                                String resId = item.styleResName;
                                if (!TextUtils.isEmpty(resId)) {
                                    int color = ((item.indexColor == 0)
                                        ? doubleColors[0] : doubleColors[1]);
                                    int id = getResources().getIdentifier(resId, "drawable", "vivo");
                                    if (id > 0) {
                                        Drawable drawable = getDrawable(id);
                                        if (item.isChangeColor) {
                                            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                        }
                                        if (drawable != null) {
                                            bitmaps.add(PicUtil.zoomDrawable(drawable, getFpIconWidthOrHeight(Constants.FP_ICON), getFpIconWidthOrHeight(Constants.FP_ICON)));
                                        }
                                    }
                                }
                            }
                        }
                        Bitmap conformBitmap = PicUtil.toConformBitmap(bitmaps, getFpIconWidthOrHeight(Constants.FP_ICON));
                        mPreviewFingerprintIcon.setImageBitmap(conformBitmap);
                    }
                }
            }
        } else {
            // Unlike updateFpIconPreview, this path writes the half-circle variant name back into
            // mCurrentStyle.
            if (TextUtils.equals(mCurrentStyle, "ic_fingerprint_icon_half_circle") && mIsBigAreaFingerprint && mIsQuickStartSwitchOpen) {
                mCurrentStyle = QuickStartUtils.getRealResName(mQuickStartStyle, "ic_fingerprint_icon_half_circle");
            }
            String iconResString = mCurrentStyle;
            int id = getResources().getIdentifier(iconResString, "drawable", "vivo");
            if (id > 0){
                Drawable drawable = getDrawable(id);
                drawable.setColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP);
                if (drawable != null) {
                    Bitmap bitmap = PicUtil.zoomDrawable(drawable, getFpIconWidthOrHeight(Constants.FP_ICON), getFpIconWidthOrHeight(Constants.FP_ICON));
                    mPreviewFingerprintIcon.setImageBitmap(bitmap);
                }
            } else {
                // No drawable matched, so the style is drawn as a custom text icon by
                // QuickStartUtils.
                Bitmap previewIcon = getBitmapResource(iconResString, currentColor);
                mPreviewFingerprintIcon.setImageBitmap(previewIcon);
            }
        }
        // Same quick-start tinting as in updateFpIconPreview, driven by the passed colors instead
        // of the fields.
        if (mIsBigAreaFingerprint) {
            String quickStartAppStyle = getQuickStartAppStyle(mFirstQuickStartApp);
            int id1 = getResources().getIdentifier(quickStartAppStyle, "drawable", "vivo");
            if (id1 > 0) {
                Drawable drawable1 = getDrawable(id1);
                if (mFpStyleType == 3) {
                    ColorResourceBean colorBean = Constants.FP_ICON_DOUBLE_COLOR_SET.get(currentDoubleColor);
                    if (colorBean != null) {
                        int[] doubleColors = colorBean.getColorArr();
                        if (doubleColors != null && doubleColors.length >= 2) {
                            drawable1.setColorFilter(doubleColors[1], PorterDuff.Mode.SRC_ATOP);
                        } else {
                            if (doubleColors.length == 1) {
                                drawable1.setColorFilter(doubleColors[0], PorterDuff.Mode.SRC_ATOP);
                            } else {
                                drawable1.setColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                    }
                } else {
                    drawable1.setColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP);
                }

                if (drawable1 != null && mPreviewQuickStartApp1 != null) {
                    Bitmap bitmap = PicUtil.zoomDrawable(drawable1, getFpIconWidthOrHeight(Constants.QUICK_START_APP_ICON), getFpIconWidthOrHeight(Constants.QUICK_START_APP_ICON));
                    mPreviewQuickStartApp1.setImageBitmap(bitmap);
                }
            }
            String quickStartAppStyle2 = getQuickStartAppStyle(mSecondQuickStartApp);
            int id2 = getResources().getIdentifier(quickStartAppStyle2, "drawable", "vivo");
            if (id2 > 0) {
                Drawable drawable2 = getDrawable(id2);
                if (mFpStyleType == 3) {
                    ColorResourceBean colorBean = Constants.FP_ICON_DOUBLE_COLOR_SET.get(currentDoubleColor);
                    if (colorBean != null) {
                        int[] doubleColors = colorBean.getColorArr();
                        if (doubleColors != null && doubleColors.length >= 2) {
                            drawable2.setColorFilter(doubleColors[1], PorterDuff.Mode.SRC_ATOP);
                        } else {
                            if (doubleColors.length == 1) {
                                drawable2.setColorFilter(doubleColors[0], PorterDuff.Mode.SRC_ATOP);
                            } else {
                                drawable2.setColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                    }
                } else {
                    drawable2.setColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP);
                }

                if (drawable2 != null && mPreviewQuickStartApp2 != null) {
                    Bitmap bitmap2 = PicUtil.zoomDrawable(drawable2, getFpIconWidthOrHeight(Constants.QUICK_START_APP_ICON), getFpIconWidthOrHeight(Constants.QUICK_START_APP_ICON));
                    mPreviewQuickStartApp2.setImageBitmap(bitmap2);
                }
            }
        }
    }

    private void setQuickStartSettingListener() {
        if (mFpQuickStartSetting != null) {
            mFpQuickStartSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared first so onPause does not finish this screen while the quick-start
                    // settings are in front; onResume picks up what was changed there.
                    mNeedExitActivity = false;
                    Intent intent = new Intent(LockScreenIconChooseActivity.this, QuickStartActivity.class);

                    // The request code is not handled beyond the superclass; the refresh comes
                    // from onResume instead.
                    startActivityForResult(intent, Constants.RQCODE_CLICK_QUICK_START_FROM_ICON_CHOOSE);
                }
            });
        }
    }

    private void setEditLayoutListener() {
        ViewGroup rootParent = findViewById(android.R.id.content);
        // The insets animation is attached to the first child of the content root, the inflated
        // layout.
        View viewParent = rootParent.getChildAt(0);
        LockScreenIconChooseActivity.setEditAnimationIfNecessary(viewParent, this);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Done is enabled for non-empty text; all three callbacks repeat the check so the
                // state holds however the text changed.
                if (charSequence.length() > 0) {
                    setViewEnable(mEditDone, true);
                } else {
                    setViewEnable(mEditDone, false);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // More than one character only shows a tip; the text is not cut here.
                if (charSequence.length() > 1) {
                    ToastUtils.show(LockScreenIconChooseActivity.this, getString(R.string.edit_icon_max_tip));

                }
                if (charSequence.length() > 0) {
                    setViewEnable(mEditDone, true);
                } else {
                    setViewEnable(mEditDone, false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtils.i(TAG, "string : " + editable.toString());
                if (editable.length() > 0) {
                    setViewEnable(mEditDone, true);
                } else {
                    setViewEnable(mEditDone, false);
                }
                // Live preview while typing: a number/letter key draws its mapped glyph and any
                // other text is drawn as a custom text icon. Nothing is stored until done.
                if (Constants.FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.get(editable.toString()) != null) {
                    int id = getResources().getIdentifier(Constants.FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.get(editable.toString()), "drawable", "vivo");
                    if (id > 0) {
                        Drawable drawable = getDrawable(id);
                        int color = mCurrentColor == -1 ? getWallpaperColor() : mCurrentColor;
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        if (drawable != null) {
                            Bitmap bitmap1 = PicUtil.zoomDrawable(drawable, getFpIconWidthOrHeight(Constants.FP_ICON), getFpIconWidthOrHeight(Constants.FP_ICON));
                            mPreviewFingerprintIcon.setImageBitmap(bitmap1);
                        }
                    }
                } else {
                    int realColor = mCurrentColor == -1 ? getWallpaperColor() : mCurrentColor;
                    Bitmap previewIcon = getBitmapResource(editable.toString(), realColor);
                    mPreviewFingerprintIcon.setImageBitmap(previewIcon);
                }

            }
        });

        mEditCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel redraws from the unchanged mCurrentStyle and type, because the text
                // watcher drew the typed text into the preview.
                mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                removeEditView();

                updateFpIconPreview(mFpStyleType, mCurrentStyle);
            }
        });

        mEditDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is hidden before the text is read; empty text stores nothing and
                // leaves the preview as the watcher drew it.
                mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                removeEditView();
                String styleStr = mEditText.getText().toString();
                if (mEditText == null || TextUtils.isEmpty(styleStr)) {
                    return;
                }
                mDataManager.getCustomizeFpIcon(LockScreenIconChooseActivity.this);
                // Moves the new entry to the front of the stored list and drops an equal older
                // entry; size is taken before the removal. Example: stored "a,b" and input b give
                // "b,a,", and updateFpIconStyleData drops the trailing empty piece when reading it
                // back.
                ArrayList<String> strings = updateFpIconStyleData();
                int size = 0;
                int num = 1;
                if (strings != null) {
                    size = strings.size();
                }

                for (int i = 0; i < strings.size(); i++) {
                    if (styleStr.equals(strings.get(i))) {
                        strings.remove(strings.get(i));
                        break;
                    }
                }
                StringBuffer stringBuffer = new StringBuffer(styleStr);
                if (size == 0) {
                    // With nothing stored before, the text alone is saved without a comma.
                    mDataManager.setCustomizeFpIcon(LockScreenIconChooseActivity.this, styleStr);
                } else {
                    stringBuffer.append(",");
                    while (num < strings.size() + 1) {
                        stringBuffer.append(strings.get(num - 1));
                        stringBuffer.append(",");
                        num++;
                    }
                    mDataManager.setCustomizeFpIcon(LockScreenIconChooseActivity.this, stringBuffer.toString());
                }

                mCurrentStyle = styleStr;

                // Leaving the double-color family swaps the color list to the single colors.
                if (mFpStyleType == 3) {
                    mFpColorContainer.removeAllViews();
                    mFpIconColorAdapter.setData(constructColorList(mCurrentColor, 1), 1);
                    mFpIconColorAdapter.notifyDataSetChanged();
                }


                // The typed text becomes type 4 when it is a number/letter key and type 1
                // otherwise; the watcher already drew its preview.
                if (Constants.FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.get(mCurrentStyle) != null) {
                    mFpStyleType = 4;
                } else {
                    mFpStyleType = 1;
                }

                // Old item views are cleared before the refresh so the new entry shows at its new
                // position.
                mFpStyleRecyclerView.removeAllViews();

                mFpIconStyleAdapter.setData(constructIconList(), updateFpIconStyleData().size(), mCurrentColor == -1 ? getWallpaperColor() : mCurrentColor, mDoubleColor, mCurrentStyle);
                mFpIconStyleAdapter.notifyDataSetChanged();
                // Apply is enabled regardless of storage, since a new style was just chosen.
                setFooterNextButtonEnabled(true);
            }
        });
    }

    private void setQuickStartApp1Listener() {
        // No adapter exists when this slot was never filled.
        if (mQuickStartApp1Adapter == null) {
            return;
        }
        mQuickStartApp1Adapter.setListener(new FpQuickStartApp1Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int type, String selectQuickStartApp1Icon) {
                // Negative positions are ignored.
                if (position < 0) {
                    return;
                }
                LogUtils.i(TAG, "mQuickStartApp1Adapter icon : " + selectQuickStartApp1Icon + ", mQuickStartClickedData.get(appId)) : " + mQuickStartClickedData.get(type));
                // The tapped icon becomes the only checked bean of this app, and
                // constructQuickStartAppList draws it into the first preview view.
                mQuickStartApp1Adapter.setData(type, constructQuickStartAppList(type, selectQuickStartApp1Icon, false, true), getIconColor());
                mQuickStartApp1Adapter.notifyDataSetChanged();

                updateQuickstartAppPreview(selectQuickStartApp1Icon);
                setFooterNextButtonStatus();
            }
        });
    }

    private void setQuickStartApp2Listener() {
        if (mQuickStartApp2Adapter == null) {
            return;
        }
        mQuickStartApp2Adapter.setListener(new FpQuickStartApp2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int type, String selectQuickStartApp2Icon) {
                if (position < 0) {
                    return;
                }
                LogUtils.i(TAG, "mQuickStartApp2Adapter icon : " + selectQuickStartApp2Icon + ", mQuickStartClickedData.get(appId)) : " + mQuickStartClickedData.get(type));
                // Same as slot 1 but with isApp1 false, so the second preview view is drawn.
                mQuickStartApp2Adapter.setData(type, constructQuickStartAppList(type, selectQuickStartApp2Icon, false, false), getIconColor());
                mQuickStartApp2Adapter.notifyDataSetChanged();

                updateQuickstartAppPreview(selectQuickStartApp2Icon);
                setFooterNextButtonStatus();
            }
        });
    }

    private List<StyleBean> constructIconList() {
        // Order is fixed: the add entry, which setFpIconStyleListener treats specially at position
        // 0, then the custom icons, then the built-in single styles, type 2, then the double-color
        // styles, type 3. Example: 2 custom, 3 single and 2 double options give 8 items.
        List<String> customIcons = updateFpIconStyleData();
        List<StyleBean> itemVals = new ArrayList<>();
        StyleBean addStyle = new StyleBean("");
        itemVals.add(addStyle);
        for (String customIcon : customIcons) {
            StyleBean styleBean = new StyleBean(customIcon);
            // Only entries equal to mCurrentStyle are checked; the add entry's empty name is not
            // compared.
            if (customIcon.equals(mCurrentStyle)) {
                styleBean.isChecked = true;
            }

            // Custom entries that are keys of the number/letter table become type 4, all others
            // type 1, matching initFpIconPreview.
            if (Constants.FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.get(customIcon) != null) {
                styleBean.iconType = 4;
            } else {
                styleBean.iconType = 1;
            }
            LogUtils.i(TAG,"styleBean : " + styleBean.getIconType());
            itemVals.add(styleBean);
        }
        for (int i = 0; i < Constants.FP_ICON_STYLE_OPTIONS.length; i++) {
            StyleBean singleStyleBean = new StyleBean(Constants.FP_ICON_STYLE_OPTIONS[i]);
            if (Constants.FP_ICON_STYLE_OPTIONS[i].equals(mCurrentStyle)) {
                singleStyleBean.isChecked = true;
            }
            singleStyleBean.setType(2);
            LogUtils.i(TAG,"styleBean : " + singleStyleBean.getIconType());
            itemVals.add(singleStyleBean);
        }
        for (int i = 0; i < Constants.FP_ICON_DOUBLE_COLOR_STYLE_OPTIONS.length; i++) {
            StyleBean singleStyleBean = new StyleBean(Constants.FP_ICON_DOUBLE_COLOR_STYLE_OPTIONS[i]);
            if (Constants.FP_ICON_DOUBLE_COLOR_STYLE_OPTIONS[i].equals(mCurrentStyle)) {
                singleStyleBean.isChecked = true;
            }
            singleStyleBean.setType(3);
            LogUtils.i(TAG,"styleBean : " + singleStyleBean.getIconType());
            itemVals.add(singleStyleBean);
        }
        return itemVals;
    }

    private List<ColorBean> constructColorList(int currentColor, int currentColorType) {
        // The single list is FP_ICON_COLOR_OPTIONS in order with a -1 wallpaper entry at index 0,
        // so N options give N + 1 entries. The pair list starts with an extra default pair under
        // the nested custom-icon check. Entries whose id equals currentColor are checked; an
        // unknown value checks none.
        List<ColorBean> colorLists = new ArrayList<>();
        if (currentColorType == 1) {
            for (int i = 0; i < Constants.FP_ICON_COLOR_OPTIONS.length; i++) {
                ColorBean colorBean = new ColorBean(Constants.FP_ICON_COLOR_OPTIONS[i]);
                colorLists.add(colorBean);
            }
            ColorBean wallpaperColorBean = new ColorBean(-1);
            colorLists.add(0, wallpaperColorBean);

            for (ColorBean colorBean : colorLists) {
                if (currentColor == colorBean.colorId) {
                    colorBean.isChecked = true;
                }
            }
        } else {
            if (FeatureConfig.isBMWCustomIcon()) {
                colorLists.add(new ColorBean(Constants.BMW_CUSTOM_DEFAULT_COLOR));
            }

            for (int i = 0; i < Constants.FP_ICON_DOUBLE_COLOR_OPTIONS.length; i++) {
                colorLists.add(new ColorBean(Constants.FP_ICON_DOUBLE_COLOR_OPTIONS[i]));
            }

            for (ColorBean colorBean : colorLists) {
                if (currentColor == colorBean.colorId) {
                    colorBean.isChecked = true;
                }
            }
        }
        return colorLists;
    }

    private void updateQuickStartView(boolean isInit) {
        // Small sensors have no quick-start UI, so all three rows are hidden.
        if (!mIsBigAreaFingerprint) {
            mFpQuickStartSetting.setVisibility(View.GONE);
            mFpQuickStartApp1RL.setVisibility(View.GONE);
            mFpQuickStartApp2RL.setVisibility(View.GONE);
            return;
        }

        // The switch is read again because QuickStartActivity may have changed it.
        mIsQuickStartSwitchOpen = mDataManager.getQuickStartSwitch(this);
        if (mIsQuickStartSwitchOpen) {
            List<String> quickStartApp = new ArrayList<>();
            quickStartApp.clear();
            // Provider rows from ResolverHelper decide the slots: none hides both rows, one fills
            // slot 1, and two or more fill slots 1 and 2 from the first two rows.
            ArrayList<ReceiveNameBean> receiveNameBeans = ResolverHelper.getInstance(this).queryAllReceiveGridList();
            if (receiveNameBeans.size() < 1) {
                mFpQuickStartApp1RL.setVisibility(View.GONE);
                mFpQuickStartApp2RL.setVisibility(View.GONE);
            } else if (receiveNameBeans.size() == 1) {
                mFpQuickStartApp1RL.setVisibility(View.VISIBLE);
                mFpQuickStartApp2RL.setVisibility(View.GONE);

                // A slot counts as changed only when its new id was in neither slot before.
                // Example: before 1 and 4, now 4 and 1: neither flag is set even though the ids
                // swapped.
                mFirstAppChanged = (receiveNameBeans.get(0).id != mFirstQuickStartApp) && (receiveNameBeans.get(0).id != mSecondQuickStartApp);
                mFirstQuickStartApp = receiveNameBeans.get(0).id;
                updateQuickStartApp1(receiveNameBeans.get(0).id, isInit);
            } else {
                mFpQuickStartApp1RL.setVisibility(View.VISIBLE);
                mFpQuickStartApp2RL.setVisibility(View.VISIBLE);

                mFirstAppChanged = (receiveNameBeans.get(0).id != mFirstQuickStartApp) && (receiveNameBeans.get(0).id !=  mSecondQuickStartApp);
                mSecondAppChanged = (receiveNameBeans.get(1).id != mSecondQuickStartApp) && (receiveNameBeans.get(1).id != mFirstQuickStartApp);

                mFirstQuickStartApp = receiveNameBeans.get(0).id;
                mSecondQuickStartApp = receiveNameBeans.get(1).id;
                // Slot 1 is built first; when its list exists, its constructQuickStartAppList call
                // clears both changed flags before slot 2 is built.
                updateQuickStartApp1(receiveNameBeans.get(0).id, isInit);
                updateQuickStartApp2(receiveNameBeans.get(1).id, isInit);
            }
        } else {
            mFpQuickStartApp1RL.setVisibility(View.GONE);
            mFpQuickStartApp2RL.setVisibility(View.GONE);
        }
    }

    private void updateQuickStartApp1(int appId, boolean isInit) {
        // Negative ids are skipped and the previous adapter stays in place.
        if (appId < 0) {
            return;
        }
        // The row title is the app name QuickStartUtils returns for this id.
        mQuickStartApp1Name.setText(QuickStartUtils.getAPPName(this, appId));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mQuickStartApp1Container.setLayoutManager(linearLayoutManager);
        // A new adapter on every call, so its listener is attached right after.
        mQuickStartApp1Adapter = new FpQuickStartApp1Adapter();
        mQuickStartApp1Adapter.setData(appId, constructQuickStartAppList(appId, null, isInit, true), getIconColor());
        mQuickStartApp1Container.setAdapter(mQuickStartApp1Adapter);

        setQuickStartApp1Listener();
    }

    private void updateQuickStartApp2(int appId, boolean isInit) {
        if (appId < 0) {
            return;
        }
        mQuickStartApp2Name.setText(QuickStartUtils.getAPPName(this, appId));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mQuickStartApp2Container.setLayoutManager(linearLayoutManager);
        mQuickStartApp2Adapter = new FpQuickStartApp2Adapter();
        mQuickStartApp2Adapter.setData(appId, constructQuickStartAppList(appId, null, isInit, false), getIconColor());
        mQuickStartApp2Container.setAdapter(mQuickStartApp2Adapter);

        setQuickStartApp2Listener();
    }

    /**
     * Updates the checked flags of the option beans for appId and draws the chosen one into the
     * slot's preview. With a selected icon only the matching bean is checked. On init or when this
     * slot's app just changed, the applied, stored bean is checked. Otherwise a bean stays checked
     * only if it is both applied and already checked. Returns the shared list, or null for an id
     * without one.
     */
    private ArrayList<QuickStartAppBean> constructQuickStartAppList(int appId, String selectQuickStartAppIcon, boolean isInit, boolean isApp1)  {
        LogUtils.i(TAG, "constructQuickStartAppList appId : " + appId + ", icon : " + selectQuickStartAppIcon + ", isInit : " + isInit + ", isFirstApp : " + isApp1
            + ", mFirstAppChanged : " + mFirstAppChanged + ", mSecondAppChanged : " + mSecondAppChanged);
        ArrayList<QuickStartAppBean> styleList = mQuickStartClickedData.get(appId);
        if (styleList != null && !styleList.isEmpty()) {
            for (int i = 0; i < styleList.size(); i++) {
                QuickStartAppBean styleBean = styleList.get(i);
                LogUtils.i(TAG, "constructQuickStartAppList appId " + appId + ", icon : " + selectQuickStartAppIcon + "styleBean.getIsChecked() , " + styleBean.getIsChecked() + "styleBean.getIsApplied()" + styleBean.getIsApplied() + ", styleBean.getResString() : " + styleBean.getResString());
                if (selectQuickStartAppIcon != null && styleBean != null) {
                    if (TextUtils.equals(selectQuickStartAppIcon, styleBean.getResString())) {
                        // id查询icon Drawable
                        int id = getResources().getIdentifier(selectQuickStartAppIcon, "drawable", "vivo");
                        if (id > 0) {
                            Drawable drawable = getDrawable(id);
                            // Tinted with getIconColor so quick-start icons match the fingerprint
                            // icon, including the pair's second color for type 3.
                            drawable. setColorFilter(getIconColor(), PorterDuff.Mode.SRC_ATOP);
                            if (drawable != null) {
                                Bitmap bitmap = PicUtil.zoomDrawable(drawable, getFpIconWidthOrHeight(Constants.QUICK_START_APP_ICON), getFpIconWidthOrHeight(Constants.QUICK_START_APP_ICON));
                                if (isApp1) {
                                    mPreviewQuickStartApp1.setImageBitmap(bitmap);
                                } else {
                                    mPreviewQuickStartApp2.setImageBitmap(bitmap);
                                }
                            }
                        }
                        styleBean.setIsChecked(true);
                    } else {
                        styleBean.setIsChecked(false);
                    }
                } else if (isInit || (mFirstAppChanged && isApp1) || (mSecondAppChanged && !isApp1)) {
                    // Restores the stored choice for this slot.
                    if (styleBean.getIsApplied()) {
                        int id = getResources().getIdentifier(styleBean.getResString(), "drawable", "vivo");
                        if (id > 0) {
                            Drawable drawable = getDrawable(id);
                            drawable. setColorFilter(getIconColor(), PorterDuff.Mode.SRC_ATOP);
                            if (drawable != null) {
                                Bitmap bitmap = PicUtil.zoomDrawable(drawable, getFpIconWidthOrHeight(Constants.QUICK_START_APP_ICON), getFpIconWidthOrHeight(Constants.QUICK_START_APP_ICON));
                                if (isApp1) {
                                    mPreviewQuickStartApp1.setImageBitmap(bitmap);
                                } else {
                                    mPreviewQuickStartApp2.setImageBitmap(bitmap);
                                }
                            }
                            // The bean is checked only when its drawable resolved; otherwise its
                            // flag is left as it was.
                            styleBean.setIsChecked(true);
                        }
                    } else {
                        styleBean.setIsChecked(false);
                    }
                } else {
                    // An unsaved pick survives this refresh only when it is also applied; a
                    // checked bean that is not applied is cleared here.
                    if (styleBean.getIsApplied()) {
                        if (styleBean.getIsChecked()) {
                            int id = getResources().getIdentifier(styleBean.getResString(), "drawable", "vivo");
                            if (id > 0) {
                                Drawable drawable = getDrawable(id);
                                drawable.setColorFilter(getIconColor(), PorterDuff.Mode.SRC_ATOP);
                                if (drawable != null) {
                                    Bitmap bitmap = PicUtil.zoomDrawable(drawable, getFpIconWidthOrHeight(Constants.QUICK_START_APP_ICON), getFpIconWidthOrHeight(Constants.QUICK_START_APP_ICON));
                                    if (isApp1) {
                                        mPreviewQuickStartApp1.setImageBitmap(bitmap);
                                    } else {
                                        mPreviewQuickStartApp2.setImageBitmap(bitmap);
                                    }
                                }
                                styleBean.setIsChecked(true);
                            }
                        } else {
                            styleBean.setIsChecked(false);
                        }
                    } else {
                        styleBean.setIsChecked(false);
                    }
                }

                LogUtils.i(TAG, "styleBean : " + styleBean.getResString() + ", getIsChecked " + styleBean.getIsChecked() + ", getIsApplied" + styleBean.getIsApplied());
                styleList.set(i, styleBean);
            }
            // The list is the same object held in the map, so the put only rebinds it; both
            // changed flags are cleared after any non-null result.
            mQuickStartClickedData.put(appId, styleList);
            mFirstAppChanged = false;
            mSecondAppChanged = false;
            return styleList;
        }
        // Unknown ids, including 0, yield null, which the adapters receive as their data.
        return null;
    }

    private void updateQuickstartAppPreview(String selectQuickStartAppIcon) {

    }

    private void initLockPreview(boolean isInit) {
        // Sensor size and the quick-start switch are read again here, so later sizing and tint
        // calls use the values of this refresh.
        mIsBigAreaFingerprint = isBigAreaFingerSensor();
        mIsQuickStartSwitchOpen = mDataManager.getQuickStartSwitch(this);

        LayoutInflater inflater = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
        int colorSytle = mDataManager.getLockScreenColorStyle(this);
        // The first call records the XML child count; later calls remove only the preview inflated
        // before. Example: 2 XML children plus 1 inflated give 3, and the next call removes 1 view
        // at index 2.
        if (mPreviewBaseChildCount < 0) {
            mPreviewBaseChildCount = mKeyGuardPreview.getChildCount();
        } else {
            mKeyGuardPreview.removeViews(mPreviewBaseChildCount, mKeyGuardPreview.getChildCount() - mPreviewBaseChildCount);
        }

        if (!mIsBigAreaFingerprint)  {
            // inflate with a root attaches the layout and returns the root, so view is
            // mKeyGuardPreview and the lookups search the whole preview.
            View view = inflater.inflate(R.layout.keyguard_preview_layout, mKeyGuardPreview);
            mFingerprintPreview = view.findViewById(R.id.lock_fingerprint_view);
            mShortCutLayout = view.findViewById(R.id.shortcut_layout);

            mPreviewFingerprintIcon = view.findViewById(R.id.iv_fp_icon);
            ThemeUtils.setNightMode(this, mPreviewFingerprintIcon, 0);
            mQuickStartAppContainer = view.findViewById(R.id.fingerprint_quick_start_preview);
            mKeyguardShortcutApp1 = view.findViewById(R.id.keyguard_shortcut1);
            mKeyguardShortcutApp2 = view.findViewById(R.id.keyguard_shortcut2);
            mKeyguardKitTool = view.findViewById(R.id.keyguard_kit_tool);
            boolean orientationLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Fold-specific positions are applied only with the small-sensor layout here; the
            // views they move were just looked up.
            initPreviewIconViewLocation(orientationLandscape);

            // The background image depends on the lock-screen color style: 0 shows the full_color
            // image, 1 the breathe image, and any other value the transparent one.
            if (colorSytle == 0) {
                mPreviewLockScreen.setImageResource(R.drawable.keyguard_color_mode_full_color);
            } else {
                if (colorSytle == 1) {
                    mPreviewLockScreen.setImageResource(R.drawable.keyguard_color_mode_breathe);
                } else {
                    mPreviewLockScreen.setImageResource(R.drawable.keyguard_color_mode_transparent);
                }
            }
        } else {
            // The large-sensor layout has no kit-tool lookup, so mKeyguardKitTool stays null
            // unless set before.
            View view = inflater.inflate(R.layout.big_area_keyguard_preview_layout, mKeyGuardPreview);
            mFingerprintPreview = view.findViewById(R.id.lock_fingerprint_view);
            mShortCutLayout = view.findViewById(R.id.shortcut_layout);
            mPreviewFingerprintIcon = view.findViewById(R.id.iv_fp_icon);
            ThemeUtils.setNightMode(this, mPreviewFingerprintIcon, 0);
            mQuickStartAppContainer = view.findViewById(R.id.fingerprint_quick_start_preview);
            mKeyguardShortcutApp1 = view.findViewById(R.id.keyguard_shortcut1);
            mKeyguardShortcutApp2 = view.findViewById(R.id.keyguard_shortcut2);

            if (colorSytle == 0) {
                mPreviewLockScreen.setImageResource(R.drawable.big_fingerprint_keyguard_color_mode_full_color);
            } else {
                if (colorSytle == 1) {
                    mPreviewLockScreen.setImageResource(R.drawable.big_fingerprint_keyguard_color_mode_breathe);
                } else {
                    mPreviewLockScreen.setImageResource(R.drawable.big_fingerprint_keyguard_color_mode_transparent);
                }
            }
        }

        if (mIsBigAreaFingerprint) {
            // With quick start on, the fingerprint icon is placed beside the quick-start icons;
            // with it off, it is centered at the quick-start-aware size and any earlier
            // quick-start image views are hidden.
            mQuickStartStyle = mDataManager.getQuickStartStyle(this);
            if (mIsQuickStartSwitchOpen) {
                updateQuickStartLayout(mQuickStartStyle, isInit);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getFpIconWidthOrHeight(Constants.FP_ICON), getFpIconWidthOrHeight(Constants.FP_ICON));
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mPreviewFingerprintIcon.setLayoutParams(layoutParams);
                if (mPreviewQuickStartApp1 != null) {
                    mPreviewQuickStartApp1.setVisibility(View.GONE);
                }

                if (mPreviewQuickStartApp2 != null) {
                    mPreviewQuickStartApp2.setVisibility(View.GONE);
                }
            }
            // initFpIconPreview runs after the layout because it draws into
            // mPreviewFingerprintIcon and the quick-start views created above.
            initFpIconPreview();
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            mPreviewFingerprintIcon.setLayoutParams(layoutParams);
            initFpIconPreview();
        }

        // Each of the three stored shortcut names gets its own icon lookup; an empty name or a
        // missing view skips it, and a null drawable keeps the layout's default image.
        String keyGuardShortcut1 = mDataManager.getKeyGuardShortcut1(this);
        if (!TextUtils.isEmpty(keyGuardShortcut1) && mKeyguardShortcutApp1 != null) {
            Drawable drawable;
            // Names starting with the package prefix checked here use that package's circular
            // icon; other names go through PackageHelper.
            if (keyGuardShortcut1.startsWith("com.vivo.healthcode")) {
                drawable = mPackageHelper.getAppCircleIcon(this, "com.vivo.healthcode");
            } else {
                drawable = mPackageHelper.getIconDrawable(getApplication(), this, keyGuardShortcut1);
            }
            if (drawable != null) {
                mKeyguardShortcutApp1.setImageDrawable(drawable);
            }
        }

        String keyGuardShortcut2 = mDataManager.getKeyGuardShortcut2(this);
        if (!TextUtils.isEmpty(keyGuardShortcut2) && mKeyguardShortcutApp2 != null) {
            Drawable drawable;
            if (keyGuardShortcut2.startsWith("com.vivo.healthcode")) {
                drawable = mPackageHelper.getAppCircleIcon(this, "com.vivo.healthcode");
            } else {
                drawable = mPackageHelper.getIconDrawable(getApplication(), this, keyGuardShortcut2);
            }
            if (drawable != null) {
                mKeyguardShortcutApp2.setImageDrawable(drawable);
            }
        }

        String keyGuardToolkit = mDataManager.getKeyGuardToolkit(this);
        if (!TextUtils.isEmpty(keyGuardToolkit) && mKeyguardKitTool != null) {
            Drawable drawable;
            if (keyGuardToolkit.startsWith("com.vivo.healthcode")) {
                drawable = mPackageHelper.getAppCircleIcon(this, "com.vivo.healthcode");
            } else {
                drawable = mPackageHelper.getIconDrawable(getApplication(), this, keyGuardToolkit);
            }
            if (drawable != null) {
                mKeyguardKitTool.setImageDrawable(drawable);
            }
        }
    }

    private void updateQuickStartLayout(int quickStartStyle, boolean isInit) {
        LogUtils.i(TAG, "updateQuickStartLayout style : " + quickStartStyle + ", isInit : " + isInit);
        // On a refresh the container's margins are reset and its old image views removed, since
        // new ones are created below.
        if (!isInit) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mQuickStartAppContainer.getLayoutParams();
            params.setMarginStart(0);
            params.topMargin = 0;
            mQuickStartAppContainer.setLayoutParams(params);
            mQuickStartAppContainer.removeAllViews();
        }

        // Styles choose fixed dp offsets: 0 and 1 create two vertically spaced icons, 4 creates
        // two side by side, and 2 and 3 create only the first. Other values add no icons and leave
        // the fingerprint icon's layout params unchanged.
        if (quickStartStyle == 0 || quickStartStyle == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mQuickStartAppContainer.getLayoutParams();
            if (quickStartStyle == 0) {
                params.setMarginStart(DensityUtils.dip2px(this, 23));
            } else {
                params.setMarginStart(DensityUtils.dip2px(this, 95));
            }
            mQuickStartAppContainer.setLayoutParams(params);

            RelativeLayout.LayoutParams app1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPreviewQuickStartApp1 = new ImageView(this);
            // The two icons differ only in top margin, 21 dp and 57 dp, so they stack inside the
            // container.
            app1.setMargins(0, DensityUtils.dip2px(this, 21), 0, 0);
            mPreviewQuickStartApp1.setLayoutParams(app1);
            mQuickStartAppContainer.addView(mPreviewQuickStartApp1);

            RelativeLayout.LayoutParams app2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            mPreviewQuickStartApp2 = new ImageView(this);
            app2.setMargins(0, DensityUtils.dip2px(this, 57), 0, 0);
            mPreviewQuickStartApp2.setLayoutParams(app2);
            mQuickStartAppContainer.addView(mPreviewQuickStartApp2);

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (quickStartStyle == 0) {
                layoutParams1.setMarginStart(DensityUtils.dip2px(this, 55));
            } else {
                layoutParams1.setMarginStart(DensityUtils.dip2px(this, 13));
            }

            layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
            mPreviewFingerprintIcon.setLayoutParams(layoutParams1);
        } else if (quickStartStyle == 4) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mQuickStartAppContainer.getLayoutParams();
            // Style 4 moves the whole container down 12 dp, places the icons at start margins 26
            // and 92 dp, and puts the fingerprint icon 34 dp down, centered horizontally.
            params.setMargins(0, DensityUtils.dip2px(this, 12), 0, 0);
            mQuickStartAppContainer.setLayoutParams(params);

            RelativeLayout.LayoutParams app1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPreviewQuickStartApp1 = new ImageView(this);
            app1.setMarginStart(DensityUtils.dip2px(this, 26));
            mPreviewQuickStartApp1.setLayoutParams(app1);
            mQuickStartAppContainer.addView(mPreviewQuickStartApp1);

            RelativeLayout.LayoutParams app2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            app2.setMarginStart(DensityUtils.dip2px(this, 92));
            mPreviewQuickStartApp2 = new ImageView(this);
            mPreviewQuickStartApp2.setLayoutParams(app2);
            mQuickStartAppContainer.addView(mPreviewQuickStartApp2);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DensityUtils.dip2px(this, 34), 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mPreviewFingerprintIcon.setLayoutParams(layoutParams);
        } else if (quickStartStyle == 2 || quickStartStyle == 3) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mQuickStartAppContainer.getLayoutParams();
            if (quickStartStyle == 2) {
                params.setMarginStart(DensityUtils.dip2px(this, 23));
            } else {
                params.setMarginStart(DensityUtils.dip2px(this, 95));
            }
            mQuickStartAppContainer.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            // Styles 2 and 3 center their single icon vertically; mPreviewQuickStartApp2 is not
            // created for them.
            mPreviewQuickStartApp1 = new ImageView(this);
            mPreviewQuickStartApp1.setLayoutParams(params1);
            mQuickStartAppContainer.addView(mPreviewQuickStartApp1);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (quickStartStyle == 2) {
                layoutParams.setMarginStart(DensityUtils.dip2px(this, 55));
            } else {
                layoutParams.setMarginStart(DensityUtils.dip2px(this, 13));
            }
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mPreviewFingerprintIcon.setLayoutParams(layoutParams);
        }
    }


    private boolean isBigAreaFingerSensor() {
        return FingerprintInfo.isUltraBigAreaFpSensor(this);
    }

    private void initTitleAndFooter() {
        String fromWhere = null;
        String comeFrom = null;
        boolean fromSystemUi = false;
        Intent intent = getIntent();
        if (null != intent) {
            // Extras are read inside try because unparceling a malformed extras bundle can throw a
            // runtime exception; on failure the defaults stay.
            try {
                fromWhere = intent.getStringExtra("from_where");
                comeFrom = intent.getStringExtra("come_from");
                // mIsFromOutside is true for settings, system UI or global search callers.
                fromSystemUi = "com.android.systemui".equals(fromWhere);
                mIsFromOutside = "settings".equals(fromWhere) || "globalsearch".equals(comeFrom) || fromSystemUi;

                // Caller code priority: settings over system UI over global search; otherwise
                // mCallerFrom stays 3.
                if ("settings".equals(fromWhere)) {
                    mCallerFrom = 1;
                } else if (fromSystemUi) {
                    mCallerFrom = 2;
                } else if ("globalsearch".equals(comeFrom)) {
                    mCallerFrom = 4;
                }
            } catch (RuntimeException e) {
                LogUtils.d(TAG, "getExtra error: " + e.toString());
            }
        }

        // System UI callers count as outside for finishing but still get the default title.
        if (mIsFromOutside && !fromSystemUi) {
            LogUtils.d(TAG,"come from: " + fromWhere + ", " + comeFrom);
            setTitle(R.string.lock_screen_fp_icon_efftct_title);
        } else {
            setTitle(R.string.lock_screen_fp_icon_title);
        }
    }

    private void showPopupMenu(View anchor,final String icon) {
        BubbleView.Builder builder = new BubbleView.Builder(this);
        // The bubble is built once and reused until dismissIconBubble drops it; the click and
        // dismiss listeners are set again on every call so they act on the latest icon and anchor.
        if (mBubbleView == null) {
            mBubbleView = builder
                .setArrowLocation(2)
                .setMessage(getString(R.string.effect_in_ires_delete))
                .setOffsetX(DensityUtils.dip2px(this,2))
                .setOffsetY(DensityUtils.dip2px(this,20))
                .setIcon(getDrawable(R.drawable.ic_delete_fp_icon))
                .create(2);
        }
        LinearLayout mLinearLayout = ((LinearLayout)mBubbleView.getContentView().findViewById(R.id.guide_ll));
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bubble closes before deletion, so its dismiss listener restores the anchor
                // alpha first.
                dismissIconBubble();

                setLongClickEvent(icon);
            }
        });

        mBubbleView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Returns the anchor's alpha to 1.0 over 350 ms with the bubble easing.
                runBlackPointAlphaAnim(anchor, 1.0f, 350);
            }
        });

        mBubbleView.showBubble(anchor);
    }

    public void dismissIconBubble() {
        if (mBubbleView != null) {
            // Nulling the field makes the next showPopupMenu build a fresh bubble.
            mBubbleView.dismiss();
            mBubbleView = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the bubble window, clears pending fold-layout posts and releases PackageHelper
        // resources; the handler is nulled so nothing more can be posted.
        dismissIconBubble();

        if (mDelayHandler != null) {
            mDelayHandler.removeCallbacksAndMessages(null);
            mDelayHandler = null;
        }
        if (mPackageHelper != null){
            mPackageHelper.releaseSource();
        }
    }

    private void setLongClickEvent(String icon) {
        // Removes the first equal entry and rejoins the rest without a trailing comma. Example:
        // "b,a" minus b stores "a"; removing the only entry stores an empty string.
        ArrayList<String> strings = updateFpIconStyleData();
        for (String iconStr : strings) {
            if (iconStr.equals(icon)) {
                strings.remove(iconStr);
                break;
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < strings.size(); i++) {
            if (i == 0) {
                stringBuffer.append(strings.get(0));
            } else {
                stringBuffer.append(",");
                stringBuffer.append(strings.get(i));
            }
        }

        mDataManager.setCustomizeFpIcon(this, stringBuffer.toString());
        LogUtils.i(TAG, "setLongClickEvent icon : " + icon + ", mDataManager.getFpIconStyle(this) : " + mDataManager.getFpIconStyle(this));
        String fpIconStyle = mDataManager.getFpIconStyle(this);
        // Deleting the saved style resets storage to the default style and type, the diagonal
        // square double-color style under the nested custom-icon check and the circle otherwise.
        // Otherwise the in-memory pick returns to the saved style and type, dropping any unsaved
        // pick.
        if (icon.equals(fpIconStyle)) {
            if (FeatureConfig.isBMWCustomIcon()) {
                mCurrentStyle = "ic_fingerprint_icon_square_diagonal";
                mFpStyleType = 3;
            } else {
                mCurrentStyle = DEFAULT_ICON_STYLE;
                mFpStyleType = 2;
            }
            mDataManager.setFpIconStyle(this, mCurrentStyle);
            mDataManager.setFpIconStyleType(this, mFpStyleType);
        } else {
            mCurrentStyle = fpIconStyle;
            mFpStyleType = mDataManager.getFpIconStyleType(this);
        }

        // The preview, style list and matching color list are redrawn for whichever style was
        // chosen above.
        updateFpIconPreview(mFpStyleType, mCurrentStyle);
        mFpIconStyleAdapter.setData(constructIconList(), updateFpIconStyleData().size(), mCurrentColor == -1 ? getWallpaperColor() : mCurrentColor, mDoubleColor, mCurrentStyle);
        mFpIconStyleAdapter.notifyDataSetChanged();

        if (mFpStyleType == 3) {
            mFpIconColorAdapter.setData(constructColorList(mDoubleColor, 2), 2);
        } else {
            mFpIconColorAdapter.setData(constructColorList(mCurrentColor, 1), 1);
        }
        mFpIconColorAdapter.notifyDataSetChanged();
    }

    private void runBlackPointAlphaAnim(View animationView, float targetAlpha, int duration) {
        VAnimation.animationAt(animationView).animation(View.ALPHA, targetAlpha).setAnimationDuration(duration).setAnimationInterpolator(mBlackPointAlphaPathInterpolator).start();
    }

    private void startFingerprintSettings() {
        // Both paths start a child for request code 2 after clearing mNeedExitActivity, so this
        // screen survives the pause.
        mNeedExitActivity = false;
        // With a lock screen set, an implicit action intent is started; otherwise HomeActivity
        // opens with source_app 4.
        if (mDataManager.isSetKeyguard()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.vivo.VivoTempSecurity");
            startActivityForResult(intent, 2);
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("source_app", 4);
            startActivityForResult(intent, 2);
        }
    }

    private boolean hasEnrollFps() {
        FingerprintManagerWrapper fingerprintManager = FingerprintManagerWrapper.getInstance(this);
        // Counts enrollments for the user or its children; it is queried on each call, and the
        // button text and enabled state depend on it.
        return fingerprintManager.hasEnrolledFingerprints() || fingerprintManager.hasEnrolledChildrenFingerprints();
    }

    @Override
    public void setFooterNextButtonEnabled(boolean enabled) {
        // Without enrolled fingerprints a disable request leaves the button enabled at its current
        // alpha, so apply-and-enroll stays reachable; otherwise the state is applied with alpha 1
        // or 0.3.
        if (!enabled && !hasEnrollFps()) {
            if (mApplyButton != null) {
                mApplyButton.setEnabled(true);
            }
        } else {
            if (mApplyButton != null) {
                mApplyButton.setEnabled(enabled);
            }
            if (enabled) {
                if (mApplyButton != null) {
                    mApplyButton.setAlpha(1);
                }
            } else {
                if (mApplyButton != null) {
                    mApplyButton.setAlpha(0.3f);
                }
            }
        }
    }

    @Override
    public void setFooterNextButtonText(int resId) {
        if (mApplyButton != null) {
            // Only the own apply button is relabeled; the base footer's button stays hidden.
            mApplyButton.setText(getString(resId));
        }
    }

    private void setApplyButtonListener() {
        if (mApplyButton == null) {
            return;
        }

        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i(TAG, "ApplyButton click mFpStyleType : " + mFpStyleType + ", mCurrentStyle : " + mCurrentStyle + ", mCurrentColor : " + mCurrentColor + ", mDoubleColor : " + mDoubleColor);
                // Persists by family: types 1 and 2 save style and single color, type 4 saves the
                // mapped drawable name when the key is known, else the raw style, plus the single
                // color, and type 3 saves style and pair key. The type is saved in every case.
                if (mFpStyleType == 1 || mFpStyleType == 2) {
                    mDataManager.setFpIconStyle(LockScreenIconChooseActivity.this, mCurrentStyle);
                    mDataManager.setFpIconColor(LockScreenIconChooseActivity.this, mCurrentColor);
                } else if (mFpStyleType == 4) {
                    String style = Constants.FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.get(mCurrentStyle);
                    if (style != null) {
                        mDataManager.setFpIconStyle(LockScreenIconChooseActivity.this, style);
                        mFpStyleType = 4;
                    } else {
                        mDataManager.setFpIconStyle(LockScreenIconChooseActivity.this, mCurrentStyle);
                    }
                    mDataManager.setFpIconColor(LockScreenIconChooseActivity.this, mCurrentColor);
                } else if (mFpStyleType == 3) {
                    mDataManager.setFpIconStyle(LockScreenIconChooseActivity.this, mCurrentStyle);
                    mDataManager.setFpIconDoubleColor(LockScreenIconChooseActivity.this, mDoubleColor);
                }
                mDataManager.setFpIconStyleType(LockScreenIconChooseActivity.this, mFpStyleType);
                // Reported style comes from getDataReportStyle; reported color is the pair key for
                // type 3, "-1" for wallpaper, otherwise eight hex digits, so 0xFF000000 gives
                // "#FF000000".
                UltraDataReport.keyguardFpIconReport(getDataReportStyle(), mCallerFrom, mFpStyleType == 3
                        ? String.valueOf(mDoubleColor) : (mCurrentColor == -1 ? String.valueOf(-1) : String.format("#%08X", mCurrentColor & 0xffffffff)));

                // Quick-start choices are saved for both slots; ids without a list are skipped
                // inside saveQuickStartInfo.
                saveQuickStartInfo(mFirstQuickStartApp);
                saveQuickStartInfo(mSecondQuickStartApp);
                // When enrolled, apply ends here and the button stays disabled until the next
                // change; otherwise the user is sent to fingerprint setup.
                if (hasEnrollFps()) {
                    setFooterNextButtonEnabled(false);
                    ToastUtils.show(LockScreenIconChooseActivity.this, getString(R.string.apply_succeed));
                } else {
                    startFingerprintSettings();
                }
            }
        });
    }

    private void setEditLayoutVisable(boolean visible) {
        // Fades the editor in over 250 ms or out over 150 ms. It is made visible at the start so a
        // fade-out can be seen, and set to GONE only when a fade-out ends.
        float start = visible ? 0f : 1f;
        float end = visible ? 1f : 0f;
        int duration = 250;
        if (!visible) {
            duration = 150;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mEditViewLayout, "alpha", start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mEditViewLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (visible) {
                    mEditViewLayout.setVisibility(View.VISIBLE);
                } else {
                    mEditViewLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private int getFpIconWidthOrHeight(int type) {
        int sizeType;
        // Pixel size for the requested element, fingerprint or quick-start icon, computed by
        // QuickStartUtils from the sensor and switch flags set by the last initLockPreview.
        sizeType = QuickStartUtils.getKeyguardFpIconSize(this, mIsBigAreaFingerprint, mIsQuickStartSwitchOpen, mBigAreaFpIconSize, type, Constants.ICON_FROM_KEYGUARD_FP_SETTING);

        LogUtils.i(TAG, "getFpIconWidthOrHeight : " + sizeType);
        return sizeType;
    }

    private Bitmap getBitmapResource(String customIcon, int realColor) {
        // Draws a custom text icon in realColor at the current keyguard icon size; the last two
        // arguments are passed as 0.
        return QuickStartUtils.getBitmapResource(this, customIcon, realColor, mIsBigAreaFingerprint, mIsQuickStartSwitchOpen, mBigAreaFpIconSize, 0, 0);
    }

    public void removeEditView() {

        // The keyboard is hidden as well, but only when addEditFpIcon cached the input manager and
        // it is active.
        setEditLayoutVisable(false);
        if (mInputMethodManager != null) {
            if (mInputMethodManager.isActive()) {
                mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }
    }

    private String getQuickStartAppStyle(int app) {
        // Returns the first checked bean that has a non-empty name and marks it applied as a side
        // effect, which setFooterNextButtonStatus then sees as unchanged. With no checked bean or
        // no list it returns getDefaultIcon(app).
        ArrayList<QuickStartAppBean> styleBeanList = mQuickStartClickedData.get(app);
        if (styleBeanList != null) {
            for (int i = 0; i < styleBeanList.size(); i++) {
                QuickStartAppBean styleBean = styleBeanList.get(i);
                if (styleBean != null && styleBean.getIsChecked()) {
                    styleBean.setIsApplied(true);
                    String resString = styleBean.getResString();
                    if (!TextUtils.isEmpty(resString)) {
                        return resString;
                    }
                }
            }
        }
        return getDefaultIcon(app);
    }

    private void saveQuickStartInfo(int app) {
        // Makes the applied flags mirror the checked ones and saves each checked non-empty name
        // through convertSaveQuickStart; with several checked beans, the last one saved wins.
        ArrayList<QuickStartAppBean> styleBeanList = mQuickStartClickedData.get(app);
        if (styleBeanList != null) {
            for (int i = 0; i < styleBeanList.size(); i++) {
                QuickStartAppBean styleBean = styleBeanList.get(i);
                if (styleBean != null) {
                    if (styleBean.getIsChecked()) {
                        styleBean.setIsApplied(true);
                        String resString = styleBean.getResString();
                        if (!TextUtils.isEmpty(resString)) {
                            convertSaveQuickStart(app, resString);
                        }
                    } else {
                        styleBean.setIsApplied(false);
                    }
                }
                styleBeanList.set(i, styleBean);
            }
            mQuickStartClickedData.put(app, styleBeanList);
        }
    }

    private void convertSaveQuickStart(int app, String resString) {
        LogUtils.i(TAG, "convertSaveQuickStart : appId " + app + ", resString : " + resString);
        // Ids 1 to 7 match the keys initData fills; any other id is only logged.
        switch (app) {
            case 1:
                mDataManager.setFpWechatScanStyle(this, resString);
                break;
            case 2:
                mDataManager.setFpWechatPayCodeStyle(this, resString);
                break;
            case 3:
                mDataManager.setFpWechatRideCodeStyle(this, resString);
                break;
            case 4:
                mDataManager.setFpAlipayScanStyle(this, resString);
                break;
            case 5:
                mDataManager.setFpAlipayPayCodeStyle(this, resString);
                break;
            case 6:
                mDataManager.setFpAlipayRideCodeStyle(this, resString);
                break;
            case 7:
                mDataManager.setHealthCodeStyle(this, resString);
                break;
            default:
                LogUtils.i(TAG,"appId is invalue");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        finishActivityIfNeeded();
    }

    private void finishActivityIfNeeded() {
        // Screens opened from inside the app close as soon as they lose the foreground, unless a
        // child activity was started from here.
        if (!mIsFromOutside && mNeedExitActivity) {
            finish();
        }
    }

    private void setViewEnable(View v, boolean enable) {
        if (v == null) {
            return;
        }
        // Null views are ignored; enabled uses alpha 0.99 and disabled 0.3.
        if (enable) {
            v.setEnabled(enable);
            v.setAlpha(0.99f);
        } else {
            v.setEnabled(enable);
            v.setAlpha(0.3f);
        }
    }

    public static void setEditAnimationIfNecessary(View viewParent, Activity activity) {
        // Window insets animation callbacks exist from API 30; on older releases nothing is
        // attached. One controller handles both inset dispatch and the insets animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && viewParent != null) {
            EditAnimatorController mAnim = new EditAnimatorController(viewParent, activity);
            viewParent.setOnApplyWindowInsetsListener(mAnim);
            viewParent.setWindowInsetsAnimationCallback(mAnim);
        }
    }

    @Override
    protected void deviceFoldedCallback(boolean isFolded) {
        super.deviceFoldedCallback(isFolded);
        // mCount comes from BaseActivity, and a fold change acts only above 1. In-app instances
        // finish; outside instances get the apply button's top margin reset on the next loop pass,
        // to the folded or unfolded-portrait value initFloderContentLocation also uses.
        if (mCount > 1) {
            if (!mIsFromOutside){
                finish();
            } else{
                mDelayHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (FoldDisplayUtils.isFolderState(getApplicationContext())) {
                            setMargin(mFlApplyButton, DensityUtils.dip2px(getApplicationContext(), 0), DensityUtils.dip2px(getApplicationContext(), 612), DensityUtils.dip2px(getApplicationContext(), 0), DensityUtils.dip2px(getApplicationContext(), 0));
                        } else {
                            setMargin(mFlApplyButton, DensityUtils.dip2px(getApplicationContext(), 0), DensityUtils.dip2px(getApplicationContext(), 495), DensityUtils.dip2px(getApplicationContext(), 0), DensityUtils.dip2px(getApplicationContext(), 0));
                        }
                    }
                });

            }
        }
    }

    private String getDataReportStyle() {
        // Only built-in style names, single or double color, are reported by name; custom and
        // number/letter icons are reported as "-1".
        for (int i = 0; i < Constants.FP_ICON_STYLE_OPTIONS.length; i++) {
            if (TextUtils.equals(mCurrentStyle, Constants.FP_ICON_STYLE_OPTIONS[i])) {
                return mCurrentStyle;
            }
        }

        for (int j = 0; j < Constants.FP_ICON_DOUBLE_COLOR_STYLE_OPTIONS.length; j++) {
            if (TextUtils.equals(mCurrentStyle, Constants.FP_ICON_DOUBLE_COLOR_STYLE_OPTIONS[j])) {
                return mCurrentStyle;
            }
        }

        return String.valueOf(-1);

    }

    private int getIconColor() {
        // Tint for quick-start icons: the single color with -1 resolved to the wallpaper color, or
        // for type 3 the pair's second color, or its first when the pair holds one. Example: pair
        // [c0, c1] gives c1.
        int realColor;
        realColor = mCurrentColor == -1 ? getWallpaperColor() : mCurrentColor;
        if (mFpStyleType == 3) {
            ColorResourceBean colorBean = Constants.FP_ICON_DOUBLE_COLOR_SET.get(mDoubleColor);
            if (colorBean != null) {
                int[] doubleColors = colorBean.getColorArr();
                if (doubleColors != null && doubleColors.length >= 2) {
                    realColor = doubleColors[1];
                } else {
                    if (doubleColors.length == 1) {
                        realColor = doubleColors[0];
                    }
                }
            }
        }

        LogUtils.i(TAG, "getIconColor color : " + realColor);
        return realColor;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig == null) {
            return;
        }
        // Only foldable devices react: the preview is repositioned and the content area resized
        // for the new orientation and fold state.
        boolean isUnfoldPhone = FoldDisplayUtils.isFoldPhone();
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isFolderState = FoldDisplayUtils.isFolderState(this);
        if (FoldDisplayUtils.isFoldPhone()) {
            initPreviewIconViewLocation(isLandscape);
            initFloderContentLocation(isUnfoldPhone, isFolderState, isLandscape);

            // When unfolded, landscape drops the 20 dp top margins above the style and color rows,
            // and portrait restores them.
            if (!FoldDisplayUtils.isFolderState(this)) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    RelativeLayout.LayoutParams styleLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.fingerprint_style_layout).getLayoutParams();
                    RelativeLayout.LayoutParams colorLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.fingerprint_color_layout).getLayoutParams();
                    styleLayoutParams.topMargin = 0;
                    colorLayoutParams.topMargin = 0;
                    findViewById(R.id.fingerprint_style_layout).setLayoutParams(styleLayoutParams);
                    findViewById(R.id.fingerprint_color_layout).setLayoutParams(colorLayoutParams);
                } else {
                    RelativeLayout.LayoutParams styleLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.fingerprint_style_layout).getLayoutParams();
                    RelativeLayout.LayoutParams colorLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.fingerprint_color_layout).getLayoutParams();
                    styleLayoutParams.topMargin = DensityUtils.dip2px(this, 20);
                    colorLayoutParams.topMargin = DensityUtils.dip2px(this, 20);
                    findViewById(R.id.fingerprint_style_layout).setLayoutParams(styleLayoutParams);
                    findViewById(R.id.fingerprint_color_layout).setLayoutParams(colorLayoutParams);
                }
            }
        }
    }

    private void initPreviewIconViewLocation(final boolean isLandscape) {
        // Fold devices only; moves the views found by the latest preview inflate, so it runs after
        // initLockPreview looked them up.
        final boolean isUnfoldPhone = FoldDisplayUtils.isFoldPhone();
        if (!isUnfoldPhone) {
            return;
        }
        final boolean isFolderState = FoldDisplayUtils.isFolderState(this);
        initKeyGuardPreview(isUnfoldPhone, isLandscape, isFolderState);
        initFpIconLocation(isUnfoldPhone, isLandscape, isFolderState);
        initKitToolLocation(isUnfoldPhone, isLandscape, isFolderState);
    }

    private void initFpIconLocation(boolean isUnfoldPhone, boolean isLandscape, boolean isFolderState) {
        if (!isUnfoldPhone) {
            return;
        }
        // Size and offset of the fingerprint preview area in dp: folded 131 by 102 at start 114
        // and top 20, unfolded landscape 115 by 90 at 122 and 18, and unfolded portrait 116 by 90
        // at 102 and 18.
        int fpIconWidth = 115;
        int fpIconHigh = 90;
        int fpIconTopDp = 57;
        int marginStartDp = 72;
        if (isUnfoldPhone) {
            if (isFolderState) {
                fpIconWidth = 131;
                fpIconHigh = 102;
                marginStartDp = 114;
                fpIconTopDp = 20;
            } else {
                if (isLandscape) {
                    fpIconWidth = 115;
                    fpIconHigh = 90;
                    marginStartDp = 122;
                    fpIconTopDp = 18;
                } else {
                    fpIconWidth = 116;
                    fpIconHigh = 90;
                    marginStartDp = 102;
                    fpIconTopDp = 18;
                }
            }
        }

        RelativeLayout.LayoutParams fpIconLayoutParam = new RelativeLayout.LayoutParams(DensityUtils.dip2px(this, fpIconWidth), DensityUtils.dip2px(this, fpIconHigh));
        fpIconLayoutParam.setMarginStart(DensityUtils.dip2px(this, marginStartDp));
        fpIconLayoutParam.topMargin = DensityUtils.dip2px(this, fpIconTopDp);
        mFingerprintPreview.setLayoutParams(fpIconLayoutParam);
    }

    private void initKitToolLocation(boolean isUnfoldPhone, boolean isLandscape, boolean isFolderState) {
        if (!isUnfoldPhone) {
            return;
        }
        // Shortcut column end margin and icon size in dp: folded uses size 30 and end 29, unfolded
        // size 26 and end 42 in landscape or 62 in portrait. The first shortcut gets the larger
        // top margin, the second shortcut and the kit tool the smaller one.
        int kitFirstTopDp = 36;
        int kitSecondTopDp = 24;
        int kitSize = 26;
        int marginEndDp = 65;
        if (isUnfoldPhone) {
            if (isFolderState) {
                kitFirstTopDp = 41;
                kitSecondTopDp = 26;
                kitSize = 30;
                marginEndDp = 29;
            } else {
                kitFirstTopDp = 36;
                kitSecondTopDp = 24;
                kitSize = 26;
                marginEndDp = isLandscape ? 42 : 62;
            }
        }
        RelativeLayout.LayoutParams shortCutLayoutParam = (RelativeLayout.LayoutParams) mShortCutLayout.getLayoutParams();
        shortCutLayoutParam.setMarginEnd(DensityUtils.dip2px(this, marginEndDp));
        mShortCutLayout.setLayoutParams(shortCutLayoutParam);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DensityUtils.dip2px(this, kitSize), DensityUtils.dip2px(this, kitSize));
        params1.topMargin = DensityUtils.dip2px(this, kitFirstTopDp);
        mKeyguardShortcutApp1.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(DensityUtils.dip2px(this, kitSize), DensityUtils.dip2px(this, kitSize));
        params2.topMargin = DensityUtils.dip2px(this, kitSecondTopDp);
        mKeyguardShortcutApp2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(DensityUtils.dip2px(this, kitSize), DensityUtils.dip2px(this, kitSize));
        params3.topMargin = DensityUtils.dip2px(this, kitSecondTopDp);
        mKeyguardKitTool.setLayoutParams(params3);
    }

    private void initKeyGuardPreview(boolean isUnfoldPhone, boolean isLandscape, boolean isFolderState) {
        if (!isUnfoldPhone) {
            return;
        }
        // Preview height is 240 dp folded and 213 dp otherwise.
        RelativeLayout.LayoutParams mainLayoutParam = (RelativeLayout.LayoutParams)mKeyGuardPreview.getLayoutParams();
        int mainHighDp;
        if (isUnfoldPhone && isFolderState) {
            mainHighDp = 240;
        } else {
            mainHighDp = 213;
        }
        mainLayoutParam.height = DensityUtils.dip2px(this, mainHighDp);
        mKeyGuardPreview.setLayoutParams(mainLayoutParam);
    }

    private void initContentLocation() {
        // One FeatureConfig.PRODUCT value gets a fixed apply button offset and scroll height;
        // other foldables get the fold-state layout.
        if (TextUtils.equals(FeatureConfig.PRODUCT, "pd2170")) {
            setMargin(mFlApplyButton, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 542), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
            RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams)mScrollView.getLayoutParams();
            scrollParams.height = DensityUtils.dip2px(this, 280);
            mScrollView.setLayoutParams(scrollParams);
        } else if (FoldDisplayUtils.isFoldPhone()){
            final boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            initFloderContentLocation(true, FoldDisplayUtils.isFolderState(this), isLandscape);
        }
    }

    private void initFloderContentLocation(boolean isUnfoldPhone, boolean isFolderState, boolean isLandscape) {
        // Places the apply button by top margin and, when unfolded, sets the scroll area height:
        // folded moves only the button; unfolded landscape uses 200 and 420 dp without gesture
        // navigation or 230 and 447 dp with it; unfolded portrait uses 270 and 495 dp.
        int scrollViewHigh = 542;
        RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams)mScrollView.getLayoutParams();
        if (isUnfoldPhone) {
            if (isFolderState) {
                setMargin(mFlApplyButton, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 612), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
            } else {
                if (isLandscape) {
                    boolean isNaviGestureMode = DataManager.isNaviGestureMode(this);
                    if (!isNaviGestureMode) {
                        scrollViewHigh = 200;
                        setMargin(mFlApplyButton, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 420), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                    } else {
                        scrollViewHigh = 230;
                        setMargin(mFlApplyButton, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 447), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                    }
                    scrollParams.height = DensityUtils.dip2px(this, scrollViewHigh);
                    mScrollView.setLayoutParams(scrollParams);
                } else {
                    scrollViewHigh = 270;
                    scrollParams.height = DensityUtils.dip2px(this, scrollViewHigh);
                    mScrollView.setLayoutParams(scrollParams);
                    setMargin(mFlApplyButton, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 495), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                }
            }
        }
    }

    private void setMargin(View viewReal, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // The view's params must be MarginLayoutParams or the cast throws ClassCastException; all
        // four margins are replaced.
        ViewGroup.MarginLayoutParams viewParam = (ViewGroup.MarginLayoutParams) viewReal.getLayoutParams();
        viewParam.setMargins(leftMargin, topMargin, rightMargin,bottomMargin);
        viewReal.setLayoutParams(viewParam);
    }

    // QuickStart App
    private String getDefaultIcon(int app) {
        // Must stay in step with the defaults the seven getters in initData save; unknown ids fall
        // back to the id 1 default.
        String iconRes = "ic_fingeprint_icon_wechat_scan";
        if (app == 1) {
            return "ic_fingeprint_icon_wechat_scan";
        } else if (app == 2) {
            return "ic_fingerprint_icon_wechat_pay_code";
        } else if (app == 3) {
            return "ic_fingerprint_icon_wechat_ride_code";
        } else if (app == 4) {
            return "ic_fingerprint_icon_alipay_scan";
        } else if (app == 5) {
            return "ic_fingerprint_icon_alipay_pay_code";
        } else if (app == 6) {
            return "ic_fingerprint_icon_alipay_ride_code";
        } else if (app == 7) {
            return "ic_fingerprint_icon_health_code";
        }

        return iconRes;
    }
}
