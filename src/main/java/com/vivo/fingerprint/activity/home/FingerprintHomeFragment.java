/*
 * Drives the fingerprint settings home screen as a preference fragment that plays the view role of
 * IHomeContract, with HomePresenter deciding what to show and which screen to open. onCreate
 * inflates one of two preference layouts, and onViewCreated fills the base-class preference maps,
 * builds the highlight toast and then starts the presenter. Clicks, checkbox changes, key events,
 * broadcasts, activity results and lifecycle calls are forwarded to the presenter, which calls
 * back into the add, remove, update and start methods here. Enrolled fingerprints appear as items
 * keyed by biometric id in an add, children or xspace category. The shared allowedPreferenceChange
 * flag blocks further clicks while another screen or a dialog is pending.
 */
package com.vivo.fingerprint.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.Fingerprint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.fingerprint.BasePreferenceFragment;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.effectstyle.EffectChooseActivity;
import com.vivo.fingerprint.activity.effectstyle.IconChooseActivity;
import com.vivo.fingerprint.activity.fingerprintedit.FingerprintEditActivity;
import com.vivo.fingerprint.activity.fingerprintverify.FingerprintAuthActivity;
import com.vivo.fingerprint.activity.home.base.BaseFingerprintHomeFragment;
import com.vivo.fingerprint.activity.instruction.InstructionActivity;
import com.vivo.fingerprint.activity.payment.PaymentActivity;
import com.vivo.fingerprint.activity.privacyencrypt.PrivacyEncryptActivity;
import com.vivo.fingerprint.activity.privacyterms.PrivacyTermsActivity;
import com.vivo.fingerprint.activity.quickstart.QuickStartActivity;
import com.vivo.fingerprint.activity.unlockarea.UnlockingAreaActivity;
import com.vivo.fingerprint.data.datareprot.UltraDataReport;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.support.plugin.xspace.ChooseFpItemPreference;
import com.vivo.fingerprint.support.widget.FingerprintHighLightToastView;
import com.vivo.fingerprint.support.widget.FpItemPreference;
import com.vivo.fingerprint.support.widget.toastview.ToastUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.util.FoldDisplayUtils;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.ThemeUtils;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 指纹首页
 */
public class FingerprintHomeFragment extends BaseFingerprintHomeFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, IHomeContract.IView {
    private static final String TAG = "HomeFragment";
    /**
     * Host activity, captured in onCreate; later used as the Intent context, the dialog owner and
     * the target of finish and setResult.
     */
    protected Activity mActivity = null;
    /**
     * Launch intent of the host activity, handed unchanged to the presenter's start call in
     * initPresenter.
     */
    protected Intent mIntent = null;
    protected Context mApplicationContext;
    /**
     * Created in onViewCreated and set to null in onDestroy, so the forwarding methods rely on
     * being called between those two points.
     */
    protected IHomeContract.IPresenter mPresenter;
    /**
     * Second fingerprint of the last list with more than one element; its id and name go into the
     * edit intent when a double-finger item is opened.
     */
    private Fingerprint m2rdFp;
    /**
     * Gate for clicks and checkbox changes: cleared before a screen or dialog is launched and in
     * onPause, set again in onResume, on dialog dismiss, and in branches that end up launching
     * nothing.
     */
    private boolean allowedPreferenceChange = true;
    private HighlightHandler mHandler;
    /**
     * Set by the handler when a highlight is drawn and cleared when it is cancelled; while it is
     * set, new highlight requests are dropped.
     */
    private boolean mIsHighlightShowing = false;
    private FingerprintHighLightToastView mHighlightToastView;
    /**
     * Fingerprint item that was clicked last or found by id; the edit, remove and update paths all
     * read it.
     */
    private Preference mEditPreference;

    private PreferenceScreen mPrivacyTermsEntry;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same isOverRom12 check picks the category key list in initPreferences, so the keys
        // looked up there match the layout inflated here.
        int resId = FeatureConfig.isOverRom12()  ? R.xml.activity_home_preference_rom12 : R.xml.activity_home_preference;
        addPreferencesFromResource(resId);

        mActivity = getActivity();
        mIntent = mActivity.getIntent();
        mApplicationContext = mActivity.getApplicationContext();

        // Created here on the main thread, so highlight messages run on the thread that owns the
        // preference views.
        mHandler = new HighlightHandler(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preferences are registered before the presenter is started, so any view callback made
        // during start finds the maps and the toast view already filled.
        initPreferences();
        initHighlightToastView();
        initPresenter();

    }
    /**
     * 1. 初始化首页的presenter来调用mvp
     * 2. 加载数据
     */
    protected void initPresenter() {
        // Built with the application context, so the presenter keeps no reference to the activity;
        // it reaches the screen only through this view.
        mPresenter = new HomePresenter(mApplicationContext, this);
        mPresenter.start(mIntent);
    }

    protected void initPreferences() {
        // The container has to be set up before the categories, checkboxes and preferences below
        // are looked up and registered under it.
        initContainer("preference_container");

        String[] categories = PreferenceConstant.CATEGORIES;
        if (FeatureConfig.isOverRom12()) {
            categories = PreferenceConstant.CATEGORIES_ROM12;
        }

        initCategory(categories);

        // Registers this fragment as listener for each key group; keys added this way land in
        // mPreferenceMap, which onPreferenceClick uses to tell fixed entries from fingerprint
        // items.
        initCheckBox(PreferenceConstant.CHECKBOXES, this);
        initPreference(PreferenceConstant.PREFERENCES, this);
        initPreference(PreferenceConstant.ULTRA_PREFERENCES, this);
        LogUtils.i(TAG, "XSAPCE_PREFERENCE");
        initPreference(PreferenceConstant.XSAPCE_PREFERENCE, this);
    }

