/*
 * Base fragment for enrollment steps, hosted in an EnrollBaseActivity and built with the
 * FingerprintEnrollActivity whose controller it shares. onCreate reads the auth token from the
 * host intent and asks the controller whether enrollment is allowed. It also fetches the data,
 * evaluation and fingerprint manager singletons and records whether the launch came from the setup
 * wizard. The host activity calls the empty click, back and key hooks, which subclasses fill in.
 * The fragment can open the settings privacy password screen; when it returns, the result goes to
 * the controller and the activity finishes with the same result code.
 */
package com.vivo.fingerprint.activity.enroll.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.FingerprintEnrollActivity;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.support.widget.FooterView;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.FingerprintEvaluateTool;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

@SuppressLint("ValidFragment")
public class EnrollBaseFragment extends Fragment {

    private static final String TAG = "EnrollBaseFragment";

    protected FingerprintEnrollActivity mActivity;

    protected byte[] mToken;

    protected EnrollController mEnrollController;

    protected EnrollController.EnrollInfo mEnrollInfo;
    protected DataManager mDataManager;
    protected FingerprintManagerWrapper mFpManager;
    protected FingerprintEvaluateTool mEvaluateTool;

    private boolean mFromSetupWizard = false;

    @SuppressLint("ValidFragment")
    public EnrollBaseFragment(FingerprintEnrollActivity activity) {
        mActivity = activity;
        mEnrollController = activity.getController();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The token stays null when the extra is absent.
            mToken = intent.getByteArrayExtra(EnrollConstants.KEY_AUTH_TOKEN);
        }

        mEnrollController.checkIsEnrollAllowed();

        mDataManager = DataManager.getInstance(getApplicationContext());
        mEvaluateTool = FingerprintEvaluateTool.getInstance(getApplicationContext());
        mFpManager = FingerprintManagerWrapper.getInstance(getApplicationContext());
        // Points to the same object the controller holds in mEnrollInfo at this moment.
        mEnrollInfo = mEnrollController.mEnrollInfo;
        // True when isBootGuide is true or from_app equals "setupwizard"; TextUtils.equals treats
        // a missing extra as unequal.
        mFromSetupWizard = mActivity.getIntent().getBooleanExtra("isBootGuide", false)
                || TextUtils.equals(mActivity.getIntent().getStringExtra("from_app"), "setupwizard");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView ;
        if (getContentLayout() == 0) {
            // The default Fragment onCreateView returns null here, so initViews may receive null.
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            // attachToRoot is false because the fragment manager attaches the view itself.
            contentView = inflater.inflate(getContentLayout(), container, false);
        }

        initViews(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag that launchPrivacyPassword raises, each time this fragment resumes.
        mEnrollController.settingPrivacyPassword(false);
    }


    protected View getContentLayoutView() {
        return getEnrollActivity().getContentLayoutView();
    }

    protected FooterView getFooter() {
        return getEnrollActivity().getFooter();
    }

    protected View getHeader() {
        return getEnrollActivity().getHeader();
    }

    protected void setHeaderVisibility(int visibility) {
        getEnrollActivity().setHeaderVisibility(visibility);
    }

    protected Button getFooterNextButton() {
        return getEnrollActivity().getNextButton();
    }

    protected Button getFooterFirstButton() {
        return getEnrollActivity().getFirstButton();
    }

    public void setNextButtonText(CharSequence text) {
        getFooterNextButton().setText(text);
    }

    public void setTitleRightText(CharSequence text) {
        getEnrollActivity().setTitleRightText(text);
    }

    protected int getContentLayout() {
        return R.layout.activity_enrolling_base_content;
    }

    protected void initViews(View contentView) {

    }

    public boolean needFinishOnPause() {
        // The inverse of the controller's notFinishOnPause.
        return !mEnrollController.notFinishOnPause();
    }

    protected EnrollBaseActivity getEnrollActivity() {
        // This and the helpers below need the fragment attached, because getActivity returns null
        // otherwise.
        return (EnrollBaseActivity) getActivity();
    }

    protected Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    protected Intent getIntent() { return getActivity().getIntent(); }

    protected WindowManager getWindowManager() {
        return getActivity().getWindowManager();
    }

    public void onBackPressed() {

    }

    public void onFooterFirstButtonClick(View v) {

    }

    public void onFooterNextButtonClick(View v) {

    }

    public void onTitleLeftButtonClick(View v) {

    }

    public void onTitleRightButtonClick(View v) {

    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onReceiveBroadcaster(Intent intent) {

    }

    // Setup wizard needed
    public boolean getFromSetupWizard() {
        return mFromSetupWizard;
    }

    public void finishEnrollment(int resultCode, Intent intent) {
        getActivity().setResult(resultCode, intent);
        getActivity().finish();
    }

    protected void setRecentTaskEnabled(boolean enabled) {
        final Intent intent =
                new Intent("vivo.intent.action.SWITCH_RECENTS_BUTTON_STATE");
        intent.putExtra("disable", !enabled);
        intent.putExtra("request_activity", this.getClass().getName());
        // Sends the same broadcast as the activity's setRcentTaskEnabled.
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored.
        if (Constants.RQCODE_SET_PRIVACY_PASSWORD == requestCode) {
            // 0: failed, 1: started from caller 2, 2: otherwise
            mEnrollController.setUnlockPrivacyEnabled(resultCode == Activity.RESULT_OK ? ((mActivity.mCaller == Constants.CALLER_PRIVACY) ?
                    1 : 2)
                    :    0);
            // Finishes with the password screen's result code and the host activity's own launch
            // intent as data.
            finishEnrollment(resultCode, getIntent());
        }
    }

    protected void launchPrivacyPassword() {
        // Raised before the launch and cleared in onResume after the password screen returns.
        mEnrollController.settingPrivacyPassword(true);

        Intent intent = new Intent();
        // An explicit component in the settings package; startActivityForResult throws
        // ActivityNotFoundException if it does not exist.
        intent.setComponent(new ComponentName("com.android.settings", "com.vivo.settings.secret.ChooseSecretLockGeneric"));
        Bundle bundle = new Bundle();
        bundle.putString("package_name","com.android.settings");
        bundle.putString("open_or_close_secret_password","open");
        intent.putExtras(bundle);
        // The request code sends the result back to onActivityResult.
        this.startActivityForResult(intent, Constants.RQCODE_SET_PRIVACY_PASSWORD);
    }

    protected boolean isFromSetupWizard() {
        // Logs the flag on every call.
        LogUtils.d(TAG, String.format("from setup: %s", mFromSetupWizard));
        return mFromSetupWizard;
    }

    public void finishForSetupWizard(boolean enrolState, int result) {
        Intent intent = new Intent();
        intent.putExtra("enrolState", enrolState);
        intent.putExtra("isFromFinger", true);
        intent.putExtra("extra", result);
        // Uses the stored mActivity rather than getActivity, with Constants.RESULT_CODE_ENROLLMENT
        // as the result code.
        mActivity.setResult(Constants.RESULT_CODE_ENROLLMENT, intent);
        mActivity.finish();
    }

    public void onCancelButtonClick(View view) {}

    public void onSkipButtonClick(View view) {}

    public int getTheme() {
        return R.style.Theme_Enroll;
    }
}
