/*
 * Shows the privacy terms as linked HTML with one button that toggles the user's agreement stored
 * in DataManager. Agreeing takes effect at once with a toast; withdrawing goes through a
 * non-cancellable confirmation dialog whose confirm path removes all fingerprints and clears the
 * privacy and unlock statuses. onCreate runs the same state setter with the stored value, so
 * opening the screen while not agreed also runs that removal path.
 */
package com.vivo.fingerprint.activity.privacyterms;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.vivo.fingerprint.BaseActivity;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.support.widget.toastview.ToastUtils;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.util.PrivacyTermsUtils;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

public class PrivacyTermsActivity extends BaseActivity {
    private Button mAgreeBtn;
    private AlertDialog mAlertDialog;
    private Context mApplicationContext;
    private DataManager mDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mApplicationContext = getApplicationContext();
        this.mDataManager = DataManager.getInstance(this.mApplicationContext);
        initHtml();
        this.mAgreeBtn = (Button) findViewById(R.id.agree_btn);
        this.mAgreeBtn.setOnClickListener(view -> agreeBtnOnClick());
        setPrivacyState(isAgreePrivacyTerms(), false);
    }

    @Override
    protected int getContentLayout() {
        // Export builds get their own layout; both layouts must provide text_view and agree_btn
        // since the lookups below use them.
        if (FeatureConfig.isExpProject()) {
            return R.layout.privacy_terms_activity_exp;
        }
        return R.layout.privacy_terms_activity;
    }

    private void initHtml() {
        TextView textview = (TextView) findViewById(R.id.text_view);
        textview.setText(Html.fromHtml(PrivacyTermsUtils.parsePrivacyTerms(this), Html.FROM_HTML_MODE_LEGACY));
        // LinkMovementMethod is needed for links inside the parsed HTML to respond to taps.
        textview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void agreeBtnOnClick() {
        if (isAgreePrivacyTerms()) {
            showReversePrivacyTermsDialog();
        } else {
            setPrivacyState(true, true);
        }
    }

    /**
     * needToast is false when restoring state at creation, so the toast appears only on a fresh
     * user agreement.
     */
    private void setPrivacyState(boolean isAgreePrivacyTerms, boolean needToast) {
        if (isAgreePrivacyTerms) {
            if (needToast) {
                ToastUtils.show(this, getString(R.string.agree_terms_toast));
            }
            this.mAgreeBtn.setText(R.string.undo);
            this.mDataManager.setPrivacyTermsAgree(true);
            return;
        }
        deleteAllFingerprints();
        this.mAgreeBtn.setText(R.string.agree);
        this.mDataManager.setPrivacyTermsAgree(false);
    }

    private boolean isAgreePrivacyTerms() {
        return this.mDataManager.isAgreePrivacyTerms();
    }

    public void showReversePrivacyTermsDialog() {
        AlertDialog alertDialog = this.mAlertDialog;
        // The null-or-not-showing check stops repeated taps from stacking a second dialog over one
        // already open.
        if (alertDialog == null || !alertDialog.isShowing()) {
            // 51314692 is the system alert dialog theme resource id
            AlertDialog.Builder builder = new AlertDialog.Builder(this, 51314692);
            builder.setTitle(R.string.undo_terms_tips_title);
            builder.setMessage(R.string.undo_terms_tips);
            // The dialog cannot be dismissed by back or outside taps; cancel with a null listener
            // simply closes it, leaving agreement unchanged.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.comfirm, (di, i) -> setPrivacyState(false, false));
            builder.setNegativeButton(R.string.cancel, null);
            this.mAlertDialog = builder.show();
        }
    }

    /**
     * Removal goes through the application context so it does not depend on this activity staying
     * alive.
     */
    private void deleteAllFingerprints() {
        FingerprintManagerWrapper.getInstance(this.mApplicationContext).removeAllFingerprints();
        this.mDataManager.setFpUnlockPrivacyStatus(this.mApplicationContext, 0);
        this.mDataManager.setFingerprintUnlockStatus(this.mApplicationContext, false);
    }

    @Override
    protected void deviceFoldedCallback(boolean deviceFolded) {
        super.deviceFoldedCallback(deviceFolded);
        // After a fold change the activity finishes when mCount is above 1.
        if (this.mCount > 1) {
            finish();
        }
    }
}
