/*
 * Shows the privacy verify way as three mutually exclusive checkbox rows (single, double, off) and
 * acts as the view for PrivacyEncryptPresenter. The stored way is reread from DataManager on every
 * resume and click; the matching row is ticked and the value is pushed to ResolverHelper. Clicking
 * a different row unticks the current one and asks the presenter to change the way. The presenter
 * calls back to open the enroll, lock-setup or privacy-password screens, whose results come back
 * through onActivityResult to the presenter. It also calls back to show a confirm dialog, whose
 * buttons report through onDialogOk, onDialogCancel and onDialogDismiss.
 */
package com.vivo.fingerprint.activity.privacyencrypt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;

import com.vivo.fingerprint.BasePreferenceFragment;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.contentresolver.ResolverHelper;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.support.widget.toastview.ToastUtils;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.wrapper.LockPatternUtilsWrapper;

public class PrivacyEncryptFragment extends BasePreferenceFragment implements IPrivacyEncryptContract.IView, Preference.OnPreferenceClickListener {

    private static final String TAG = "PrivacyEncryptFragment";
    /**
     * Static, so it is shared by every instance; onDestroy sets it back to null.
     */
    private static byte[] mToken;
    private LockPatternUtilsWrapper mLockPatternUtilsWrapper;
    private PrivacyEncryptPresenter mPresenter;
    private Preference mTipPreference;
    private CheckBoxPreference mSingleFpVerify;
    private CheckBoxPreference mDoubleFpVerify;
    private CheckBoxPreference mCloseFpVerify;
    // Verify way: 0 = closed, 1 = single fingerprint, 2 = double fingerprint.
    private int mVerifyWay = 0;
    private DataManager mDataManager;
    private FingerprintManager mFingerprintManager;
    /**
     * Set in onAttach; onViewCreated and every later DataManager call depend on it.
     */
    private Context mContext;
    /**
     * Null after onDetach, which finishActivity checks before finishing.
     */
    protected Activity mActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences are inflated here, so the keys already exist when initPreference looks
        // them up in onViewCreated.
        addPreferencesFromResource(R.xml.activity_privacy_preference);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The rows are bound before the presenter starts, and mDataManager is assigned only after
        // start, so updatePreference and onPreferenceClick rely on this method having finished.
        initView();
        Intent intent = mActivity.getIntent();
        mFingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        mLockPatternUtilsWrapper = LockPatternUtilsWrapper.getInstance(mContext);
        // The presenter is given the Application, not the fragment's own context.
        mPresenter = new PrivacyEncryptPresenter(getActivity().getApplication(), this);
        mPresenter.start(intent);
        mDataManager = DataManager.getInstance(mContext.getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereading on every resume means a way changed in a screen launched for a result shows up
        // when the user returns.
        updatePreference();
    }

    /**
     * Unknown stored values are shown as off, but the raw value is what goes to ResolverHelper.
     * Example: a stored 5 ticks the off row and publishes 5.
     */
    private void updatePreference() {
        mVerifyWay = mDataManager.getFpUnlockPrivacyStatus(mContext);
        switch (mVerifyWay) {
            case 0:
                setPreferenceCheckedStatus(false, false, true);
                break;
            case 1:
                setPreferenceCheckedStatus(true, false, false);
                break;
            case 2:
                setPreferenceCheckedStatus(false, true, false);
                break;
            default:
                setPreferenceCheckedStatus(false, false, true);
                break;
        }
        ResolverHelper.getInstance(mContext).updatePrivacyVerifyType(mVerifyWay);
    }

    @Override
    public void showDialog(IPrivacyEncryptContract.DialogEvent event) {
        showConfirmDialog(event);
    }

