/*
 * Settings screen listing the WeChat and Alipay payment entries and, when
 * FingerprintInfo.isUltraBigAreaFpSensor is true, a single or double finger verify choice. Clicks
 * and broadcasts are passed to a PaymentPresenter, which calls back through the IView methods to
 * start payment apps, enrollment or password screens and to update item state. The chosen pay way
 * is an int kept in DataManager (1 single, 2 double, 0 reset), and the radio-style boxes are
 * refreshed from it on each resume. onCreate loads the preference XML and builds the presenter
 * before onViewCreated uses them, and the receivers registered there are unregistered in
 * onDestroy.
 */
package com.vivo.fingerprint.activity.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;

import com.vivo.fingerprint.BasePreferenceFragment;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.data.system.SystemSettingUtil;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.support.plugin.payment.FpPaymentPreference;
import com.vivo.fingerprint.support.widget.toastview.ToastUtils;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;
import com.vivo.fingerprint.wrapper.LockPatternUtilsWrapper;

import java.lang.ref.WeakReference;

/**
 * describe: use for fingerprint pay manager
 */

public class PaymentFragment extends BasePreferenceFragment implements
        Preference.OnPreferenceClickListener, IPaymentContract.IView {
    private static final String TAG = IPaymentContract.PAYMENT_TAG;
    private PreferenceScreen mContainer;
    private FpPaymentPreference mWechatPayPreference; // The category about wechat pay manager.
    private FpPaymentPreference mAlipayPreference; // The category about ali pay manager.
    private PackageReceiver mPackageReceiver; // Receiving intent about package add or package remove.
    private OtherReceiver mOtherReceiver;
    private IPaymentContract.IPresenter mPresenter;
    private Context mContext;
    private Activity mActivity;
    private LockPatternUtilsWrapper mLockPatternUtilsWrapper;
    private CheckBoxPreference mSinglePreference;
    private CheckBoxPreference mDoublePreference;
    private DataManager mDataManager;
    private FingerprintManagerWrapper mFingerprintManagerWrapper;
    private FingerprintManager mFingerprintManager;
    /**
     * Set once in onCreate; when false the verify preferences are never looked up, so
     * mSinglePreference and mDoublePreference stay null and every verify-way method returns early
     * or checks for null.
     */
    private boolean mIsBigAreaFinger = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        mIsBigAreaFinger = FingerprintInfo.isUltraBigAreaFpSensor(mContext);
        // The verify-way keys are only looked up when mIsBigAreaFinger is true, so the layout
        // loaded here and that flag must stay in step.
        addPreferencesFromResource(mIsBigAreaFinger == true ? R.xml.activity_ultra_payment_preference : R.xml.activity_payment_preference);
        // The presenter gets the application object and this fragment as its view; it is released
        // and cleared in onDestroy.
        mPresenter = new PaymentPresenter(getActivity().getApplication(), this);
        mFingerprintManagerWrapper = FingerprintManagerWrapper.getInstance(mContext);
        mFingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        mLockPatternUtilsWrapper = LockPatternUtilsWrapper.getInstance(mContext);
        mDataManager = DataManager.getInstance(mContext.getApplicationContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // onAttach runs before onCreate, so this context is the one onCreate then reads again
        // through getContext.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With mActivity cleared, finishActivity does nothing after the fragment is detached.
        mActivity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs first so the preference fields and receivers exist before the presenter starts
        // with the launching intent.
        init(view);
        mPresenter.start(getActivity().getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
        // Rechecked on every resume so fingerprints removed elsewhere are noticed; with no normal
        // fingerprint enrolled the stored pay way is reset to 0.
        updatePayVerifyPreference();
    }

    /**
     * Sets up the preferences and registers the broadcast receivers.
     */
    private void init(View view) {
        initPreference();
        registerPackageReceiver();
        registerOtherReceiver();
    }

    private void initPreference() {
        LogUtils.i(TAG, "initPreference: ");
        initPayAppPreference();
        initPayVerifyPreference();
    }

    private void initPayAppPreference() {
        Resources resources = getResources();
        mContainer = (PreferenceScreen) findPreference("fingerprint_payment");
        mWechatPayPreference = (FpPaymentPreference) findPreference("wechat_pay");
        mWechatPayPreference.setTitle(resources.getString(R.string.wechat));
        mWechatPayPreference.setIcon(resources.getDrawable(R.drawable.wechat));
        mWechatPayPreference.setOnPreferenceClickListener(this);
        mAlipayPreference = (FpPaymentPreference) findPreference("alipay");
        mAlipayPreference.setTitle(resources.getString(R.string.alipay));
        mAlipayPreference.setIcon(resources.getDrawable(R.drawable.alipay));
        mAlipayPreference.setOnPreferenceClickListener(this);
        // The WeChat entry is only taken off the screen; the field still refers to it, so later
        // state and enable calls still act on the hidden preference.
        if (false == SystemSettingUtil.isSupportWeChatPayment()) {
            mContainer.removePreference(mWechatPayPreference);
        }
    }

    private void initPayVerifyPreference() {
        if (!mIsBigAreaFinger) {
            LogUtils.i(TAG, "finger sensor is not support many ways verify");
            return;
        }
        mSinglePreference = (CheckBoxPreference) findPreference("key_single_finger_verify");
        mDoublePreference = (CheckBoxPreference) findPreference("key_double_finger_verify");
        // The radio_button widget only changes the look; keeping at most one box checked is done
        // by setPayWayChecked, closePayCheckedItem and updatePayVerifyPreference.
        mSinglePreference.setWidgetLayoutResource(R.layout.radio_button);
        mDoublePreference.setWidgetLayoutResource(R.layout.radio_button);
        mSinglePreference.setOnPreferenceClickListener(this);
        mDoublePreference.setOnPreferenceClickListener(this);
        updatePayVerifyPreference();
    }

    private void registerPackageReceiver() {
        mPackageReceiver = new PackageReceiver(mPresenter);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package added and removed broadcasts carry a package: data URI, and a filter without the
        // "package" scheme would not match them.
        filter.addDataScheme("package");
        getActivity().registerReceiver(mPackageReceiver, filter);
    }

    private void registerOtherReceiver() {
        mOtherReceiver = new OtherReceiver(mPresenter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // All three actions are passed on through OtherReceiver to the presenter's
        // onReceiveBroadcaster.
        intentFilter.addAction("com.vivo.upslide.intent.action.GESTURE_END");
        getActivity().registerReceiver(mOtherReceiver, intentFilter);
    }

    public void setWeChatItemState(boolean apkFlag) {
        if (apkFlag) {
            setInstalledState(mWechatPayPreference);
        } else {
            setUnInstalledState(mWechatPayPreference);
        }
    }

    public void setAliPayItemState(boolean apkFlag) {
        if (apkFlag) {
            setInstalledState(mAlipayPreference);
        } else {
            setUnInstalledState(mAlipayPreference);
        }
    }

    private void setInstalledState(FpPaymentPreference payPreference) {
        if (null != payPreference) {
            // The empty summary clears the uninstalled text that setUnInstalledState may have set.
            payPreference.setSummary("");
            payPreference.setEnabled(true);
        }
    }

    private void setUnInstalledState(FpPaymentPreference payPreference) {
        if (null != payPreference) {
            payPreference.setSummary(getResources().getString(R.string.uninstalled));
            payPreference.setEnabled(false);
        }
    }

    /**
     * A CheckBoxPreference toggles itself before this listener runs, so tapping the box that is
     * already stored would uncheck it; those branches check it again. Example: stored way 2, user
     * taps double, the tap unchecks it, the listener sees 2 and sets it checked with no presenter
     * call. Returning false leaves the click to the default preference handling.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtils.i(TAG, "onPreference: " + preference.getKey());
        if (null != mPresenter) {
            if (preference == mWechatPayPreference) {
                mPresenter.clickedWeChatPay();
            } else if (preference == mAlipayPreference) {
                mPresenter.clickeAliPay();
            } else if (preference == mDoublePreference) {
                if (mDataManager.getFingerprintPayWay(mContext) == 2) {
                    mDoublePreference.setChecked(true);
                } else {
                    // Unchecks the box of the stored way (for example single when it is 1) before
                    // the presenter is asked to switch to 2.
                    closePayCheckedItem();
                    mPresenter.onSetPayWay(2);
                }
            } else if (preference == mSinglePreference) {
                // With way 1 stored, closePayCheckedItem unchecks single and the next line checks
                // it again, so the box ends up checked.
                if (mDataManager.getFingerprintPayWay(mContext) == 1) {
                    closePayCheckedItem();
                    mSinglePreference.setChecked(true);
                } else {
                    mPresenter.onSetPayWay(1);
                }
            }
        }
        return false;
    }

    @Override
    public void startPaymentApp(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void showClickPrivacyCheckBoxToast() {
        ToastUtils.show(getContext(), getString(R.string.children_fingerprint_full_toast));
    }

    @Override
    public void startEnrollFingerprintActivity(int requstCode, int openFunction) {
        // Without a token from TokenHelper no enrollment screen is started and the call does
        // nothing.
        if (TokenHelper.getToken() != null) {
            Intent intent = new Intent("android.intent.vivo.fingerprint.enroll");
            intent.putExtra("open_function", openFunction);
            startActivityForResult(intent, requstCode);
        }
    }

    @Override
    public void startKeyguardManageActivity(int requstCode, int openFunction) {
        Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
        // Only the two finger-pay request codes open the password screen; any other code is only
        // logged. The extras pass the caller, the open function and the enroll action name to that
        // screen.
        if (requstCode == Constants.RQCODE_CLICK_SINGLE_FINGER_PAY || requstCode == Constants.RQCODE_CLICK_DOUBLE_FINGER_PAY) {
            intent.putExtra("from_app", "fingerprint");
            intent.putExtra("request_gk_pw_handle", true);
            intent.putExtra("open_function", openFunction);
            intent.putExtra("enroll_action", "android.intent.vivo.fingerprint.enroll");
            startActivityForResult(intent, requstCode);
        } else {
            LogUtils.i(TAG, "unkown requestcode,startKeyguardManageActivity requestCode: " + requstCode);
        }
    }

    @Override
    public void setPayWayChecked(int payWay) {
        // The boxes only exist on the ultra big area sensor layout, hence the null check.
        if ((mSinglePreference != null) && (mDoublePreference != null)) {
            // A way of 1 or 2 checks exactly one box; any other value, such as 0, clears both.
            mSinglePreference.setChecked(payWay == 1 ? true : false);
            mDoublePreference.setChecked(payWay == 2 ? true : false);
        }
    }

    @Override
    public void setPayItemsEnable(boolean enable) {
        LogUtils.i(TAG, "setPayItemsEnable " + enable);
        if (mAlipayPreference != null) {
            mAlipayPreference.setEnabled(enable);
        }
        if (mWechatPayPreference != null) {
            mWechatPayPreference.setEnabled(enable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy: ");
        // Both receivers were registered on the activity in onViewCreated and must be unregistered
        // from it here.
        getActivity().unregisterReceiver(mPackageReceiver);
        mPackageReceiver = null;
        getActivity().unregisterReceiver(mOtherReceiver);
        mOtherReceiver = null;
        if (null != mPresenter) {
            // The presenter frees its resources before the reference is dropped; the receivers
            // keep only weak references to it.
            mPresenter.releaseSource();
            mPresenter = null;
        }

        mWechatPayPreference = null;
        mAlipayPreference = null;
    }

    /**
     * Close Checked Item of list when click. Optimize the logic of UI.
     */
    private void closePayCheckedItem() {
        int payway = mDataManager.getFingerprintPayWay(mContext);
        if (payway == 2) {
            mDoublePreference.setChecked(false);
        } else if (payway == 1) {
            mSinglePreference.setChecked(false);
        }
    }

    /**
     * Holds the presenter weakly so the registered receiver does not keep it reachable; once it is
     * collected, package broadcasts are dropped.
     */
    private static class PackageReceiver extends BroadcastReceiver {
        private WeakReference<IPaymentContract.IPresenter> mPresenter;

        public PackageReceiver(IPaymentContract.IPresenter presenter) {
            mPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            IPaymentContract.IPresenter presenter;
            if (null != mPresenter && null != (presenter = mPresenter.get())) {
                presenter.onReceivePkgStateChangeBroadcaster(intent);
            }
        }
    }

    /**
     * Same weak-reference pattern as PackageReceiver, but it calls the presenter's inherited
     * onReceiveBroadcaster for the screen-off, close-dialogs and gesture actions.
     */
    private static class OtherReceiver extends BroadcastReceiver {
        private WeakReference<IPaymentContract.IPresenter> mPresenter;

        public OtherReceiver(IPaymentContract.IPresenter presenter) {
            mPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            IPaymentContract.IPresenter presenter;
            if (null != mPresenter && null != (presenter = mPresenter.get())) {
                presenter.onReceiveBroadcaster(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the enrollment and password screens started with startActivityForResult go
        // to the presenter with their request codes unchanged.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    private void updatePayVerifyPreference() {
        if (!mIsBigAreaFinger) {
            LogUtils.i(TAG, "finger sensor is not support many ways verify");
            return;
        }
        // Example: stored way 2 and every normal fingerprint deleted, so both boxes are unchecked
        // and the stored way becomes 0; with fingerprints present the boxes follow the stored way
        // as in setPayWayChecked.
        boolean isNoFingerprint = !mFingerprintManagerWrapper.hasEnrolledNormalFingerprints();
        if (!isNoFingerprint) {
            LogUtils.i(TAG, "mDataManager.getFingerprintPayWay(mContext) == FpConstants.PAY_WITH_SINGLE_FINGER : " + (mDataManager.getFingerprintPayWay(mContext) == 1) +
                    ", mDataManager.getFingerprintPayWay(mContext) == FpConstants.PAY_WITH_DOUBLE_FINGER : " + (mDataManager.getFingerprintPayWay(mContext) == 2));
            mSinglePreference.setChecked(mDataManager.getFingerprintPayWay(mContext) == 1 ? true : false);
            mDoublePreference.setChecked(mDataManager.getFingerprintPayWay(mContext) == 2 ? true : false);
        } else {
            mSinglePreference.setChecked(false);
            mDoublePreference.setChecked(false);
            mDataManager.setFingerprintPayWay(mContext, 0);
        }
    }

    @Override
    public void finishActivity() {
        if (null != mActivity) {
            Intent mIntent = mActivity.getIntent();
            mActivity.setResult(Activity.RESULT_OK, mIntent);
            mActivity.finish();
        }
    }

    @Override
    protected void onTitleLeftButtonClick(View v) {
        finishActivity();
        super.onTitleLeftButtonClick(v);
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent keyEvent) {
        // The back key is forwarded here by PaymentActivity.onKeyUp, so leaving by back also ends
        // with RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        super.onKeyUp(keyCode, keyEvent);
    }
}
