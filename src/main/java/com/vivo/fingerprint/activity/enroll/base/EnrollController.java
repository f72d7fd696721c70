/*
 * Holds the data and decisions for a fingerprint enrollment screen. On construction it reads the
 * launching Intent to record which caller opened it and whether the new print is a children or
 * X-space print. It also fetches a token and picks a default name that no existing print of that
 * type uses. It answers the screen's questions (privacy terms, privacy password, whether to enroll
 * another print) from a DataManager for saved settings and a FingerprintManagerWrapper for
 * enrolled prints, and after enrollment writes unlock and X-space settings back through them.
 * Config keeps static sensor flags that every construction overwrites, so all instances share the
 * latest values.
 */
package com.vivo.fingerprint.activity.enroll.base;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.Fingerprint;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.data.system.SystemSettingUtil;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.DebugConfig;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.wrapper.FaceManagerWrapper;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;
import com.vivo.fingerprint.wrapper.UserHandleWrapper;

import java.util.List;

/**
 * 指纹录制控制类，处理逻辑数据。
 */

public class EnrollController {

    private static final String TAG = "EnrollController";

    protected Context mContext;

    protected DataManager mDataManager;

    protected EnrollInfo mEnrollInfo;
    protected ActivityState mActivityState;
    protected FingerprintManagerWrapper mFpManager; // 指纹服务接口
    /**
     * Set through settingPrivacyPassword; together with mJumpToUrl it decides notFinishOnPause.
     */
    private boolean mSettingsPrivacyPassword;
    private Intent mIntent;
    private int caller;
    private boolean mJumpToUrl;

    /**
     * The order matters: getIntentParam runs last because it writes into mEnrollInfo and
     * mActivityState, and its naming step queries mFpManager and mContext, so all four must
     * already be assigned.
     */
    public EnrollController(Context enrollActivity, Intent intent) {
        mContext = enrollActivity;

        mIntent = intent;
        mDataManager = DataManager.getInstance(mContext);
        mFpManager = FingerprintManagerWrapper.getInstance(mContext);
        Config.initConfig(mDataManager, mContext);

        mEnrollInfo = new EnrollInfo();
        mActivityState = new ActivityState(mContext);
        getIntentParam();
    }

    public void release() {
        // Passes the release to the DataManager obtained from getInstance in the constructor.
        mDataManager.releaseSource();
    }


    private void getIntentParam() {
        // With no Intent, enrollCaller keeps its default 0, enrollType stays 0 (a normal print)
        // and fingerName stays null, since setNewFingerName is skipped.
        if (mIntent == null) {
            LogUtils.e(TAG, "Intent null!!");
            return;
        }
        // A missing "open_function" extra gives -1, which matches none of the caller checks in
        // this class unless a Constants value equals it.
        mActivityState.enrollCaller = mIntent.getIntExtra("open_function", -1);

        // EnrollInfo already fetched a token in its field initializer, so this replaces it with a
        // fresh one.
        mEnrollInfo.token = TokenHelper.getToken();

        // The children check comes first, so an Intent that passes both checks is treated as a
        // children enrollment.
        if (EnrollUtils.isEnrollChildrenFingerprint(mIntent)) {
            // 录制儿童指纹，进行对应设置
            mEnrollInfo.enrollType = EnrollInfo.ENROLL_TYPE_CHILDREN;
        } else if (EnrollUtils.isEnrollXSpaceFingerprint(mIntent)) {
            // 录制X空间指纹，进行对应设置
            mEnrollInfo.enrollType = EnrollInfo.ENROLL_TYPE_XSPACE;
        }

        // Must follow the type selection, because the name template and the list of names checked
        // for clashes both depend on enrollType.
        setNewFingerName();
    }

    public void setNewFingerName() {
        mEnrollInfo.fingerName = getNewFpName();
    }

    void checkIsEnrollAllowed() {
        // Only logs EnrollInfo (token shown as present or absent) when no keyguard is set or no
        // token was obtained; the method returns nothing.
        if (!mEnrollInfo.checkAllowEnroll(mDataManager)) {
            LogUtils.e(TAG, String.format("Enroll failed:%s", mEnrollInfo));
        }
    }


    //判断是否显示隐私条款
    public boolean needShowPrivacyTerms() {
        // The debug flag wins before the feature check.
        if(DebugConfig.FORCE_SHOW_PRIVACY) return true;

        if (!FeatureConfig.hasPrivacyTerms())
            return false;

        // 首次添加指纹时弹窗
        return !mDataManager.isAgreePrivacyTerms() && !mEnrollInfo.hasEnrolledFps;
    }

