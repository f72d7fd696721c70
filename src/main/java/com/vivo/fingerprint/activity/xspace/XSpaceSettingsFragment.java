/*
 * Runs a settings screen that picks how the X space is unlocked: off, with the ordinary
 * fingerprints used by the privacy setting, or with fingerprints reserved for it (single finger,
 * and on ultra-big-area sensors also double finger). The stored X-space verify way and the privacy
 * fingerprint status in DataManager decide what is shown. updateChooseStatus rebuilds the three
 * radio buttons and the reserved-fingerprint entry from them, and it runs after most dialogs and
 * activity results. Choosing a mode can start a lock-screen password step and then enrollment, and
 * request codes chain these steps through onActivityResult. Leaving reserved mode deletes the
 * X-space fingerprints one by one, with each removal callback starting the next.
 */
package com.vivo.fingerprint.activity.xspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.View;

import com.vivo.fingerprint.BasePreferenceFragment;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.base.EnrollUtils;
import com.vivo.fingerprint.activity.fingerprintedit.FingerprintEditActivity;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.support.plugin.xspace.XSpaceVerifyWayPreference;
import com.vivo.fingerprint.support.widget.FpItemPreference;
import com.vivo.fingerprint.support.widget.toastview.ToastUtils;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import java.util.List;

/**
 * X 空间指纹解锁设置页面
 */
