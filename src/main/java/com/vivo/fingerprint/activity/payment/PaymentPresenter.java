/*
 * Drives the fingerprint payment settings screen. It tells the view which of two payment packages
 * are installed, stores the chosen pay verify way in DataManager and publishes it to
 * ResolverHelper together with the list of supporting packages. onSetPayWay either saves a new way
 * at once or, when too few normal fingerprints exist, sends the user to enroll (or to set a screen
 * lock first); onActivityResult then saves the way that the enrolled count allows. Broadcast
 * handlers close the screen when the user leaves it and refresh install state when either package
 * is added or removed. releaseSource clears the view, context and package helper, and
 * updatePreference and the two click handlers return early once those are null.
 */
package com.vivo.fingerprint.activity.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.data.contentresolver.ResolverHelper;
import com.vivo.fingerprint.data.system.SystemSettingUtil;
import com.vivo.fingerprint.helper.PackageHelper;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import java.util.ArrayList;

public class PaymentPresenter implements IPaymentContract.IPresenter {

    private static final String TAG = "Payment";
    private PackageHelper mPackageHelper;
    /**
     * Cleared by releaseSource; updatePreference, onReceiveBroadcaster and the click handlers test
     * it for null before use.
     */
    private IPaymentContract.IView mPaymentView = null;
    private Context mApplicationContext = null;
    private byte[] mToken;
    private FingerprintManagerWrapper mFpManager;
    private DataManager mDataManager;
    private ResolverHelper mResolverHelper;
    private Intent mIntent;
    /**
     * Filled once, on the first updatePayPackageData call, and kept for the presenter's lifetime.
     */
    private ArrayList<String> mSupportDoubleFpPayPkg = new ArrayList<String>();

    /**
     * The context is kept as passed; only DataManager is given its application context.
     */
    public PaymentPresenter(Context context,IPaymentContract.IView view) {
        mApplicationContext = context;
        mPaymentView = view;
        mPackageHelper = PackageHelper.getInstance(mApplicationContext);
        mFpManager = FingerprintManagerWrapper.getInstance(mApplicationContext);
        mDataManager = DataManager.getInstance(mApplicationContext.getApplicationContext());
        mResolverHelper = ResolverHelper.getInstance(mApplicationContext);
    }

    @Override
    public void start(Intent intent) {
        // Install state is refreshed first, then the stored pay way is read and republished, so
        // the resolver matches persisted state on every start.
        updatePreference();
        updatePayPackageData(mDataManager.getFingerprintPayWay(mApplicationContext));
    }

    /**
     * Checks both payment packages and enables or disables their rows; does nothing after
     * releaseSource has nulled the helper or the view.
     */
    private void updatePreference(){
        LogUtils.i(TAG, "updatePreference: ");
        if (mPackageHelper != null && mPaymentView != null) {
            boolean isWeChatExist = mPackageHelper.isAppInstalled("com.tencent.mm");
            mPaymentView.setWeChatItemState(isWeChatExist);

            boolean isAlipayExist = mPackageHelper.isAppInstalled("com.eg.android.AlipayGphone");
            mPaymentView.setAliPayItemState(isAlipayExist);
        }

    }

    @Override
    public void releaseSource() {
        mPaymentView = null;
        mApplicationContext = null;
        if (mPackageHelper != null) {
            mPackageHelper.releaseSource();
            mPackageHelper = null;
        }
    }