    /**
     * 保存是否同意隐私条款
     */
    public void setPrivacyTermsAgree(boolean agree) {
        mDataManager.setPrivacyTermsAgree(agree);
    }

    /**
     * 是否要设置隐私密码
     *
     * @return true:跳设置隐私密码
     */
    public boolean needSetPrivacyPassword() {
        // The privacy caller always gets true. The double-finger privacy caller gets true only
        // once at least two normal prints exist, for example false with one print after the first
        // enrollment and true after the second.
        return (mActivityState.enrollCaller == Constants.CALLER_PRIVACY)
                || (mActivityState.enrollCaller == Constants.CALLER_FROM_PRIVACY_DOUBLE_FINGER
                && getNormalFpCount() >= 2);
    }

    public void settingPrivacyPassword(boolean setFlag) {
        mSettingsPrivacyPassword = setFlag;
    }

    private boolean isSettingPrivacyPassword() {
        return mSettingsPrivacyPassword;
    }

    /**
     * Either flag keeps the enrollment screen alive while it is paused for the password screen or
     * a URL.
     */
    public boolean notFinishOnPause() {
        return isSettingPrivacyPassword() || mJumpToUrl;
    }

    public void setJumpToUrl(boolean jump) {
        mJumpToUrl = jump;
    }


    public void setEnrollDoneState() {
        // The flag is written before isFirstEnroll reads the Ext value, and setFirstEnrollState
        // runs only when that read returns 1; the method is empty in this class.
        setFirstEnrollFlag();
        if (isFirstEnroll()) {
            setFirstEnrollState();
        }

        // A total of 1 across normal, children and X-space prints means the print just saved is
        // the only one, so fingerprint unlock and the last-unlock status are switched on.
        if (getEnrollFingerprintsNum() == 1) {
            initUnlockStatus();
        }

        // 首次录入儿童指纹时开启儿童解锁
        if (getChildrenFpCount() == 1) {
            initChildrenUnlockStatus();
        }
    }

    protected void initUnlockStatus() {
        mDataManager.setFingerprintUnlockStatus(mContext, true);
        mDataManager.setLastFpUnlockStatus(mContext, true);
    }


    protected void initChildrenUnlockStatus() {
        if (Constants.CALLER_FROM_CHILDREN_MANAGER == mActivityState.enrollCaller
                || Constants.CALLER_FROM_CHILDREN_APP == mActivityState.enrollCaller) {
            mDataManager.setUnlockChildrenStatus(mContext, true);
        }
    }

    private int getNormalFpCount() {
        return mFpManager.getNormalFingerprintsCount();
    }

    private int getChildrenFpCount() {
        return mFpManager.getChildrenFingerprintsCount();
    }


    public void setUnlockPrivacyEnabled(int type) {
        mDataManager.setFpUnlockPrivacyStatus(mContext, type);
    }

    public void setFirstEnrollFlag() {
        mDataManager.setFirstEnrollFpFlag(mContext);
    }

    public boolean isFirstEnroll() {
        return 1 == mDataManager.getFirstEnrollFpFlagExt(mContext);
    }


    /**
     * All three categories count toward the device limit used by isMaxEnrolled.
     */
    protected int getEnrollFingerprintsNum() {
        return mFpManager.getNormalFingerprintsCount()
                + mFpManager.getChildrenFingerprintsCount()
                + mFpManager.getXspaceFingerprintsCount();
    }

    /**
     * 达到5个就不能再添加了
     *
     * @return true，不允许添加指纹 ， false，允许添加指纹
     */
    public boolean isMaxEnrolled() {
        // Uses >=, so a total exactly at FINGERPRINT_MAX_COUNT already blocks adding.
        return (getEnrollFingerprintsNum() >= Constants.FINGERPRINT_MAX_COUNT);
    }

    /**
     * 是否需要继续添加另一个指纹
     */
    public boolean isNeedAddAnotherFingerprint(Intent data) {
        // All conditions must hold: ROM above 11.5, below the limit, and not in setup wizard. The
        // double X-space caller also needs fewer X-space prints than getVerifyFpMinNums(context,
        // 2), and the single caller fewer than getVerifyFpMinNums(context, 1). Other callers skip
        // those last two checks.
        return FeatureConfig.isOverRom11_5()
                && !isMaxEnrolled()
                && !SetupWizardUtils.isSetupWizard(data)
                && ((mActivityState.enrollCaller != Constants.CALLER_DOUBLE_FP_XSPACE_SETTING
                    || mFpManager.getXspaceFingerprintsCount()
                      < EnrollUtils.getVerifyFpMinNums(mContext, 2)))
                && ((mActivityState.enrollCaller != Constants.CALLER_SINGLE_FP_XSPACE_SETTING
                    || mFpManager.getXspaceFingerprintsCount()
                     < EnrollUtils.getVerifyFpMinNums(mContext, 1)));
    }