public class XSpaceSettingsFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private static final String TAG = "XSpaceSettingsFragment";
    private Context mContext;
    private DataManager mDataManager;
    private TokenHelper mTokenHelper;
    private FingerprintManagerWrapper mFpManagerWrapper;
    /**
     * True on ultra-big-area sensors. It picks the XML layout, opens the single/double choice
     * dialog instead of going straight to single finger, and allows the summary text on the
     * exclusive entry.
     */
    private boolean mIsBigArea;
    /**
     * Held only so showExclusiveVerifyDialog can skip opening a second copy while one is already
     * showing.
     */
    private AlertDialog mVerifyWayDialog = null;
    private static final String KEY_COMMON_FP_PREFERENCE = "key_common_fp_setting";
    private static final String KEY_DOUBLE_FP_VERIFY = "key_double_fp_verify";
    /**
     * These three radio entries are set together wherever the choice changes, so one of them shows
     * as checked at a time.
     */
    private XSpaceVerifyWayPreference mCommonFpPreference;
    private XSpaceVerifyWayPreference mExclusiveFpPreference;
    private XSpaceVerifyWayPreference mCloseVerifyPreference;
    /**
     * Tip row placed under a single reserved-fingerprint entry and taken out when the
     * double-finger entry is shown.
     */
    private Preference mExclusiveFpTip;
    /**
     * Holds the generated fingerprint entry and the tip. It is detached from mContainer when
     * reserved mode is off and attached again by addXSpaceFpPreference.
     */
    private PreferenceCategory mFpPreferenceCategory;
    private PreferenceScreen mContainer;
    /**
     * Entry last opened for editing, so a rename result can update its title without searching the
     * category.
     */
    private Preference mEditPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is already set here because onAttach runs before onCreate in the fragment
        // lifecycle.
        mDataManager = DataManager.getInstance(mContext);
        if(!mDataManager.getSupportXSpaceFp(mContext)){
            getActivity().finish();
        }
        mIsBigArea = FingerprintInfo.isUltraBigAreaFpSensor(mContext);
        // The two layouts must both define the keys that initView casts and uses directly.
        addPreferencesFromResource(mIsBigArea ? R.xml.activity_x_space_big_fingerprint_setting
                : R.xml.activity_x_space_fingerprint_setting);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView finds the preferences and initData creates the fingerprint
        // wrapper, and updateChooseStatus needs both.
        initView();
        initData();
        updateChooseStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // Each lookup result is cast and then used without a null check, so both XML layouts must
        // declare these keys with these preference types.
        mContainer = (PreferenceScreen) findPreference("x_space_verify_setting");
        mCommonFpPreference = (XSpaceVerifyWayPreference) findPreference(KEY_COMMON_FP_PREFERENCE);
        mCommonFpPreference.setOnPreferenceChangeListener(this);
        mFpPreferenceCategory = (PreferenceCategory) findPreference("key_xspace_verify_fp");
        mCommonFpPreference.setOnPreferenceClickListener(this);
        Resources r = getResources();
        mCloseVerifyPreference = (XSpaceVerifyWayPreference) findPreference("key_xspace_close_exclusive_verify");
        mCloseVerifyPreference.setTitle(r.getString(R.string.finger_common_close));
        mCloseVerifyPreference.setOnPreferenceClickListener(this);
        mExclusiveFpPreference = (XSpaceVerifyWayPreference) findPreference("key_exclusive_fp_verify_way");
        mExclusiveFpPreference.setOnPreferenceClickListener(this);
        mExclusiveFpTip = findPreference("exclusive_fp_tip");
    }

    private void initData() {
        mTokenHelper = new TokenHelper(mContext);
        mFpManagerWrapper = FingerprintManagerWrapper.getInstance(mContext);
    }

    /**
     * Stored state decides the choice. Way 0 with privacy 0 means closed, a way above 0 means
     * exclusive, and way 0 with privacy above 0 means common. For example, way 0 with password
     * type 2 and status 1 gives the common branch. A negative way matches no branch and leaves the
     * buttons unchanged.
     */
    final void updateChooseStatus() {
        int verifyWay = mDataManager.getXSpaceVerifyWay(mContext);
        LogUtils.i(TAG, " updateChooseStatus verifyWay " + verifyWay
                + ", mFpManagerWrapper.getXspaceFingerprintsCount() " + mFpManagerWrapper.getXspaceFingerprintsCount());
        // With no X-space fingerprints enrolled, reserved mode cannot be in effect, so the stored
        // way is reset to 0 before the branches are chosen.
        if (mFpManagerWrapper.getXspaceFingerprintsCount() == 0) {
            mDataManager.setXSpaceVerifyWay(mContext, 0);
            verifyWay = 0;
        }
        // The privacy fingerprint status counts only when a privacy password type is set.
        // Otherwise it is treated as 0.
        int privacyVerifyWay = mDataManager.getPrivacyPasswordType(mContext) == 0 ?
                0 : mDataManager.getFpUnlockPrivacyStatus(mContext);
        LogUtils.i(TAG, " xspace verify: " + verifyWay + ", privacy encrypt verify way : " + privacyVerifyWay);
        if (verifyWay == 0 && privacyVerifyWay == 0) {
            mCloseVerifyPreference.setRadioButton(true);
            mCommonFpPreference.setRadioButton(false);
            mExclusiveFpPreference.setRadioButton(false);
            // Outside exclusive mode, any leftover X-space fingerprints are deleted and the
            // reserved entry is removed from the screen.
            deleteFp();
            removeXSpaceFpPreference();
            setExclusiveFpSettingSummary(verifyWay);
        } else if (verifyWay > 0) {
            mCloseVerifyPreference.setRadioButton(false);
            mCommonFpPreference.setRadioButton(false);
            mExclusiveFpPreference.setRadioButton(true);
            setExclusiveFpSettingSummary(verifyWay);
            // Only this branch attaches the category and builds the single or double entry from
            // the current X-space fingerprints.
            addXSpaceFpPreference(verifyWay);
        } else if (verifyWay == 0 && privacyVerifyWay > 0) {
            mCloseVerifyPreference.setRadioButton(false);
            mCommonFpPreference.setRadioButton(true);
            mExclusiveFpPreference.setRadioButton(false);
            deleteFp();
            removeXSpaceFpPreference();
            setExclusiveFpSettingSummary(verifyWay);
        }
    }

    /**
     * The summary is written only on big-area sensors. Way 0 shows the not-open text, way 1 shows
     * single finger, and any other value shows double finger.
     */
    private void setExclusiveFpSettingSummary(int verifyWay) {
        if (mExclusiveFpPreference == null || !mIsBigArea) {
            return;
        }
        mExclusiveFpPreference.setSummary(verifyWay == 0 ? getString(
                R.string.common_not_open) : (verifyWay == 1) ? getString(
                R.string.use_single_finger_verify) : getString(R.string.use_double_finger_verify));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment no longer holds the context once it leaves its
        // activity.
        mContext = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * enrollCode is the common-enroll request code, or 1 or 2 for single or double finger. If a
     * lock screen is set, the password is confirmed first and the matching verify-password request
     * code is used. Otherwise the user creates a lock. For example, 2 with no lock becomes
     * RQCODE_XSPACE_DOUBLE_FINGER_ENROLL.
     */
    private void startFingerprintEnroll(int enrollCode, int fpOpenFuncCode) {
        LogUtils.i(TAG, "dataManager.isSetKeyguard() : " + mDataManager.isSetKeyguard());
        if (mDataManager.isSetKeyguard()) {
            // Asks the system Settings password screen to confirm the existing lock and return a
            // gatekeeper handle. onActivityResult reads that handle back as gk_pw_handle before it
            // starts enrollment.
            Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
            intent.setPackage("com.android.settings");
            intent.putExtra("confirm_password", true);
            intent.putExtra("request_gk_pw_handle", true);
            intent.putExtra("open_function", fpOpenFuncCode);
            startActivityForResult(intent, (enrollCode == Constants.RQCODE_XSPACE_COMMON_FP_ENROLL)
                    ? Constants.RQCODE_XSPACE_COMMON_FP_VERIFY_PASSWORD
                    : (enrollCode == 1) ? Constants.RQCODE_XSPACE_SINGLE_FINGER_VERIFY_PASSWORD
                    : Constants.RQCODE_XSPACE_DOUBLE_FINGER_VERIFY_PASSWORD);
        } else {
            // Maps the 1 or 2 marker to the real enroll request code, so the result lands in the
            // matching onActivityResult branch.
            if (enrollCode != Constants.RQCODE_XSPACE_COMMON_FP_ENROLL) {
                if (enrollCode == 1) {
                    enrollCode = Constants.RQCODE_XSPACE_SINGLE_FINGER_ENROLL;
                } else {
                    enrollCode = Constants.RQCODE_XSPACE_DOUBLE_FINGER_ENROLL;
                }
            }
            startKeyguardManageActivity(enrollCode, fpOpenFuncCode);
        }
    }

    /**
     * Only the three enroll request codes launch the set-password screen. Any other code is only
     * logged. The extras ask that screen to return a handle and to go on to the fingerprint enroll
     * action.
     */
    private void startKeyguardManageActivity(int requestCode, int fpOpenFuncCode) {
        Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
        if (requestCode == Constants.RQCODE_XSPACE_SINGLE_FINGER_ENROLL
                || requestCode == Constants.RQCODE_XSPACE_DOUBLE_FINGER_ENROLL
                || requestCode == Constants.RQCODE_XSPACE_COMMON_FP_ENROLL) {
            intent.putExtra("from_app", "fingerprint");
            intent.putExtra("open_function", fpOpenFuncCode);
            intent.putExtra("request_gk_pw_handle", true);
            intent.putExtra("enroll_action", "android.intent.vivo.fingerprint.enroll");
            startActivityForResult(intent, requestCode);
        } else {
            LogUtils.i(TAG, "unkown requestcode,"
                    + "startKeyguardManageActivity requestCode: " + requestCode);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtils.i(TAG, "onPreferenceTreeClick onPreference: " + preference.getKey());
        if (preference == mCommonFpPreference) {//普通指纹模式
            // When reserved fingerprints are active, switching to common needs confirmation,
            // because the switch deletes them.
            if (isExclusiveFpVerify()) {
                showSwitchVerifyDialog();
            } else {
                commonFpPreferenceClick();
            }
        } else if (preference == mExclusiveFpPreference) { //独占模式
            exclusiveFpPreferenceClick();
        } else if (preference == mCloseVerifyPreference) {
            // Tapping the already-checked close option does nothing and opens no dialog.
            if (mCloseVerifyPreference.getIsButtonChecked()) {
                return false;
            }
            //关闭指纹解锁
            showConfirmDialog(true, getString(R.string.close_xspace_exclusive_fp_message));
            // Close is shown as checked at once. If the user cancels the dialog,
            // cancelCloseXSpaceVerify puts the previous choice back from stored state.
            mCloseVerifyPreference.setRadioButton(true);
            mCommonFpPreference.setRadioButton(false);
            mExclusiveFpPreference.setRadioButton(false);
        } else if (preference instanceof FpItemPreference) {
            // Generated entries use the fingerprint's biometric id as their key, except the fixed
            // double-finger key. That key opens the manage screen instead of the edit screen.
            Intent intent = new Intent(mContext, FingerprintEditActivity.class);
            String preferenceKey = preference.getKey();
            if (TextUtils.equals(KEY_DOUBLE_FP_VERIFY, preferenceKey)) {
                startManageDoubleFpActivity();
                return false;
            }
            mEditPreference = preference;
            // Integer.parseInt relies on the key being a numeric id, which addXSpaceFpPreference
            // provides for single entries.
            intent.putExtra("fingerprint_id", Integer.parseInt(preferenceKey));
            intent.putExtra("fingerprint_name", preference.getTitle());
            intent.putExtra("fingerprint_type", FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE);
            intent.putExtra("fingerprint_edit_from", "xspace_manage");
            startActivityForResult(intent, Constants.RQCODE_EDIT_FINGERPRINT);
        }
        return false;
    }

    /**
     * The child fingerprint limit is checked first. If ordinary fingerprints exist, the privacy
     * fingerprint status is set to 1 and reserved ones are deleted. With none, a common
     * fingerprint is enrolled first and the result is finished in onActivityResult.
     */
    private void commonFpPreferenceClick(){
        if (mFpManagerWrapper.getChildrenFingerprintsCount() >=
                Constants.FINGERPRINT_MAX_COUNT) { //指纹已达5个
                    ToastUtils.show(mContext, getString(R.string.children_fingerprint_full_toast));
            return ;
        }
        mCommonFpPreference.setRadioButton(true);
        mCloseVerifyPreference.setRadioButton(false);
        mExclusiveFpPreference.setRadioButton(false);
        LogUtils.i(TAG,
                "mFpManagerWrapper.getNormalFingerprintsCount() ； " +
                        mFpManagerWrapper.getNormalFingerprintsCount());
        if (mFpManagerWrapper.getNormalFingerprintsCount() > 0) {
            mDataManager.setFpUnlockPrivacyStatus(mContext,
                            1);
            deleteFp();
            removeXSpaceFpPreference();
            setExclusiveFpSettingSummary(0);
        } else {
            startFingerprintEnroll(
                    Constants.RQCODE_XSPACE_COMMON_FP_ENROLL,
                    Constants.CALLER_COMMON_FP_XSPACE_SETTING);
        }
    }

    private void exclusiveFpPreferenceClick() {
        // Acts on big-area sensors, or when reserved mode is not stored or has no fingerprints.
        // For example, on a small sensor that already has way 1 and one X-space fingerprint,
        // tapping the entry does nothing.
        if (mIsBigArea || (mDataManager.getXSpaceVerifyWay(mContext) <= 0)
                || mFpManagerWrapper.getXspaceFingerprintsCount() <= 0) {
            if (mFpManagerWrapper.getChildrenFingerprintsCount() >= Constants.FINGERPRINT_MAX_COUNT) { //指纹已达5个
                ToastUtils.show(mContext, getString(R.string.children_fingerprint_full_toast));
                return;
            }
            mCommonFpPreference.setRadioButton(false);
            mCloseVerifyPreference.setRadioButton(false);
            mExclusiveFpPreference.setRadioButton(true);
            if (mIsBigArea) {
                showExclusiveVerifyDialog();
            } else {
                //单指纹独占解锁
                clickSingleFpVerify();
            }
        }
    }

    /**
     * A single-choice dialog of single or double finger, with the current way preselected. Cancel,
     * outside touch and the negative button all refresh the state, which undoes the optimistic
     * radio change made by exclusiveFpPreferenceClick.
     */
    public void showExclusiveVerifyDialog() {
        if (mVerifyWayDialog != null && mVerifyWayDialog.isShowing()) {
            return;
        }
        String[] items = {getString(R.string.use_single_finger_verify),
                getString(R.string.use_double_finger_verify)};
        int verifyItem = getCurrentCheckedItem();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                51314692);
        builder.setTitle(R.string.exclusive_xspace_fingerprint);
        builder.setSingleChoiceItems(items, verifyItem, new UnlockWayChangeListener());
        builder.setOnDismissListener(
                dialog -> new UpdateStatusCancelListener(XSpaceSettingsFragment.this));
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                updateChooseStatus();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateChooseStatus();
            }
        });
        mVerifyWayDialog = builder.create();
        // Touching outside cancels the dialog, which runs the cancel listener and so
        // updateChooseStatus.
        mVerifyWayDialog.setCanceledOnTouchOutside(true);
        mVerifyWayDialog.show();
    }

    /**
     * Converts the stored way to a list index: 1 gives 0 and 2 gives 1. Any other way gives -1,
     * which AlertDialog treats as no item checked.
     */
    private int getCurrentCheckedItem() {
        int verifyItem = -1;
        int verifyWay = mDataManager.getXSpaceVerifyWay(mContext);
        switch (verifyWay) {
            case 1:
                verifyItem = 0;
                break;
            case 2:
                verifyItem = 1;
                break;
            default:
                break;
        }
        LogUtils.i(TAG, "verifyItem : " + verifyItem + ", verifyWay " + verifyWay);
        return verifyItem;
    }

    /**
     * Index 1 shows single-finger text and any other value shows double. This is set as soon as an
     * item is picked, and a later updateChooseStatus can overwrite it.
     */
    private void updateXSpaceFpVerifyWay(int index) {
        if (index == 1) {
            mExclusiveFpPreference.setSummary(R.string.use_single_finger_verify);
        } else {
            mExclusiveFpPreference.setSummary(R.string.use_double_finger_verify);
        }
    }

    private void showSwitchVerifyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 51314692);
        builder.setTitle(R.string.switch_common_verify_way_title);
        builder.setMessage(R.string.switch_common_verify_way_message_new);
        builder.setPositiveButton(R.string.comfirm, (dialog, which) -> {
            LogUtils.d(TAG, "ConfirmDialog clicked positive button.");
            dialog.dismiss();
            // Runs the normal common-mode path only after confirmation. That path deletes reserved
            // fingerprints when ordinary ones exist.
            commonFpPreferenceClick();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.setOnCancelListener(dialog -> LogUtils.d(TAG, "ConfirmDialog cancel"));
        builder.setOnDismissListener(dialog -> LogUtils.d(TAG, "ConfirmDialog dismiss"));
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(TAG, "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode + ", data ;" + (data == null));
        // Single-finger enrollment counts only when the result is OK or enrollment and the X-space
        // count reaches the minimum for one finger. After that, the way becomes 1.
        if (requestCode == Constants.RQCODE_XSPACE_SINGLE_FINGER_ENROLL) {
            if ((resultCode == Activity.RESULT_OK || resultCode == Constants.RESULT_CODE_ENROLLMENT)
                    && (mFpManagerWrapper.getXspaceFingerprintsCount() >= EnrollUtils.getVerifyFpMinNums(mContext, 1))) {
                mDataManager.setXSpaceVerifyWay(mContext,
                        1);
                int normalFpCount = mFpManagerWrapper.getNormalFingerprintsCount();
                // An unset privacy status is switched on only if ordinary fingerprints exist. A
                // status that is already set is left alone.
                if (mDataManager.getFpUnlockPrivacyStatus(mContext) == 0) {
                    mDataManager.setFpUnlockPrivacyStatus(mContext,  normalFpCount <= 0 ? 0 : 1);
                }
            }
            updateChooseStatus();
        } else if (requestCode == Constants.RQCODE_XSPACE_DOUBLE_FINGER_ENROLL) {
            if ((resultCode == Activity.RESULT_OK || resultCode == Constants.RESULT_CODE_ENROLLMENT)
                    && (mFpManagerWrapper.getXspaceFingerprintsCount() >= EnrollUtils.getVerifyFpMinNums(mContext, 2))) {
                mDataManager.setXSpaceVerifyWay(mContext,
                        2);
                int normalFpCount = mFpManagerWrapper.getNormalFingerprintsCount();
                if (mDataManager.getFpUnlockPrivacyStatus(mContext) == 0) {
                    mDataManager.setFpUnlockPrivacyStatus(mContext,  normalFpCount <= 0 ? 0 : 1);
                }
                // After a double enrollment succeeds, the manage screen opens and the method
                // returns. The refresh happens later, when that screen's result comes back under
                // RQCODE_CLICK_XSPACE_DOUBLE_FP_MANAGE.
                startManageDoubleFpActivity();
                return;
            }
            updateChooseStatus();
        } else if (requestCode == Constants.RQCODE_XSPACE_SINGLE_FINGER_VERIFY_PASSWORD) { //验证待机密码
            LogUtils.i(TAG, "RQCODE_XSPACE_SINGLE_FINGER_VERIFY_PASSWORD : " + data);
            // Enrollment starts only after a confirmed password. The returned gatekeeper handle, 0
            // if the extra is missing, is stored in TokenHelper first, and the enroll request code
            // brings the next result back here.
            if (data != null && resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent("android.intent.vivo.fingerprint.enroll");
                if (mTokenHelper != null) {
                    mTokenHelper.setPkPwHandle(data.getLongExtra("gk_pw_handle", 0L));
                }
                intent.putExtra("open_function", Constants.CALLER_SINGLE_FP_XSPACE_SETTING);
                startActivityForResult(intent, Constants.RQCODE_XSPACE_SINGLE_FINGER_ENROLL);
            } else {
                updateChooseStatus();
            }
        } else if (requestCode == Constants.RQCODE_XSPACE_DOUBLE_FINGER_VERIFY_PASSWORD) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent("android.intent.vivo.fingerprint.enroll");
                if (mTokenHelper != null) {
                    mTokenHelper.setPkPwHandle(data.getLongExtra("gk_pw_handle", 0L));
                }
                intent.putExtra("open_function", Constants.CALLER_DOUBLE_FP_XSPACE_SETTING);
                startActivityForResult(intent, Constants.RQCODE_XSPACE_DOUBLE_FINGER_ENROLL);
            } else {
                updateChooseStatus();
            }
        } else if (requestCode == Constants.RQCODE_XSPACE_COMMON_FP_ENROLL) {
            if (resultCode == Constants.RESULT_CODE_ENROLLMENT || resultCode == Activity.RESULT_OK) {
                LogUtils.i(TAG,
                        "mFpManagerWrapper.getNormalFingerprintsCount() " +
                                mFpManagerWrapper.getNormalFingerprintsCount());
                // A common enrollment switches to common mode only when ordinary fingerprints now
                // exist and a privacy password type is set. Otherwise only the refresh below runs.
                if (mFpManagerWrapper.getNormalFingerprintsCount() > 0) {
                    if (mDataManager.getPrivacyPasswordType(mContext) !=
                            0) {
                        mDataManager.setFpUnlockPrivacyStatus(mContext,
                                1);
                        mDataManager.setXSpaceVerifyWay(mContext, 0);
                    }
                }
            }
            updateChooseStatus();
        } else if (requestCode == Constants.RQCODE_XSPACE_COMMON_FP_VERIFY_PASSWORD) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent("android.intent.vivo.fingerprint.enroll");
                if (mTokenHelper != null) {
                    mTokenHelper.setPkPwHandle(data.getLongExtra("gk_pw_handle", 0L));
                }
                intent.putExtra("open_function", Constants.CALLER_COMMON_FP_XSPACE_SETTING);
                startActivityForResult(intent, Constants.RQCODE_XSPACE_COMMON_FP_ENROLL);
            } else {
                updateChooseStatus();
            }
        } else if (requestCode == Constants.RQCODE_CLICK_XSPACE_CHOOSE_EXCLUSIVE_FP) {
            updateChooseStatus();
        } else if (requestCode == Constants.RQCODE_CLICK_XSPACE_DOUBLE_FP_MANAGE) {
            updateChooseStatus();
        } else if (requestCode == Constants.RQCODE_EDIT_FINGERPRINT) {
            // A rename result can carry a second fingerprint for the double-finger pair. Each id
            // is renamed only when it is non-zero and its name is non-empty.
            if (resultCode == Constants.RESULT_CODE_RENAME_FINGERPRINT && data != null) {
                int fingerprintId = data.getIntExtra("fingerprint_id", 0);
                String newName = data.getStringExtra("fingerprint_name");
                int rightFpId = data.getIntExtra("2rd_fingerprint_id", 0);
                String rightFpName = data.getStringExtra("2rd_fingerprint_name");
                LogUtils.i(TAG, "rename fingerprint id: " + fingerprintId + ", new name: " + newName +
                        ", 2rd fingerprint id: " + rightFpId + ", new name : " + rightFpName);
                if (fingerprintId != 0 && newName != null && !TextUtils.isEmpty(newName)) {
                    mFpManagerWrapper.renameFingerprint(fingerprintId, newName);
                    // The on-screen title is updated only for a single fingerprint, because the
                    // double entry shows fixed text rather than a name.
                    if (rightFpId == 0) {
                        updateFingerprintPreference(fingerprintId, newName);
                    }
                }
                if (rightFpId != 0 && rightFpName != null && !TextUtils.isEmpty(rightFpName)) {
                    mFpManagerWrapper.renameFingerprint(rightFpId, rightFpName);
                }
            }
            if (mDataManager.getXSpaceVerifyWay(mContext) == 0) {
                removeXSpaceFpPreference();
            }
            updateChooseStatus();
        }
    }

    /**
     * Uses the clicked entry only when its key is the id; otherwise finds the entry by id.
     */
    public void updateFingerprintPreference(int fingerprintId, String newName) {
        // mEditPreference is reused only when its key matches the renamed id. Otherwise it is
        // replaced by a lookup in the category, which may return null.
        if (mEditPreference == null || !("" + fingerprintId).equals(mEditPreference.getKey())) {
            mEditPreference = getFingerprintPreference("" + fingerprintId);
        }
        LogUtils.i(TAG,
                "updateFingerprintPreference : " + mEditPreference + ", newName : " + newName);
        if (mEditPreference != null) {
            mEditPreference.setTitle(newName);
        }
    }

    private Preference getFingerprintPreference(String fpId) {
        LogUtils.i(TAG, "getFingerprintPreference.. fpId: " + fpId);
        if (TextUtils.isEmpty(fpId)) {
            return null;
        }
        return findPreferenceFromCategory(fpId, mFpPreferenceCategory);
    }

    private Preference findPreferenceFromCategory(String fpId,
            PreferenceCategory preferenceCategory) {
        if (preferenceCategory == null) {
            return null;
        }
        // The direct lookup is tried first. The loop then compares the keys of direct children
        // only, and null means no entry has that id.
        Preference fpPreference = preferenceCategory.findPreference(fpId);
        if (fpPreference != null) {
            return fpPreference;
        }
        for (int i = 0; i < preferenceCategory.getPreferenceCount(); i++) {
            Preference preference = preferenceCategory.getPreference(i);
            if (fpId.equals(preference.getKey())) {
                return preference;
            }
        }

        return null;
    }

    /**
     * The category is emptied and then detached. It stays referenced by the field so
     * addXSpaceFpPreference can attach the same object again.
     */
    private void removeXSpaceFpPreference() {
        if (mFpPreferenceCategory != null) {
            mFpPreferenceCategory.removeAll();
        }
        if (mContainer != null) {
            mContainer.removePreference(mFpPreferenceCategory);
        }
    }

    private void addXSpaceFpPreference(int verifyWay) {
        if (mContainer != null) {
            mContainer.addPreference(mFpPreferenceCategory);
        }
        List<Fingerprint> list = mFpManagerWrapper.getXSpaceFingerprints();
        if (list == null || list.isEmpty()) {
            return;
        }
        // The double entry needs both more than one X-space fingerprint and a way above 1. For
        // example, way 2 with only one fingerprint still shows that fingerprint's single entry. A
        // first fingerprint whose id is 0 adds no entry.
        if (list.size() > 1 && verifyWay > 1) {
            addFpPreference(KEY_DOUBLE_FP_VERIFY, getString(R.string.use_double_finger_verify));
        } else {
            Fingerprint fp = list.get(0);
            if (fp == null) {
                return;
            }
            int fpId = fp.getBiometricId();
            if (fpId != 0) {
                addFpPreference(String.valueOf(fpId), (String) fp.getName());
            }
        }
    }

    private void addFpPreference(String preferenceKey, String title) {
        LogUtils.i(TAG, "addFpPreference key ;" + preferenceKey);
        // Clearing first keeps the category to one fingerprint entry plus at most the tip, even
        // when this runs on every refresh.
        mFpPreferenceCategory.removeAll();
        LogUtils.i(TAG, "addFpPreference key ;" + preferenceKey);
        FpItemPreference preference = new FpItemPreference(getActivity(), false);
        preference.setTitle(title);
        preference.setKey(preferenceKey);
        preference.setWidgetLayoutResource(R.layout.preference_arrow);
        preference.setOnPreferenceClickListener(this);
        mFpPreferenceCategory.addPreference(preference);
        if (TextUtils.equals(preferenceKey, KEY_DOUBLE_FP_VERIFY)) {
            mFpPreferenceCategory.removePreference(mExclusiveFpTip);
        } else {
            mFpPreferenceCategory.addPreference(mExclusiveFpTip);
        }
    }

    /**
     * ChooseXSpaceFpActivity and ManageExclusiveFpActivity report back with their own request
     * codes, and onActivityResult only refreshes the state for them.
     */
    private void startChooseXSpaceFpActivity() {
        startActivityForResult(new Intent(getActivity(), ChooseXSpaceFpActivity.class),
                Constants.RQCODE_CLICK_XSPACE_CHOOSE_EXCLUSIVE_FP);
    }

    private void startManageDoubleFpActivity() {
        startActivityForResult(new Intent(getActivity(), ManageExclusiveFpActivity.class),
                Constants.RQCODE_CLICK_XSPACE_DOUBLE_FP_MANAGE);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        LogUtils.i(TAG, "onPreferenceChange");
        // Any non-null change is accepted. Nothing is stored here, and the state comes from
        // DataManager instead.
        if (preference == null || newValue == null) {
            return false;
        }
        LogUtils.i(TAG, "click " + preference.getKey() + ", newValue : " + newValue.toString());
        return true;
    }

    /**
     * Serves two purposes. For closing, the message argument is replaced by the close text for the
     * current mode, and confirming turns verification off. Otherwise it shows the
     * too-many-fingerprints prompt, and confirming opens the security screen.
     */
    private void showConfirmDialog(boolean isCloseVerify, String message) {
        int title = R.string.finger_delete;
        int buttonString = R.string.confirm;
        if (isCloseVerify) {
            message = getCloseMessageText();
            title = getCloseTitle();
            buttonString = R.string.finger_common_close;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 51314692);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonString, (dialog, which) -> {
            LogUtils.d(TAG, "ConfirmDialog clicked positive button.");
            dialog.dismiss();
            if (isCloseVerify) {
                confirmCloseXspaceVerify();
            } else {
                startFpHomeActivity();
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
            if (isCloseVerify) {
                cancelCloseXSpaceVerify();
            } else {
                updateChooseStatus();
            }
        });
        builder.setOnCancelListener(dialog -> {
            LogUtils.d(TAG, "ConfirmDialog cancel");
            if (isCloseVerify) {
                cancelCloseXSpaceVerify();
            } else {
                updateChooseStatus();
            }
        });
        // Dismiss also fires after either button is used, so the restore or refresh runs on every
        // close, after any confirmed action has started.
        builder.setOnDismissListener(dialog -> {
            LogUtils.d(TAG, "ConfirmDialog dismiss");
            if (isCloseVerify) {
                cancelCloseXSpaceVerify();
            } else {
                updateChooseStatus();
            }
        });
        builder.show();
    }

    /**
     * Only the first fingerprint is removed here. Its success callback removes the next one, until
     * the list is empty and the way is reset. An empty list resets the way at once.
     */
    private void deleteFp() {
        List<Fingerprint> list = mFpManagerWrapper.getXSpaceFingerprints();
        if (list == null || list.isEmpty()) {
            mDataManager.setXSpaceVerifyWay(mContext, 0);
            return;
        }
        Fingerprint fp = list.get(0);
        if (fp == null) {
            return;
        }
        int fpId = fp.getBiometricId();
        removeFingerprint(fpId);
    }

    private void removeFingerprint(int fingerId) {
        // An id of 0 is skipped, so no removal starts and the callback chain stops.
        if (mFpManagerWrapper == null || fingerId == 0) {
            return;
        }
        LogUtils.i(TAG, "delete-mFpID:" + fingerId);
        mFpManagerWrapper.removeFingerprint(fingerId, new FpDeleteCallback());
    }

    private void startFpHomeActivity() {
        LogUtils.d(TAG, "startFingerprintSettings1: ");
        Intent i = new Intent();
        i.setAction("android.intent.vivo.VivoTempSecurity");
        // Request code 2 matches no branch in onActivityResult, so returning from this screen
        // triggers no refresh.
        startActivityForResult(i, 2);
    }

    private void confirmCloseXspaceVerify() {
        // Both modes clear the privacy fingerprint status. Exclusive mode also deletes the
        // reserved fingerprints and hides their entry.
        if (isExclusiveFpVerify()) {
            mDataManager.setFpUnlockPrivacyStatus(mContext,
                    0);
            deleteFp();
            removeXSpaceFpPreference();
            setExclusiveFpSettingSummary(0);
        } else {
            mDataManager.setFpUnlockPrivacyStatus(mContext,
                    0);
        }
    }

    /**
     * Restores the radio choice from stored state. If neither mode holds, close stays checked.
     */
    private void cancelCloseXSpaceVerify() {
        if (isExclusiveFpVerify()) {
            mExclusiveFpPreference.setRadioButton(true);
            mCloseVerifyPreference.setRadioButton(false);
            mCommonFpPreference.setRadioButton(false);
        } else if (isCommonFpVerify()) {
            mExclusiveFpPreference.setRadioButton(false);
            mCloseVerifyPreference.setRadioButton(false);
            mCommonFpPreference.setRadioButton(true);
        }
    }

    private boolean isExclusiveFpVerify() {
        // Exclusive mode needs both a stored way above 0 and at least one X-space fingerprint. A
        // stale way with no fingerprints does not count.
        return mDataManager.getXSpaceVerifyWay(mContext) > 0 && mFpManagerWrapper.getXspaceFingerprintsCount() > 0;
    }

    private boolean isCommonFpVerify() {
        // Uses the same test as the common branch of updateChooseStatus, so the two stay
        // consistent.
        int privacyVerifyWay = mDataManager.getPrivacyPasswordType(mContext) == 0 ?
                0 : mDataManager.getFpUnlockPrivacyStatus(mContext);
        return mDataManager.getXSpaceVerifyWay(mContext) == 0 && privacyVerifyWay > 0;
    }

    private void clickSingleFpVerify() {
        // With more X-space fingerprints than the single-finger minimum, the user picks among
        // existing ones. Otherwise a new one is enrolled if a slot is free, or the prompt asks the
        // user to free one slot.
        if (mFpManagerWrapper.getXspaceFingerprintsCount() > EnrollUtils.getVerifyFpMinNums(mContext, 1)) {
            startChooseXSpaceFpActivity();//指纹管理
        } else {
            int canEnrollNewFpCount = Constants.FINGERPRINT_MAX_COUNT
                    - mFpManagerWrapper.getEnrolledFingerprintsCount();
            if (canEnrollNewFpCount < 1) {
                showConfirmDialog(false,
                        getString(R.string.enroll_exclusive_fp_too_much_message,
                                1));
            } else {// 可以录入新的指纹
                startFingerprintEnroll(1,
                        Constants.CALLER_SINGLE_FP_XSPACE_SETTING);
            }
        }
    }

    private void clickDoubleFpVerify() {
        // Acts only when there are fewer X-space fingerprints than the double minimum. With two or
        // more free slots it enrolls right away. Otherwise it works out how many must be freed: 0
        // reserved and 0 free gives 2, 0 reserved and 1 free gives 1, and 1 reserved and 0 free
        // gives 1. Any other case gives 0, which goes on to enrollment.
        if (mFpManagerWrapper.getXspaceFingerprintsCount() < EnrollUtils.getVerifyFpMinNums(mContext, 2)) {
            int canEnrollNewFpCount = Constants.FINGERPRINT_MAX_COUNT
                    - mFpManagerWrapper.getEnrolledFingerprintsCount();
            if (canEnrollNewFpCount >= 2) {// 可以录入新的指纹
                startFingerprintEnroll(2,
                        Constants.CALLER_DOUBLE_FP_XSPACE_SETTING);
            } else {
                int canEnrollCount = 0;
                int fpCount = mFpManagerWrapper.getXspaceFingerprintsCount();
                if (fpCount == 0) {
                    canEnrollCount = canEnrollNewFpCount == 0 ? 2 : 1;
                } else if (fpCount == 1
                        && canEnrollNewFpCount == 0) {
                    canEnrollCount = 1;
                }
                if (canEnrollCount == 0) {
                    startFingerprintEnroll(2,
                            Constants.CALLER_DOUBLE_FP_XSPACE_SETTING);
                } else {
                    showConfirmDialog(false,
                            getString(R.string.enroll_exclusive_fp_too_much_message,
                                    canEnrollCount));

                }
            }
        }
    }

    private String getCloseMessageText() {
        String dialogMessage = getString(R.string.close_common_xspace_fp_tip);
        // The close dialog text depends on whether reserved fingerprints would be deleted or only
        // the common setting turned off.
        return isExclusiveFpVerify() ? getString(R.string.close_xspace_exclusive_fp_message)
                : dialogMessage;
    }

    private int getCloseTitle() {
        return isExclusiveFpVerify() ? R.string.close_xspace_exclusive_fp_title
                : R.string.close_common_xspace_fp_title;
    }

    /**
     * Item 0 is single finger and item 1 is double. Choosing the mode that is already fully set up
     * only closes the dialog.
     */
    private class UnlockWayChangeListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            LogUtils.i(TAG, "onClick : " + which);
            switch (which) {
                case 0:
                    dialog.dismiss();
                    // Single-finger mode with exactly one fingerprint is already complete, so
                    // nothing changes.
                    if (mDataManager.getXSpaceVerifyWay(mContext)
                            == 1
                            && mFpManagerWrapper.getXspaceFingerprintsCount() ==
                            1) {
                        return;
                    }
                    updateXSpaceFpVerifyWay(1);
                    clickSingleFpVerify();
                    break;
                case 1:
                    dialog.dismiss();
                    if (mDataManager.getXSpaceVerifyWay(mContext)
                            == 2
                            && mFpManagerWrapper.getXspaceFingerprintsCount() >=
                            2) {
                        return;
                    }
                    updateXSpaceFpVerifyWay(2);
                    clickDoubleFpVerify();
                    break;
            }
        }
    }

    /**
     * Removal errors are ignored, which ends the deletion chain. On success, the X-space list is
     * read again and the next first entry is removed. Once the list is empty, the way is reset and
     * the screen refreshed.
     */
    private class FpDeleteCallback extends FingerprintManager.RemovalCallback {

        @Override
        public void onRemovalError(Fingerprint fp, int errMsgId, CharSequence errString) {
        }

        @Override
        public void onRemovalSucceeded(Fingerprint fp, int remaining) {
            LogUtils.i(TAG, "FingerprintEdit onRemovalSucceeded");
            List<Fingerprint> list = mFpManagerWrapper.getXSpaceFingerprints();
            if (list == null || list.isEmpty()) {
                mDataManager.setXSpaceVerifyWay(mContext, 0);
                updateChooseStatus();
                return;
            }
            Fingerprint nextFp = list.get(0);
            if (nextFp == null) {
                return;
            }
            int fpId = nextFp.getBiometricId();
            removeFingerprint(fpId);
        }
    }
}