    private void initHighlightToastView() {
        mHighlightToastView = new FingerprintHighLightToastView(mApplicationContext);
    }

    @Override
    public void onReceiveBroadcaster(Intent intent) {
        mPresenter.onReceiveBroadcaster(intent);
    }

    @Override
    public void addFingerprintPreference(List<Fingerprint> fingerprintList, boolean setRes){
        // A null or empty list adds nothing and leaves m2rdFp as it was.
        if (fingerprintList == null || fingerprintList.size() == 0) {
            LogUtils.i(TAG, "addFingerprintPreference fingerprintList is invalued");
            return;
        }
        PreferenceCategory addFingerprintCategory = getAddFingerprintCategory();
        PreferenceCategory childCategory = getChildrenFingerprintCategory();
        PreferenceCategory xSpaceCategory = getXSpaceFingerprintCategory();

        // Only the first fingerprint's type chooses the category; the second one, if present, only
        // supplies the id that turns the item into a double-finger entry.
        Fingerprint fingerprint = fingerprintList.get(0);
        if (fingerprint != null) {
            int type = FingerprintManagerWrapper.getFingerprintType(fingerprint);
            LogUtils.i(TAG, "addFingerprintPreference: [type: " + type + ", fpId: " + fingerprint.getBiometricId() + ", groupId: " + fingerprint.getGroupId() + ", name: " + fingerprint.getName() + "]");
            if (fingerprintList != null && fingerprintList.size() > 1) {
                Fingerprint fp2d = fingerprintList.get(1);
                m2rdFp = fp2d;
                if (fp2d != null) {
                    LogUtils.i(TAG, "addFingerprintPreference: [type: " + type + ", fpId: " + fp2d.getBiometricId() + ", groupId: " + fp2d.getGroupId() + ", name: " + fp2d.getName() + "]");
                }
            }
            // The item key is the first fingerprint's biometric id as a string, for example id 5
            // gives key "5"; the highlight, edit, remove and update paths look items up by this
            // key.
            String preId = String.valueOf(fingerprint.getBiometricId());
            String preId2 = null;
            // Example: a default-type list of ids 5 and 9 gives key "5" with preId2 "9" and the
            // double-finger title, while a list with only id 5 gives key "5" titled with its own
            // name.
            if (type == FingerprintManagerWrapper.DEFAULT_FINGERPRINT_TYPE && addFingerprintCategory != null) {
                if(m2rdFp != null && fingerprintList.size() > 1){
                    preId2 = String.valueOf(m2rdFp.getBiometricId());
                }
                addFpPreferenceToCategory(preId, preId2, (String) fingerprint.getName(), type, addFingerprintCategory);
            }

            if (type == FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE) {
                // The children category is put back on screen before an item is added to it, since
                // removeChildrenFingerCategory may have taken it off.
                addPreference("children_fingerprint_category");

                if (FeatureConfig.isOverRom13() && childCategory != null) {
                    childCategory.setTitle(R.string.exclusive_children_fingerprint);
                }

                if (childCategory != null) {
                    if(m2rdFp != null && fingerprintList.size() > 1){
                        preId2 = String.valueOf(m2rdFp.getBiometricId());
                    }
                    addFpPreferenceToCategory(preId, preId2, (String) fingerprint.getName(), type, childCategory);
                }

                // Both the children and the xspace branches show the shared divider;
                // removeChildrenFingerCategory is the only place in this class that hides it
                // again.
                setChildrenCategoryDivider(true);
            }
            if (type == FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE) {
                addPreference("xspace_fingerprint_category");

                if (xSpaceCategory != null) {
                    if(m2rdFp != null && fingerprintList.size() > 1){
                        preId2 = String.valueOf(m2rdFp.getBiometricId());
                    }
                    addFpPreferenceToCategory(preId, preId2, (String) fingerprint.getName(), type, xSpaceCategory);
                }

                setChildrenCategoryDivider(true);
            }
        }
    }

    /**
     * Adds one clickable fingerprint item unless an item with the same key is already in the
     * category, so repeated refreshes with the same list don't create duplicates.
     */
    private void addFpPreferenceToCategory(String preId, String preId2, String name, int type, PreferenceCategory category) {
        int count;
        if (category == null) {
            return;
        }
        // 先判断下是否已经添加
        count = category.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference preference = category.getPreference(i);
            if (preId != null && preId.equals(preference.getKey())) {
                Log.i(TAG, "key ;" + preId + ", preference.getKey() : " + preference.getKey());
                LogUtils.i(TAG, "addFingerprintPreference already has the data, not being added..");
                return;
            }
        }