    public boolean hasEnrolledFace() {
        return FaceManagerWrapper.getInstance(mContext).hasEnrolledFace();
    }

    public boolean needMultiEnroll() {
        LogUtils.i(TAG,
                "needMultiEnroll : "
                        + mFpManager.getXspaceFingerprintsCount() + ", mActivityState.enrollCaller ： " + mActivityState.enrollCaller);
        // && binds tighter than ||, so this is (privacy or pay double-finger caller AND fewer than
        // 2 normal prints) OR (double X-space caller AND X-space count below its minimum). A pay
        // double-finger caller with 1 normal print gets true and with 2 gets false.
        return (mActivityState.enrollCaller == Constants.CALLER_FROM_PRIVACY_DOUBLE_FINGER ||
                mActivityState.enrollCaller == Constants.CALLER_FROM_PAY_DOUBLE_FINGER)
                &&
                (getNormalFpCount() < 2) || mActivityState.enrollCaller == Constants.CALLER_DOUBLE_FP_XSPACE_SETTING &&
                mFpManager.getXspaceFingerprintsCount() < EnrollUtils.getVerifyFpMinNums(mContext, 2)
                ;
    }

    // 获取新指纹的名字
    public String getNewFpName() {
        // Candidate indexes start at 1 and rise until a templated name matches no existing print
        // of the same type. With names for 1 and 3 already taken, index 1 clashes, index 2 is free
        // and is returned.
        int i = 1;
        List<Fingerprint> fingerprints = null;
        if (mEnrollInfo.enrollType == EnrollInfo.ENROLL_TYPE_CHILDREN) {
            fingerprints = mFpManager.getChildrenFingerprints();
        } else if (mEnrollInfo.enrollType == EnrollInfo.ENROLL_TYPE_XSPACE) {
            fingerprints = mFpManager.getXSpaceFingerprints();
        } else {
            fingerprints = mFpManager.getNormalFingerprints();
        }
        String name = null;
        while (true) {
            name = getNewNameByIndex(i++);
            // A null or empty list returns the index-1 name at once.
            if (fingerprints == null || fingerprints.size() == 0) {
                return name;
            }

            // Cleared by any match. Since the list is finite, some index eventually clashes with
            // nothing, which ends the loop.
            boolean flag = true;
            for (Fingerprint fingerprint : fingerprints) {
                if (fingerprint.getName().equals(name)) {
                    flag = false;
                }
            }
            if (flag) {
                return name;
            }
        }
    }

    public String getDoubleFpName(String fingerName) {
        List<Fingerprint> fingerprints = null;
        // Unlike getNewFpName, an X-space type falls through to the normal list here.
        if (mEnrollInfo.enrollType == EnrollInfo.ENROLL_TYPE_CHILDREN) {
            fingerprints = mFpManager.getChildrenFingerprints();
        } else {
            fingerprints = mFpManager.getNormalFingerprints();
        }
        LogUtils.i(TAG, "fingerprints : " + (fingerprints == null ? null : fingerprints.size()));
        String name = fingerName;
        // With two or more prints, the last two names in list order are joined by a space. For [A,
        // B, C] the result is "B C"; with fewer than two, fingerName is returned unchanged.
        if (fingerprints != null && fingerprints.size() >= 2) {
            name = fingerprints.get(fingerprints.size() - 2).getName().toString() + " " + fingerprints.get(fingerprints.size() - 1).getName().toString();
            LogUtils.d(TAG, "double name:" + name);
        }

        return name;
    }

    private String getNewNameByIndex(int index) {
        if (mEnrollInfo.enrollType == EnrollInfo.ENROLL_TYPE_CHILDREN) {
            // The index is formatted into a string resource chosen by enrollType, matching the
            // three lists searched in getNewFpName.
            return mContext.getString(R.string.vivo_children_fingerprint_name_template, index);
        } else if (mEnrollInfo.enrollType == EnrollInfo.ENROLL_TYPE_XSPACE) {
            return mContext.getString(R.string.xspace_exclusive_fingerprint_name_template, index);
        } else {
            return mContext.getString(R.string.vivo_fingerprint_name_template, index);
        }
    }