    @Override
    public void startEnrollFingerprintActivity(int requestCode,int openFunction) {
        LogUtils.i(TAG, "startEnrollFingerprintActivity");
        //We need check the token is existed or not. Only start the page if token isn't null
        if (TokenHelper.getToken() == null) {
            return;
        }

        // open_function is passed through unchanged; the result comes back with requestCode
        // through onActivityResult.
        Intent intent = new Intent("android.intent.vivo.fingerprint.enroll");
        intent.putExtra("open_function", openFunction);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void startKeyguardManageActivity(int requestCode,int openFunction) {
        Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
        if (requestCode == Constants.RQCODE_CLICK_SINGLE_FINGER_PRIVACY
                ||requestCode == Constants.RQCODE_CLICK_DOUBLE_FINGER_PRIVACY){
            intent.putExtra("from_app", "fingerprint");
            intent.putExtra("open_function", openFunction);
            intent.putExtra("request_gk_pw_handle", true);
            intent.putExtra("enroll_action", "android.intent.vivo.fingerprint.enroll");
            startActivityForResult(intent, requestCode);
        } else {
            LogUtils.i(TAG, "unkown requestcode,startKeyguardManageActivity requestCode: " + requestCode);
        }

    }

    private void initView() {
        initPreference();
    }

    protected void initPreference() {
        // The lookups are used without null checks, so every key must exist in
        // activity_privacy_preference.
        mTipPreference = findPreference("key_privacy_app_verify_tip");
        mTipPreference.setWidgetLayoutResource(R.layout.text_view);
        mSingleFpVerify = (CheckBoxPreference) findPreference("key_privacy_single_finger_verify");
        mDoubleFpVerify = (CheckBoxPreference) findPreference("key_privacy_double_finger_verify");
        mCloseFpVerify = (CheckBoxPreference) findPreference("key_privacy_close_finger_verify");
        // The three rows exclude one another only through setPreferenceCheckedStatus and
        // setPrivacyCheckedItem, not through the widget.
        mSingleFpVerify.setWidgetLayoutResource(R.layout.radio_button);
        mDoubleFpVerify.setWidgetLayoutResource(R.layout.radio_button);
        mCloseFpVerify.setWidgetLayoutResource(R.layout.radio_button);
        mSingleFpVerify.setOnPreferenceClickListener(this);
        mDoubleFpVerify.setOnPreferenceClickListener(this);
        mCloseFpVerify.setOnPreferenceClickListener(this);
    }

    @Override
    public void startPrivacyPasswordActivity(int state, int requestCode) {

        final String packageName = "com.android.settings";
        final String className = "com.vivo.settings.secret.ChooseSecretLockGeneric";
        final String PSAM_FROM_APP = "from_app";
        final String FINGERPRINT_FLAG = "fingerprint";
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        boolean needRun = true;
        switch (state) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putString("open_or_close_secret_password", "open");
                intent.putExtras(bundle);
                break;
            case 1:
                break;
            default:
                LogUtils.i(TAG, "unknown func code,do nothings");
                needRun = false;
                break;
        }
        if (requestCode == Constants.RQCODE_CLICK_PRIVACY_BUTTON){
            intent.putExtra(PSAM_FROM_APP, FINGERPRINT_FLAG);
        }
        if (needRun) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void showClickPrivacyCheckBoxToast() {
        ToastUtils.show(getContext(), getString(R.string.children_fingerprint_full_toast));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "onActivityResult-requestCode: " + requestCode + "  resultCode: " + resultCode);
        // Every result, whatever its request code, goes to the presenter; super is not called.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Chooses the texts by event type and falls back to the delete-fingerprint texts for unknown
     * types. Every exit ends in the dismiss listener, so the presenter always gets onDialogDismiss
     * after onDialogOk or onDialogCancel.
     */
    private void showConfirmDialog(final IPrivacyEncryptContract.DialogEvent event) {
        int titleId;
        int messageId;
        int oKId;
        switch (event.eventType) {
            case (IPrivacyEncryptContract.DialogEvent.CLOSE_USED_FOR_PRIVACY_CONFIRM):
                titleId = R.string.close_secret_and_encryption_title;
                messageId = R.string.fp_privacy_close_comfirm_msg;
                oKId = R.string.comfirm;
                break;
            default:
                LogUtils.e(TAG, "Unknow event: " + event);
                titleId = R.string.delete_fingerprint_title;
                messageId = R.string.delete_fingerprint_msg;
                oKId = R.string.finger_continue;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 51314692);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(oKId, (dialog, which) -> {
            LogUtils.d(TAG, "ConfirmDialog clicked positive button.");
            mPresenter.onDialogOk(event);
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            mPresenter.onDialogCancel(event);
            // The off row is unticked and the row of the cached mVerifyWay is restored. Example:
            // mVerifyWay 2 leaves double ticked and single and off cleared. The presenter is told
            // before the rows change.
            mCloseFpVerify.setChecked(false);
            setPrivacyCheckedItem(true);
            dialog.dismiss();
        });
        // A back press or outside tap reticks the cached way's row but, unlike the negative
        // button, does not first untick the off row.
        builder.setOnCancelListener((dialog) -> {
            LogUtils.d(TAG, "ConfirmDialog cancel");
            setPrivacyCheckedItem(true);
            mPresenter.onDialogCancel(event);
        });
        builder.setOnDismissListener((dialog) -> {
            LogUtils.d(TAG, "ConfirmDialog dismiss");
            mPresenter.onDialogDismiss(event);
        });
        builder.show();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        mVerifyWay = mDataManager.getFpUnlockPrivacyStatus(mContext);
        LogUtils.i(TAG, "preference : " + preference.getTitle() + "， currentVerifyWay ： " + mVerifyWay);
        if (preference == mSingleFpVerify) {
            if (mVerifyWay == 1) {
                mSingleFpVerify.setChecked(true);
            } else {
                setPrivacyCheckedItem(false);
                mPresenter.changePrivacyEncryptWay(1);
            }
        } else if (preference == mDoubleFpVerify) {
            if (mVerifyWay == 2) {
                mDoubleFpVerify.setChecked(true);
            } else {
                setPrivacyCheckedItem(false);
                mPresenter.changePrivacyEncryptWay(2);
            }
        } else if (preference == mCloseFpVerify) {
            if (mVerifyWay == 0) {
                mCloseFpVerify.setChecked(true);
            } else {
                setPrivacyCheckedItem(false);
                mPresenter.changePrivacyEncryptWay(0);
            }
        }

        return false;
    }

    /**
     * Sets all three rows together; does nothing until initPreference has bound them.
     */
    private void setPreferenceCheckedStatus(boolean single, boolean MultiFp, boolean close) {
        if (mSingleFpVerify != null && mDoubleFpVerify != null && mCloseFpVerify != null) {
            mSingleFpVerify.setChecked(single);
            mDoubleFpVerify.setChecked(MultiFp);
            mCloseFpVerify.setChecked(close);
        }
    }

    /**
     * Acts on the row for the cached mVerifyWay. false unticks only that row; true ticks it and
     * clears the other two. Example: mVerifyWay 1 with true ticks single and clears double and
     * off. Unknown ways change nothing.
     */
    private void setPrivacyCheckedItem(boolean select) {
        LogUtils.i(TAG, "setPrivacyCheckedItem : " + select);
        switch (mVerifyWay) {
            case 0:
                mCloseFpVerify.setChecked(select);
                if (select) {
                    mSingleFpVerify.setChecked(!select);
                    mDoubleFpVerify.setChecked(!select);
                }
                break;
            case 1:
                mSingleFpVerify.setChecked(select);
                if (select) {
                    mDoubleFpVerify.setChecked(!select);
                    mCloseFpVerify.setChecked(!select);
                }
                break;
            case 2:
                mDoubleFpVerify.setChecked(select);
                if (select) {
                    mSingleFpVerify.setChecked(!select);
                    mCloseFpVerify.setChecked(!select);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        mToken = null;
        super.onDestroy();
    }


    @Override
    public void finishActivity() {
        if (mActivity != null) {
            Intent intent = mActivity.getIntent();
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    @Override
    protected void onTitleLeftButtonClick(View view) {
        finishActivity();
        super.onTitleLeftButtonClick(view);
    }
    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes first; the base fragment's onKeyUp still runs afterwards.
            finishActivity();
        }
        super.onKeyUp(keyCode, event);
    }
}