        // The item goes straight into the category and is never put into mPreferenceMap here, so
        // onPreferenceClick sends its clicks to the fingerprint-item branch.
        FpItemPreference fpPreference = new FpItemPreference(mActivity, true);
        if (preId2 != null && !TextUtils.isEmpty(preId2)) {
            fpPreference.setTitle(getString(R.string.double_finger));
        } else {
            fpPreference.setTitle(name);
        }
        fpPreference.setKey(preId);
        fpPreference.setWidgetLayoutResource(R.layout.preference_arrow);
        fpPreference.setOnPreferenceClickListener(this);
        // The stored type later decides whether a click needs the privacy password first and which
        // request code the edit screen is started with.
        fpPreference.setFpType(type);
        category.addPreference(fpPreference);
    }

    private void setChildrenCategoryDivider(boolean isAdd) {
        if (isAdd) {
            addPreference("children_category_divider");
        } else {
            removePreference("children_category_divider");
        }
    }

    @Override
    public void startEditFingerprintActivity(boolean isXSpaceFp){

        // Does nothing when no item has been clicked or found yet, and then leaves the click gate
        // as it is.
        LogUtils.i(TAG, "startEditFingerprintActivity mEditPreference : " + mEditPreference);
        if (mEditPreference != null) {
            allowedPreferenceChange = false;
            Intent intent = new Intent(mActivity, FingerprintEditActivity.class);
            // The key holds the biometric id written by addFpPreferenceToCategory, which is why it
            // can be parsed back to an int here.
            intent.putExtra("fingerprint_id", Integer.parseInt(mEditPreference.getKey()));
            intent.putExtra("fingerprint_type", ((FpItemPreference)mEditPreference).getFpType());
            // A title equal to the double-finger string is taken to mean the item stands for two
            // fingerprints, so the second id and name from m2rdFp are added.
            if(mEditPreference.getTitle().equals(getString(R.string.double_finger))) {
                intent.putExtra("2rd_fingerprint_id", m2rdFp.getBiometricId());
                intent.putExtra("2rd_fingerprint_name", m2rdFp.getName());
                intent.putExtra("fingerprint_name", mEditPreference.getTitle());
            } else {
                intent.putExtra("fingerprint_name", mEditPreference.getTitle());
            }
            // Request code 96 marks an XSpace item and 76 the normal one, so the result
            // handler can tell them apart.
            startActivityForResult(intent, isXSpaceFp ? Constants.RQCODE_CLICK_XSPACE_EDIT_FP : Constants.RQCODE_EDIT_FINGERPRINT);
        }
    }

    private void handleFpItemClick() {
        // Type 4 items sit in the xspace category and need the privacy password verified first.
        // All other types go straight to the edit screen with isXSpaceFp false.
        if (((FpItemPreference)mEditPreference).getFpType() == FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE) {
            mPresenter.verifyPrivacyPassword();
        } else {
            startEditFingerprintActivity(false);
        }
    }

    @Override
    public void startEnrollFingerprintActivity(int requestCode, int fpType){
        // Logs only whether the token is null, not the token; without a token nothing is launched
        // and the click gate stays open.
        LogUtils.i(TAG, "token : " + (TokenHelper.getToken() == null));
        if (TokenHelper.getToken() != null) {
            allowedPreferenceChange = false;
            Intent intent = new Intent("android.intent.vivo.fingerprint.enroll");
            // The fingerprint type is passed as open_function, and the caller's request code comes
            // back unchanged in onActivityResult, which the presenter handles.
            intent.putExtra("open_function", fpType);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startKeyguardManageActivity(int requestCode, int openType){
        allowedPreferenceChange = false;
        Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
        switch (requestCode) {
            // These four request codes share one set of extras, asking the password screen to go
            // on to the fingerprint enroll action afterwards.
            case Constants.RQCODE_ADD_FINGERPRINT:
            case Constants.RQCODE_CLICK_UNLOCK_SWITCH:
            case Constants.RQCODE_CLICK_PRIVACY_SWITCH:
            case Constants.RQCODE_ADD_FINGERPRINT_SETUP_WIZARD: {
                intent.putExtra("request_gk_pw_handle", true);
                intent.putExtra("open_function", openType);
                intent.putExtra("enroll_action", "android.intent.vivo.fingerprint.enroll");
                intent.putExtra("from_app", "fingerprint");
                startActivityForResult(intent, requestCode);
            }
            break;
            case Constants.RQCODE_DELETE_KEYGUARD: {
                intent.putExtra("close_password", true);
                startActivityForResult(intent, requestCode);
            }
            break;
            case Constants.RQCODE_MODIFY_KEYGUARD: {
                intent.putExtra("modify_password", true);
                // Modifying the password is started without a result, so no onActivityResult
                // follows; the gate opens again in onResume.
                startActivity(intent);
            }
            break;
            case Constants.RQCODE_SET_KEYGUARD: {
                intent.putExtra("request_gk_pw_handle", true);
                startActivityForResult(intent, requestCode);
            }
            break;

            default:
                // No screen is started for an unknown code, so the gate is reopened right away;
                // otherwise clicks would stay blocked until the next onResume.
                allowedPreferenceChange = true;
                LogUtils.i(TAG, "unkown requestcode,startKeyguardManageActivity requestCode: " + requestCode);
                break;
        }
    }

    @Override
    public void startPrivacyPasswordActivity(int type, int requestCode){

        boolean isNeedStartActivity = false;
        allowedPreferenceChange = false;
        Intent intent = new Intent();
        // Targets an explicit settings component by package and class name; both handled types
        // start it for a result under the caller's request code.
        intent.setComponent(new ComponentName("com.android.settings", "com.vivo.settings.secret.ChooseSecretLockGeneric"));

        switch (type) {
            //Open password management
            case IHomeContract.SET_PRIVACY_PWD: {
                Bundle bundle = new Bundle();
                bundle.putString("open_or_close_secret_password", "open");
                intent.putExtras(bundle);
                isNeedStartActivity = true;
            } break;
            case IHomeContract.VERIFY_PRIVACY_PWD:
                isNeedStartActivity = true;
                break;
            default:
                LogUtils.i(TAG, "unknown func code,do nothings");
                // Unknown types start nothing, so the gate is reopened here as well.
                allowedPreferenceChange = true;
                break;
        }
        // The from_app extra depends only on the request code and is added even when the type
        // starts nothing.
        if (Constants.RQCODE_CLICK_PRIVACY_BUTTON == requestCode) {
            intent.putExtra("from_app", "fingerprint");
        }
        if (isNeedStartActivity) {
            startActivityForResult(intent, requestCode);
        }
    }

    public void startInstructionActivity() {
        UltraDataReport.fingerUdUsage();
        startActivity(new Intent(mActivity, InstructionActivity.class));
    }

    public void startUnlockAreaActivity() {
        startActivity(new Intent(mActivity, UnlockingAreaActivity.class));
    }

    public void startQuickStartActivity() {
        startActivity(new Intent(mActivity, QuickStartActivity.class));
    }

    public void startPricacyAppActivity() {
        // Started for a result without closing the gate, unlike the payment screen below.
        startActivityForResult(new Intent(mActivity, PrivacyEncryptActivity.class), Constants.RQCODE_CLICK_FINGER_PRIVACY);
    }

    @Override
    public void startPaymentActivity() {
        allowedPreferenceChange = false;
        startActivityForResult(new Intent(mActivity, PaymentActivity.class), Constants.RQCODE_CLICK_FINGER_PAY);
    }

    @Override
    public void removeScreenOffTouchUnlockPreference() {
        removePreference("finger_touch_unlock");
    }

    @Override
    public void finishActivity() {
        mActivity.finish();
    }

    /**
     * 点击事件
     * @param preference
     * @return
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == null) {
            return false;
        }
        LogUtils.i(TAG, "preference.getTitle()=" + preference.getTitle() + ", allowedPreferenceChange: " + allowedPreferenceChange);

        // While another screen or dialog is pending, every click is ignored.
        if (!allowedPreferenceChange) {
            return false;
        }
        String key = preference.getKey();
        // Fixed entries are matched by key; a key in the map with no branch below does nothing,
        // while any key not in the map is treated as a fingerprint item.
        if (mPreferenceMap.containsKey(key)) {
            if("fingerprint_add".equals(key)){                   //添加指纹的响应
                mPresenter.startFingerprintEnroll(Constants.RQCODE_ADD_FINGERPRINT, Constants.CALLER_ADD_BUTTON);
            }else if("usage_specification".equals(key)){        //使用说明
                startInstructionActivity();
            }else if("fingerprint_app_encryption_manage".equals(key)){         //隐私应用
                mPresenter.clickPrivacyButton();
            }else if("modify_keyguard_password".equals(key)) {
                startKeyguardManageActivity(Constants.RQCODE_MODIFY_KEYGUARD, 0);
            } else if("set_keyguard".equals(key)) {             //设置锁屏密码
                mPresenter.clickSetKeyguard();
            } else if ("set_or_delete_keyguard".equals(key)) {  //设置或关闭锁屏密码
                mPresenter.clickSetOrDeleteKeyguard();
            }else if("fingerprint_payment".equals(key)) {
                startPaymentActivity();
            } else if("fingerprint_verify".equals(key)){
                startVerifyFingerprintActivity();
            } else if("udfp_unlock_effect".equals(key)){
                mPresenter.clickEffectSettings();
            } else if ("face_unlock_assistant".equals(key)) {
                startFaceMainActivity();
            }else if ("smart_unlock".equals(key)) {
                mPresenter.clickSmartUnlock();
            }else if ("finger_icon_style".equals(key)) {
                startFingerIconSettingsActivity();
            } else if ("privacy_terms".equals(key)) {
                startPrivacyTermsPage();
            }
        } else {
            // The fingerprint item clicked last stays in this field. removeFingerprintPreference
            // and updateFingerprintPreference act on it when its key matches the given id.
            this.mEditPreference = preference;
            handleFpItemClick();
        }
        // Returns false on every path, so the click is never reported as consumed.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Assumes newValue is a Boolean, as a CheckBoxPreference sends it.
        boolean isOpen = (boolean) newValue;
        LogUtils.i(TAG, "onPreferenceChange-isOpen=" + isOpen + ", preference: " + preference.getTitle() + ", key: " + preference.getKey() + ", allowedPreferenceChange: " + allowedPreferenceChange);
        if (!allowedPreferenceChange) {
            return false;
        }
        // The presenter's answer is returned as is; false keeps the checkbox in its old state,
        // which lets the presenter veto a toggle until a password or dialog step succeeds.
        return mPresenter.onCheckboxClick(preference.getKey(), isOpen);
    }


    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        mPresenter.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "onActivityResult-requestCode: " + requestCode+"  resultCode: "+resultCode);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen reopens the gate whichever screen was launched, including
        // those started without a result.
        allowedPreferenceChange = true;
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "fingerprint home onPause");
        // Closed before the presenter is paused so no click can start another screen while the
        // fragment is not in front.
        allowedPreferenceChange = false;
        mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");

        // Releases the presenter's resources before dropping it.
        mPresenter.releaseSource();
        mPresenter = null;

        if (mHighlightToastView != null) {
            mHighlightToastView.destory();
            mHighlightToastView = null;
        }

        if (mHandler != null) {
            // Drops pending highlight and cancel messages so none is handled after the fragment is
            // gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // The base-class maps and group cache are emptied so they hold no preferences of this
        // destroyed fragment.
        mPreferenceMap.clear();
        mCategoryMap.clear();
        mCheckBoxMap.clear();

        mPreferenceGroupCache.clear();
    }

    @Override
    public void removeKeyguardDisable() {
        removePreference("keyguard_disable");
    }

    @Override
    public void removeSidePreference() {

        // Below ROM 12 a divider is removed as well; the unlock-way entry and its title are
        // removed in both cases.
        mContainer.removePreference(findPreference("side_fp_unlock_way"));
        if(!FeatureConfig.isOverRom12()) {
            mContainer.removePreference(findPreference("side_fp_unlock_divider"));
        }
        mContainer.removePreference(findPreference("side_fp_unlock_title"));
    }

    @Override
    public void removeUltraPreference() {
        removePreference("ultra_fingerprint_app_encryption");
        removePreference("finger_unlocking_area");
        removePreference("finger_quick_start");
    }

    @Override
    public void setFingerprintDisabled(){

        // Unchecks and disables the two checkboxes, disables the add and payment entries and
        // removes the screen-off touch unlock entry.
        setCheckBoxStatus("finger_unlock", false, false);
        setCheckBoxStatus("fingerprint_app_encryption", false, false);
        setPreferenceStatus("fingerprint_add", false, null);
        removeScreenOffTouchUnlockPreference();
        setPreferenceStatus("fingerprint_payment", false, null);
    }

    @Override
    public void removeAllFingerprintItem(){
        PreferenceCategory addFingerprintCategory = getAddFingerprintCategory();
        Preference addFpPreference = mPreferenceMap.get("fingerprint_add");
        if(addFingerprintCategory != null){
            // removeAll also drops the add entry, so it is taken from the map first and put back
            // as the only item of the category.
            addFingerprintCategory.removeAll();
            if(addFpPreference != null){
                addFingerprintCategory.addPreference(addFpPreference);
            }
        }
    }

    /**
     * 用于高亮指纹条目
     * @param fpId
     * @param fpType
     */
    @Override
    public void highlightFingerprintPreference(final int fpId, final int fpType) {
        // A request arriving while a highlight is shown is dropped instead of queued.
        if (!mIsHighlightShowing) {
            // The id travels in arg1 and the type in arg2; the highlight runs at once and the
            // cancel follows 500 ms later.
            mHandler.obtainMessage(IHomeContract.MSG_HIGHTLIGHT, fpId, fpType).sendToTarget();
            Message msg = mHandler.obtainMessage(IHomeContract.MSG_CANCEL_HIGHTLIGHT, fpId, fpType);
            mHandler.sendMessageDelayed(msg, 500L);
        }
    }

    @Override
    public void showClickPrivacyCheckBoxToast() {
        ToastUtils.show(mApplicationContext, getString(R.string.children_fingerprint_full_toast));
    }

    @Override
    public void showFpNotMatchToast() {
        if (mHighlightToastView != null) {
            mHighlightToastView.show(getResources().getString(R.string.no_fingerprint_matched));
        }
    }

    @Override
    public void startKeyguardVerification(int requestCode){

        allowedPreferenceChange = false;
        // Started for a result under the caller's code with the gate closed, so the presenter's
        // onActivityResult decides what happens next.
        startActivityForResult(new Intent("android.intent.vivo.VivoTempSecurity"), requestCode);
    }

    /**
     * 移除指定指纹对应的条目
     * @param fpId
     */
    @Override
    public void removeFingerprintPreference(int fpId) {
        // An id of 0 removes nothing.
        if (fpId != 0) {
            // The cached item is reused only when its key matches the id; otherwise the three
            // categories are searched, and when nothing matches no item is removed.
            if (this.mEditPreference == null || !String.valueOf(fpId).equals(this.mEditPreference.getKey())) {
                this.mEditPreference = getFingerprintPreference(fpId+"");
            }
            if (this.mEditPreference != null) {
                PreferenceGroup pg = this.mEditPreference.getParent();
                if (pg != null) {
                    pg.removePreference(this.mEditPreference);
                }
            }
        }
    }

    private Preference getFingerprintPreference(String fpId) {
        LogUtils.i(TAG, "getFingerprintPreference.. fpId: " + fpId);
        if (TextUtils.isEmpty(fpId)) {
            return null;
        }
        // Categories are searched in the order add, children, xspace; the first item with the key
        // wins.
        PreferenceCategory addFingerPrintGroup = getAddFingerprintCategory();
        PreferenceCategory childGroup = getChildrenFingerprintCategory();
        PreferenceCategory xSpaceGroup = getXSpaceFingerprintCategory();
        Preference commonPreference = findPreferenceFromCategory(fpId, addFingerPrintGroup);
        if (commonPreference == null) {
            commonPreference = findPreferenceFromCategory(fpId, childGroup);
        }
        return commonPreference == null ? findPreferenceFromCategory(fpId, xSpaceGroup) : commonPreference;
    }

    private Preference findPreferenceFromCategory(String fpId, PreferenceCategory root) {
        if (root == null) {
            return null;
        } else {
            // Tries the group's own findPreference first and falls back to a scan of its direct
            // children that compares each key with fpId.
            Preference result = root.findPreference(fpId);
            if (result != null) {
                return result;
            } else {
                int count = root.getPreferenceCount();

                for(int i = 0; i < count; ++i) {
                    Preference p = root.getPreference(i);
                    if (fpId.equals(p.getKey())) {
                        return p;
                    }
                }
                return null;
            }
        }
    }

    @Override
    public void updateFingerprintPreference(int fpId, String newTitle) {
        // Same lookup as removeFingerprintPreference: the cached item when its key matches,
        // otherwise a search; a missing id leaves every title as it is.
        if (this.mEditPreference == null || !String.valueOf(fpId).equals(this.mEditPreference.getKey())) {
            this.mEditPreference = getFingerprintPreference(fpId+"");
        }
        LogUtils.i(TAG, "updateFingerprintPreference : " + this.mEditPreference + ", newName : " + newTitle);
        if (this.mEditPreference != null) {
            this.mEditPreference.setTitle(newTitle);
        }
    }

    @Override
    public void setSetupWizardResult(boolean enrolState, int enrolType){
        Intent intent = new Intent();
        intent.putExtra("enrolState", enrolState);
        intent.putExtra("isFromFinger", true);
        intent.putExtra("extra", enrolType);
        // Only sets the result on the host activity; finishing it is left to the caller.
        this.mActivity.setResult(Constants.RESULT_CODE_ENROLLMENT, intent);
    }

    @Override
    public void startPrivacyManagementActivity(){
        allowedPreferenceChange = false;
        startActivity(new Intent("com.vivo.settings.VIVO_SECRET_AND_APP_ENCRYPTION_REQUEST"));
    }

    @Override
    public void setHomeActivityTitle(){
        // From ROM 11 the title goes through this fragment's setTitle; older versions set the
        // activity title directly.
        if(FeatureConfig.isOverRom11()) {
            setTitle(getString(R.string.fingerprint_home_title));
        }else {
            mActivity.setTitle(getString(R.string.fingerprint_home_title));
        }
    }

    private void startVerifyFingerprintActivity() {
        Intent intent = new Intent(mActivity,FingerprintAuthActivity.class);
        // The intent is passed to FoldDisplayUtils.cancelBreak only when the current activity is
        // split.
        if (FoldDisplayUtils.isCurrentActivitySplit(mActivity)) {
            FoldDisplayUtils.cancelBreak(mActivity, intent);
        }
        allowedPreferenceChange = false;
        startActivity(intent);
    }

    @Override
    public void startEffectSettingActivity() {
        allowedPreferenceChange = false;
        Intent intent = new Intent(mActivity, EffectChooseActivity.class);
        intent.putExtra("from_where", "fingerprintHome");
        startActivity(intent);
    }

    private void startFaceMainActivity() {
        allowedPreferenceChange = false;
        Intent intent = new Intent("android.intent.vivo.VivoTempSecurity");
        intent.putExtra("from_fingerprint", true);
        intent.putExtra("to_which_app", "faceunlock");
        startActivity(intent);
    }

    private void startFingerIconSettingsActivity() {
        allowedPreferenceChange = false;
        Intent intent = new Intent(mActivity, IconChooseActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到隐私条款和声明界面
     */
    public void startPrivacyTermsPage() {
        allowedPreferenceChange = false;
        Intent intent = new Intent(mActivity, PrivacyTermsActivity.class);
        startActivity(intent);
    }

    @Override
    public void startSmartUnlockActivity(){
        allowedPreferenceChange = false;
        Intent intent = new Intent();
        // Both branches start for a result under the same request code, so the presenter handles
        // the new and the old smart-unlock path alike.
        if (FeatureConfig.isNewSmartUnlock(mApplicationContext)) {
            intent.setAction("com.vivo.intent.smartunlock.safe");
            intent.putExtra("request", Constants.SMARTUNLOCK_REQUEST_CODE);
            intent.putExtra("smartunlock_from", "fingerprint");
            startActivityForResult(intent, Constants.RQCODE_SET_PASSWORD_AND_SMART_UNLOCK);
        } else {
            intent.setAction("android.app.action.SET_NEW_PASSWORD");
            intent.putExtra("from_app", "fingerprint");
            intent.putExtra("has_challenge", true);
            intent.putExtra("smartunlock_from", "fingerprint");
            intent.putExtra("smart_unlock_action", "android.intent.vivo.smartunlock");
            startActivityForResult(intent, Constants.RQCODE_SET_PASSWORD_AND_SMART_UNLOCK);
        }
    }


    @Override
    public void removeChildrenFingerCategory(){
        LogUtils.i(TAG, "removeChildrenFingerCategory");

        // Removing the children category also hides the divider shown when it was added.
        removePreference("children_fingerprint_category");
        setChildrenCategoryDivider(false);
    }

    @Override
    public void removeXSpaceFingerCategory() {
        PreferenceCategory xSpaceCategory = getXSpaceFingerprintCategory();
        if (xSpaceCategory != null) {
            // 倒序遍历，删除条目时不影响后续下标
            for (int i = xSpaceCategory.getPreferenceCount() - 1; i >= 0; i--) {
                Preference p = xSpaceCategory.getPreference(i);
                // Only ChooseFpItemPreference entries are removed one by one; any other entry
                // stays in the category until the whole category is removed by key below.
                if (p instanceof ChooseFpItemPreference) {
                    xSpaceCategory.removePreference(p);
                }
            }
        }
        removePreference("xspace_fingerprint_category");
    }

    @Override
    public void showDialog(IHomeContract.DialogEvent dialogEvent) {
        showConfirmDialog(dialogEvent);
    }

    private void showConfirmDialog(final IHomeContract.DialogEvent dialogEvent) {

        // Clicks stay blocked for as long as the dialog is up; the dismiss listener opens them
        // again.
        allowedPreferenceChange = false;

        // These defaults are the delete texts, so an unknown event still shows a dialog, with a
        // continue button.
        int title = R.string.delete_fingerprint_title;
        int msg = R.string.delete_fingerprint_msg;
        int positiveButtonId = R.string.comfirm;

        switch (dialogEvent.eventType) {
            case IHomeContract.DialogEvent.DELETE_KEYGUARD_CONFIRM:
                title = R.string.delete_fingerprint_title;
                msg = R.string.delete_fingerprint_msg;
                positiveButtonId = R.string.finger_continue;
                break;
            case IHomeContract.DialogEvent.CLOSE_USED_FOR_PRIVACY_CONFIRM:
                title = R.string.close_secret_and_encryption_title;
                msg = R.string.fp_privacy_close_comfirm_msg;
                positiveButtonId = R.string.comfirm;
                break;
            case IHomeContract.DialogEvent.CLOSE_USED_FOR_UNLOCK_CONFIRM:
                title = R.string.close_fingerprint_unlock_title;
                msg = R.string.fp_unlock_close_comfirm_msg;
                positiveButtonId = R.string.comfirm;
                break;
            default:
                positiveButtonId = R.string.finger_continue;
                LogUtils.e(TAG, "Unknow event: " + dialogEvent);
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, 0x30f0004);

        // The positive and negative buttons call dismiss, and back or outside-tap cancels, so on
        // each path the dismiss listener runs last, after the presenter's onDialogOk or
        // onDialogCancel.
        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveButtonId, (dialogInterface, i) -> {
                    LogUtils.d(TAG, "ConfirmDialog clicked positive button.");
                    mPresenter.onDialogOk(dialogEvent);
                    dialogInterface.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                    mPresenter.onDialogCancel(dialogEvent);
                    dialogInterface.dismiss();
                })
                .setOnCancelListener(dialogInterface -> {
                    LogUtils.d(TAG, "ConfirmDialog cancel");
                    mPresenter.onDialogCancel(dialogEvent);
                })
                .setOnDismissListener(dialogInterface -> {
                    LogUtils.d(TAG, "ConfirmDialog dismiss");
                    // The gate is reopened before the presenter hears of the dismiss, so a view
                    // call made from onDialogDismiss is not blocked.
                    allowedPreferenceChange = true;
                    mPresenter.onDialogDismiss(dialogEvent);
                })
                .show();
    }

    private PreferenceCategory getAddFingerprintCategory() {
        return mCategoryMap.get("add_fingerprint_category");
    }

    private PreferenceCategory getChildrenFingerprintCategory() {
        return mCategoryMap.get("children_fingerprint_category");
    }

    private PreferenceCategory getXSpaceFingerprintCategory() {
        return mCategoryMap.get("xspace_fingerprint_category");
    }

    /**
     * Static and holding the fragment only through a WeakReference, so a delayed message does not
     * keep a destroyed fragment alive.
     */
    private static class HighlightHandler extends Handler {
        private final WeakReference<BasePreferenceFragment> mFragRefer;

        public HighlightHandler(BasePreferenceFragment fragment) {
            this.mFragRefer = new WeakReference<BasePreferenceFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The reference is typed as the base fragment and cast back here; once the fragment is
            // collected, the message is ignored.
            FingerprintHomeFragment fragment = (FingerprintHomeFragment) mFragRefer.get();
            if (fragment != null) {
                PreferenceCategory addFingerCategory = fragment.getAddFingerprintCategory();
                PreferenceCategory mCategoryChild = fragment.getChildrenFingerprintCategory();

                int fpId = msg.arg1;
                int fpType = msg.arg2;
                FpItemPreference itemPreference = null;
                View view = null;
                String key = String.valueOf(fpId);
                // Only the default and children categories are searched, so items of other types
                // are never highlighted.
                if (fpType == FingerprintManagerWrapper.DEFAULT_FINGERPRINT_TYPE) {
                    itemPreference = (FpItemPreference) addFingerCategory.findPreference(key);
                }
                if (fpType == FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE) {
                    itemPreference = (FpItemPreference) mCategoryChild.findPreference(key);
                }
                if (itemPreference != null) {
                    view = itemPreference.getFingerprintView();
                }
                // Nothing happens when no item or item view is found; then mIsHighlightShowing
                // stays as it was.
                if (msg.what == IHomeContract.MSG_HIGHTLIGHT && view != null) {
                    LogUtils.i(TAG, "highlight :" + itemPreference.getTitle() + ", fpId: "+ fpId + ", fpType: " + fpType);

                    itemPreference.highlightItem();
                    fragment.mIsHighlightShowing = true;
                    if (fragment.mHighlightToastView != null) {
                        fragment.mHighlightToastView.show(itemPreference.getTitle().toString());
                    }
                }

                // Clears the flag so the next highlightFingerprintPreference call is accepted
                // again.
                if (msg.what == IHomeContract.MSG_CANCEL_HIGHTLIGHT && view != null) {
                    LogUtils.i(TAG, "cancel highlight :" + itemPreference.getTitle() + ", fpId: " + fpId + ", fpType: " + fpType);
                    fragment.mIsHighlightShowing = false;
                    itemPreference.cancelHighlightItem();
                }
            }
        }
    }

    @Override
    public void setCheckBoxStatus(String key, boolean checked, boolean enabled) {
        // A key missing from the checkbox map is only logged; the same holds for the checked and
        // enabled setters below.
        CheckBoxPreference checkBoxPreference = mCheckBoxMap.get(key);
        if (checkBoxPreference != null) {
            checkBoxPreference.setChecked(checked);
            checkBoxPreference.setEnabled(enabled);
        } else {
            LogUtils.i(TAG, "setCheckBoxStatus{" + key + "}failed!");
        }
    }

    @Override
    public void setCheckBoxChecked(String key, boolean checked) {
        CheckBoxPreference checkBoxPreference = mCheckBoxMap.get(key);
        if (checkBoxPreference != null) {
            checkBoxPreference.setChecked(checked);
        } else {
            LogUtils.i(TAG, "setCheckBoxChecked{" + key + "}failed!");
        }
    }

    @Override
    public void setCheckBoxEnable(String key, boolean enabled) {
        CheckBoxPreference checkBoxPreference = mCheckBoxMap.get(key);
        if (checkBoxPreference != null) {
            checkBoxPreference.setEnabled(enabled);
        } else {
            LogUtils.i(TAG, "setCheckBoxEnable{" + key + "}failed!");
        }
    }

    @Override
    public void setCheckBoxMessage(String key, IHomeContract.PreferenceMessage preferenceMessage) {
        CheckBoxPreference checkBoxPreference = mCheckBoxMap.get(key);
        // The message is read before the null check on the checkbox, so preferenceMessage must not
        // be null.
        String messageStr = preferenceMessage.titleStr;
        String messageExStr = preferenceMessage.summaryStr;
        if (checkBoxPreference != null) {
            if (messageStr != null && !TextUtils.isEmpty(messageStr)) {
                checkBoxPreference.setTitle(messageStr);
            }
            if (messageExStr != null && !TextUtils.isEmpty(messageExStr)) {
                // setSummaryEx isn't declared on the platform CheckBoxPreference, so it is called
                // by name through ThemeUtils.invokeMethod with one CharSequence argument.
                ThemeUtils.invokeMethod(checkBoxPreference, "setSummaryEx", new Class[]{CharSequence.class}, new Object[]{messageExStr});
            }
        } else {
            LogUtils.i(TAG, "setCheckBoxMessage{" + key + "}failed!");
        }
    }

    @Override
    public void removePreference(String key) {
        removePreferenceBase(key);
    }

    @Override
    public void addPreference(String key) {
        addPreferenceBase(key);
    }

    @Override
    public void setPreferenceStatus(String key, boolean enabled, IHomeContract.PreferenceMessage preferenceMessage) {
        // The message is applied first, and a null message is only logged there, before the
        // enabled state is set.
        setPreferenceStatus(key, preferenceMessage);
        Preference preference = mPreferenceMap.get(key);
        if (preference != null) {
            preference.setEnabled(enabled);
        } else {
            LogUtils.i(TAG, "setPreferenceStatus{" + key + "}failed!");
        }
    }

    @Override
    public void updatePreferenceMessage(String key, IHomeContract.PreferenceMessage preferenceMessage) {
        // Null or empty strings leave the current title or summary unchanged, so this method can't
        // clear a field to empty.
        Preference preference = mPreferenceMap.get(key);
        String title = preferenceMessage.titleStr;
        String summary = preferenceMessage.summaryStr;
        String summaryEx = preferenceMessage.summaryExStr;
        LogUtils.i(TAG, "updatePreferenceMessage title : " + title
                + ", message : " + summary + ", messageEx : "
                + summaryEx + ", preference : " + preference);
        if (preference != null) {
            if (title != null && !TextUtils.isEmpty(title)) {
                preference.setTitle(title);
            }
            if (summary != null && !TextUtils.isEmpty(summary)) {
                preference.setSummary(summary);
            }
            if (summaryEx != null && !TextUtils.isEmpty(summaryEx)) {
                ThemeUtils.invokeMethod(preference, "setSummaryEx", new Class[]{CharSequence.class}, new Object[]{summaryEx});
            }
        } else {
            LogUtils.i(TAG, "updatePreferenceMessage{" + key + "}failed!");
        }
    }

    @Override
    public void setPreferenceStatus(String key, IHomeContract.PreferenceMessage preferenceMessage) {
        Preference preference = mPreferenceMap.get(key);
        if (preference != null && preferenceMessage != null) {

            // Resource ids of 0 are treated as unset; they are applied before the strings, so a
            // non-null string wins, e.g. summary set to a resource id and summaryStr "x" shows
            // "x".
            if (preferenceMessage.summary != 0) {
                preference.setSummary(preferenceMessage.summary);
            }

            if (preferenceMessage.title != 0) {
                preference.setTitle(preferenceMessage.title);
            }

            if (preferenceMessage.summaryStr != null) {
                preference.setSummary(preferenceMessage.summaryStr);
            }

            if (preferenceMessage.titleStr != null) {
                preference.setTitle(preferenceMessage.titleStr);
            }

        } else {
            LogUtils.i(TAG, "setPreferenceStatus{" + key + "}failed!");
        }
    }
}