    /**
     * Finishes the screen on screen-off, on a system-dialog close whose reason is "homekey", or
     * when a gesture ends anywhere other than "last_app". Other actions and close reasons leave it
     * open.
     */
    @Override
    public void onReceiveBroadcaster(Intent intent){
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LogUtils.i(TAG, "onReceiveBroadcaster: action = " + action);
        if(mPaymentView != null ){
            boolean isFinish = false;
            if(Intent.ACTION_SCREEN_OFF.equals(action)){
                isFinish = true;
            } else if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)){
                String reason = intent.getStringExtra("reason");
                LogUtils.i(TAG, "onReceiveBroadcaster: reason = " + reason);
                if(TextUtils.equals("homekey",reason)){
                    isFinish = true;
                }
            }else if("com.vivo.upslide.intent.action.GESTURE_END".equals(action)){
                String endTarget = intent.getStringExtra("end_target");
                LogUtils.d(TAG, "endTarget: " + endTarget);
                // Example: end_target "home" finishes while "last_app" does not; a missing extra
                // also finishes, because TextUtils.equals of null and "last_app" is false.
                isFinish = !TextUtils.equals("last_app", endTarget);
            }
            if(isFinish){
                mPaymentView.finishActivity();
            }
        }
    }

    // Pay verify way: 0 = closed, 1 = single fingerprint, 2 = double fingerprint.
    // Result code 120 is handled as a successful enroll, like RESULT_OK.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG,"requestCode : " + requestCode +
                ", resultCode : " + resultCode +
                ", data " + (data == null));
        // Single-finger enroll return: any accepted result saves way 1 without rechecking the
        // fingerprint count; other result codes store nothing.
        if(requestCode == Constants.RQCODE_CLICK_SINGLE_FINGER_PAY){
            if(resultCode == Activity.RESULT_OK || resultCode == Constants.RESULT_CODE_ENROLLMENT){
                savePayVerifyWay(1);
            }
        }else if(requestCode == Constants.RQCODE_CLICK_DOUBLE_FINGER_PAY){
            if(resultCode == Activity.RESULT_OK || resultCode == Constants.RESULT_CODE_ENROLLMENT){
                // The saved way follows the normal fingerprint count after the flow, not the
                // request. Example: count 3 saves 2, count 1 falls back to 1, and count 0 saves 0
                // (closed).
                int normalFp = mFpManager.getNormalFingerprintsCount();
                if(normalFp >= 2){
                    savePayVerifyWay(2);
                    // savePayVerifyWay writes the same value again before updating the resolver,
                    // so the final stored value is identical in every branch.
                    mDataManager.setFingerprintPayWay(mApplicationContext, 2);
                }else if(normalFp == 1){
                    mDataManager.setFingerprintPayWay(mApplicationContext, 1);
                    savePayVerifyWay(1);
                } else {
                    mDataManager.setFingerprintPayWay(mApplicationContext, 0);
                    savePayVerifyWay(0);
                }
            }
        }
    }

    @Override
    public void onReceivePkgStateChangeBroadcaster(Intent intent){
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LogUtils.i(TAG, "onReceivePkgStateChangeBroadcaster: action = " + action);
        if(Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)){
            String packageStr = intent.getDataString();
            LogUtils.i(TAG, packageStr + " state is changed!");
            if(null != packageStr){
                if (packageStr.contains("com.tencent.mm") || packageStr.contains("com.eg.android.AlipayGphone")) {
                    updatePreference();
                }
            }
        }
    }

    @Override
    public void clickedWeChatPay() {
        if(mPackageHelper == null || mPaymentView == null){
            return;
        }
        boolean isInstall = mPackageHelper.isAppInstalled("com.tencent.mm");
        if(!isInstall){
            LogUtils.i(TAG,"Wechat has not been installed!");
        }else{
            LogUtils.i(TAG,"Wechat exists!");
            Intent intent = new Intent("com.action.fingerprint.OPEN");
            intent.setPackage("com.tencent.mm");
            if(mPackageHelper.isAllowedStartPaymentApp(intent)){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mPaymentView.startPaymentApp(intent);
            }
        }
    }

    @Override
    public void clickeAliPay() {
        if(mPackageHelper == null || mPaymentView == null){
            return;
        }
        boolean isInstall = mPackageHelper.isAppInstalled("com.eg.android.AlipayGphone");
        if(!isInstall){
            LogUtils.i(TAG,"Alipay has not been installed!");
        }else{
            LogUtils.i(TAG,"Alipay exists!");
            Intent intent = new Intent();
            intent.setPackage("com.eg.android.AlipayGphone");
            intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000082"));
            if(mPackageHelper.isAllowedStartPaymentApp(intent)){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mPaymentView.startPaymentApp(intent);
            }
        }
    }

    @Override
    public void onSetPayWay(int payVerifyWay) {
        changeFpPayVerifyWay(payVerifyWay);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        if(FingerprintInfo.isUltraBigAreaFpSensor(mApplicationContext)){
            mPaymentView.setPayItemsEnable(mFpManager.hasEnrolledNormalFingerprints());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Ways other than 1 or 2 change nothing and return true. For 1 or 2 it first refuses with a
     * toast and returns false when the children fingerprint count reaches FINGERPRINT_MAX_COUNT.
     * Way 1 needs any normal fingerprint and way 2 needs at least two. Example: with one enrolled,
     * choosing 2 starts enrollment with RQCODE_CLICK_DOUBLE_FINGER_PAY, and the way is saved later
     * in onActivityResult.
     */
    private boolean changeFpPayVerifyWay(int payVerifyWay){
        if (payVerifyWay == 1) {
            if(mFpManager.getChildrenFingerprintsCount() >= Constants.FINGERPRINT_MAX_COUNT){
                mPaymentView.showClickPrivacyCheckBoxToast();
                return false;
            }
            if(!mFpManager.hasEnrolledNormalFingerprints()){
                LogUtils.i(TAG, "not hasEnrolledFingerprints : " );
                startFingerprintEnroll(Constants.RQCODE_CLICK_SINGLE_FINGER_PAY, Constants.CALLER_FROM_PAY_SINGLE_FINGER);
            }else{
                // Enough fingerprints already exist: store the way, check its row and publish it
                // at once.
                mDataManager.setFingerprintPayWay(mApplicationContext, payVerifyWay);
                mPaymentView.setPayWayChecked(payVerifyWay);
                savePayVerifyWay(payVerifyWay);
            }
        } else if (payVerifyWay == 2) {
            if(mFpManager.getChildrenFingerprintsCount() >= Constants.FINGERPRINT_MAX_COUNT){
                mPaymentView.showClickPrivacyCheckBoxToast();
                return false;
            }
            if(!mFpManager.hasEnrolledNormalFingerprints() || mFpManager.getNormalFingerprintsCount() < 2){
                LogUtils.i(TAG, "not hasEnrolledFingerprints : " );
                startFingerprintEnroll(Constants.RQCODE_CLICK_DOUBLE_FINGER_PAY, Constants.CALLER_FROM_PAY_DOUBLE_FINGER);
            }else{
                mDataManager.setFingerprintPayWay(mApplicationContext, payVerifyWay);
                mPaymentView.setPayWayChecked(payVerifyWay);
                savePayVerifyWay(payVerifyWay);
            }
        }
        return true;
    }

    /**
     * Enrollment needs a lock screen. Without one, the view opens lock setup with the same request
     * code, so onActivityResult handles both paths the same way.
     */
    private void startFingerprintEnroll(int requestCode,int openFunction) {
        DataManager dataManager = DataManager.getInstance(mApplicationContext);
        LogUtils.i(TAG, "dataManager.isSetKeyguard() : " + dataManager.isSetKeyguard());
        if (dataManager.isSetKeyguard()) {
            mPaymentView.startEnrollFingerprintActivity(requestCode, openFunction);
        } else {
            mPaymentView.startKeyguardManageActivity(requestCode, openFunction);
        }
    }

    private void updatePayPackageData(int payType){
        // Building the list only while it is empty stops repeated calls from adding duplicates.
        if(mSupportDoubleFpPayPkg.size() == 0){
            // The first package is included only when system settings report support for it; the
            // second is always added.
            if(SystemSettingUtil.isSupportWeChatPayment()){
                mSupportDoubleFpPayPkg.add("com.tencent.mm");
            }
            mSupportDoubleFpPayPkg.add("com.eg.android.AlipayGphone");
        }
        mResolverHelper.updatePayPackage(mSupportDoubleFpPayPkg, payType);
    }

    /**
     * Stores the way and then republishes it, which keeps DataManager and ResolverHelper in step.
     */
    private void savePayVerifyWay(int payVerifyWay) {
        mDataManager.setFingerprintPayWay(mApplicationContext, payVerifyWay);
        updatePayPackageData(payVerifyWay);
    }
}