    // x空间指纹验证方式
    public void handleXSpaceFp(int caller) {
        // Nothing is written below ROM 13.
        if (!FeatureConfig.isOverRom13()) {
            return;
        }

        if (isEnrollXSpaceCommon(caller)) {
            // The common X-space caller sets verify way 0, and sets privacy status 1 only when the
            // privacy password type is non-zero.
            mDataManager.setXSpaceVerifyWay(mContext, 0);
            if (mDataManager.getPrivacyPasswordType(mContext) != 0) {
                mDataManager.setFpUnlockPrivacyStatus(mContext, 1);
            }
        }
        // The count is read after the common-caller writes, so the thresholds use the current
        // X-space total.
        int num = mFpManager.getXspaceFingerprintsCount();
        // Reached only once enough X-space prints exist: two for the double caller, one for the
        // single. Privacy status then becomes 0 and the verify way becomes 1 (single) or 2
        // (double).
        if ((caller == Constants.CALLER_DOUBLE_FP_XSPACE_SETTING && num >= 2)
                || caller == Constants.CALLER_SINGLE_FP_XSPACE_SETTING && num >= 1) {

            mDataManager.setFpUnlockPrivacyStatus(mContext, 0);

            if (caller == Constants.CALLER_SINGLE_FP_XSPACE_SETTING && num >= 1) {
                mDataManager.setXSpaceVerifyWay(mContext, 1);
            }

            if (caller == Constants.CALLER_DOUBLE_FP_XSPACE_SETTING && num >= 2) {
                mDataManager.setXSpaceVerifyWay(mContext, 2);
            }

            // Binding acts only for the double caller. A single caller with one print gets status
            // 0 and way 1, and this call does nothing.
            bindXSpaceFingerprints(caller);
        }
    }

    // 将已录入的X空间指纹绑定为X空间专属指纹
    public void bindXSpaceFingerprints(int caller) {
        if (FeatureConfig.isOverRom13() && caller == Constants.CALLER_DOUBLE_FP_XSPACE_SETTING) {
            List<Fingerprint> xSpaceFpList = mFpManager.getXSpaceFingerprints();
            // At least two X-space prints are needed before any binding happens.
            if (xSpaceFpList.size() > 1) {
                int[] fpIdList = new int[xSpaceFpList.size()];
                for (int i = 0; i < xSpaceFpList.size(); i++) {
                    Fingerprint fp = xSpaceFpList.get(i);
                    // A null entry leaves 0 in its slot of the id array, which is still passed to
                    // the bind call.
                    if (fp != null) {
                        fpIdList[i] = fp.getBiometricId();
                    }
                }
                for (int i = 0; i < fpIdList.length; i++) {
                    LogUtils.i(TAG, "bindFingerprintWithType fpIdList : " + fpIdList[i]);
                }
                // Every X-space id is bound with the X-space type for the current user id, with
                // true as the last argument.
                mFpManager.bindFingerprintWithType(
                        mContext, fpIdList, UserHandleWrapper.myUserId(),
                        FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE, true);
            }
        }
    }

    public boolean isXSpaceFpEnroll() {
        // Tests the caller stored from the Intent. The common X-space caller is not counted,
        // unlike in handleXSpaceFp, which takes the caller as a parameter.
        return ((mActivityState.enrollCaller == Constants.CALLER_DOUBLE_FP_XSPACE_SETTING)
                || (mActivityState.enrollCaller == Constants.CALLER_SINGLE_FP_XSPACE_SETTING));
    }

    public static boolean isEnrollXSpaceCommon(int caller) {
        return caller == Constants.CALLER_COMMON_FP_XSPACE_SETTING;
    }

    /**
     * Empty hook, called from setEnrollDoneState only when isFirstEnroll returns true.
     */
    protected void setFirstEnrollState() {
    }

    /**
     * Per-controller mutable enrollment record; no counter below is updated in this class, and
     * toString logs them.
     */
    static class EnrollInfo {

        /**
         * 0, the default, means a normal print, since only 2 and 4 are checked elsewhere.
         */
        int enrollType;
        static final int ENROLL_TYPE_CHILDREN = 2;
        static final int ENROLL_TYPE_XSPACE = 4;
        //只要添加了此App的指纹，就不弹用户协议
        public boolean hasEnrolledFps = false;
        //流程控制
        public boolean shouldCancelEnroll = true;

        //录制是否已经完成
        public boolean isEnrollSuccess = false;

        int maxStageNum;
        int firstStageNum;

        //显示的指纹名字
        public String fingerName;

        int currentProgress = 0;


        /**
         * Fetched at construction and fetched again in getIntentParam when an Intent is present.
         */
        byte[] token = TokenHelper.getToken();

        int failCount = 0;

        int successCount = 0;

        int stageCount = 0;

        // 是否重叠按压
        int duplicateOverlayCount = 0;

        // 是否有效覆盖区域不足
        int lowCoverCount = 0;

        // 是否采集太快
        int acquireTooFastCount = 0;

        // 是否有硬性污渍 (手指有硬物遮挡导致指纹采集不全)
        int imageDirtyCount = 0;

        // 指纹已录入
        int alreadyEnrollCount = 0;

        // 潮湿
        int wetEnrollCount = 0;

        // 干燥
        int dryEnrollCount = 0;

        // 强光
        int sunlightEnrollCount = 0;

        // 屏幕污渍
        int acquireDirtyScreenCount = 0;


        boolean checkAllowEnroll(DataManager dataManager) {
            // Both a set keyguard and a non-null token are required.
            return dataManager.isSetKeyguard() //设置了解锁密码
                    && this.token != null; //拿到token
        }

        @Override
        public String toString() {
            // Omits enrollType, shouldCancelEnroll and isEnrollSuccess, and prints only whether
            // the token exists, not its bytes.
            final StringBuilder sb = new StringBuilder("EnrollInfo{");
            sb.append("hasEnrolledFps=").append(hasEnrolledFps);
            sb.append(", firstStageNum=").append(firstStageNum);
            sb.append(", maxStageNum=").append(maxStageNum);
            sb.append(", fingerName='").append(fingerName).append('\'');
            sb.append(", token=").append(token != null);
            sb.append(", currentProgress=").append(currentProgress);
            sb.append(", failCount=").append(failCount);
            sb.append(", successCount=").append(successCount);
            sb.append(", stageCount=").append(stageCount);
            sb.append(", duplicateOverlayCount=").append(duplicateOverlayCount);
            sb.append(", lowCoverCount=").append(lowCoverCount);
            sb.append(", acquireTooFastCount=").append(acquireTooFastCount);
            sb.append(", imageDirtyCount=").append(imageDirtyCount);
            sb.append(", alreadyEnrollCount=").append(alreadyEnrollCount);
            sb.append(", wetEnrollCount=").append(wetEnrollCount);
            sb.append(", dryEnrollCount=").append(dryEnrollCount);
            sb.append(", sunlightEnrollCount=").append(sunlightEnrollCount);
            sb.append(", acquireDirtyScreenCount=").append(acquireDirtyScreenCount);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Screen lifecycle flags plus the caller code read from the Intent.
     */
    static class ActivityState {

        boolean isActivityPaused = false;

        //是否需要退出录制流程
        boolean needExitEnrollActivity = false;

        boolean needExitHomeActivity = false;

        boolean hasExitEnroll = false;

        //记录录制指纹的入口
        int enrollCaller = 0;

        boolean inGestureMode;

        /**
         * Gesture navigation mode is read once, when the controller is built.
         */
        ActivityState(Context context) {
            inGestureMode = DataManager.isNaviGestureMode(context);
        }
    }

    /**
     * Static flags shared by every user of the class; the values before initConfig runs are the
     * field defaults, for example isFrontFp is true.
     */
    public static class Config {

        //检测指纹按压
        public static boolean supportFingerPressKey;


        //是否前置指纹
        public static boolean isFrontFp = true;
        public static boolean isSupportFaceUnlock = false;

        // 是否是屏下方案
        public static boolean isUnderDisplayFp;

        public static boolean isOverseas;

        public static boolean isSideFp;
        public static boolean isBackFp;

        protected Config() {

        }

        /**
         * Every EnrollController construction refreshes all seven flags.
         */
        static void initConfig(DataManager dataManager, Context context) {
            supportFingerPressKey = DataManager.isSupportFingerPressKey();
            isFrontFp = FingerprintInfo.isFrontFingerprintSensor(context);
            isSupportFaceUnlock = dataManager.isSupportFaceUnlock();
            isUnderDisplayFp = FingerprintInfo.isUnderDisplayFingerprintSensor(context);
            isOverseas = SystemSettingUtil.isOverseas();
            isSideFp = FingerprintInfo.isPowerButtonFingerprintSensor(context);
            isBackFp = FingerprintInfo.isBackFingerprintSensor(context);
        }

        /**
         * Prints only the first four flags; isOverseas, isSideFp and isBackFp are left out.
         */
        static String toStr() {
            StringBuilder sb = new StringBuilder();
            sb.append("Config***{");
            sb.append("supportFingerPressKey=").append(supportFingerPressKey);
            sb.append(", isFrontFp=").append(isFrontFp);
            sb.append(", isSupportFaceUnlock=").append(isSupportFaceUnlock);
            sb.append(", isUnderDisplayFp=").append(isUnderDisplayFp);
            sb.append("}");
            return sb.toString();
        }
    }
}
