/*
 * Shows the instruction page that comes before fingerprint enrollment. The footer next button,
 * labelled start_enroll, asks the host FingerprintEnrollActivity to switch to enrolling, while
 * both title buttons abandon enrollment. When the controller reports an XSpace enrollment, the
 * title and body are replaced with the exclusive-fingerprint strings. Leaving goes through
 * finishForSetupWizard(false, 0) inside the setup wizard, and otherwise through finishEnrollment
 * with RESULT_CANCELED and the current intent.
 */
package com.vivo.fingerprint.activity.enroll.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.FingerprintEnrollActivity;
import com.vivo.fingerprint.util.ThemeUtils;

@SuppressLint("ValidFragment")
public class EnrollInstructionFragment extends EnrollBaseFragment {

    public EnrollInstructionFragment(FingerprintEnrollActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNextButtonText(getString(R.string.start_enroll));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //双开独享指纹适配
        if (mEnrollController.isXSpaceFpEnroll()) {
            TextView title = view.findViewById(R.id.enroll_tips_title);
            // findViewById returns null when the id is absent, and in that case the text is left
            // as it was.
            if (title != null) {
                title.setText(R.string.enroll_exclusive_fp_title);
            }
            TextView content = view.findViewById(R.id.enroll_tips_content);
            if (content != null) {
                content.setText(R.string.enroll_exclusive_fp_content);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public int getTheme() {
        // The theme depends on the activity's launch intent, so a different caller can get a
        // different enrollment theme.
        return ThemeUtils.getEnrollTheme(mActivity.getIntent(), true);
    }

    @Override
    public void onFooterNextButtonClick(View view) {
        startEnrolling();
    }

    @Override
    public void onTitleLeftButtonClick(View view) {
        super.onTitleLeftButtonClick(view);

        // The left and right title buttons end the same way, after the base class has handled the
        // click.
        if (isFromSetupWizard()) {
            finishForSetupWizard(false, 0);
        } else {
            finishEnrollment(Activity.RESULT_CANCELED, getIntent());
        }
    }

    @Override
    public void onTitleRightButtonClick(View view) {
        super.onTitleRightButtonClick(view);

        if (isFromSetupWizard()) {
            finishForSetupWizard(false, 0);
        } else {
            finishEnrollment(Activity.RESULT_CANCELED, getIntent());
        }
    }

    /**
     * Cancel and skip clicks are ignored on this page.
     */
    @Override
    public void onCancelButtonClick(View view) {

    }

    @Override
    public void onSkipButtonClick(View view) {

    }

    public void startEnrolling() {
        mActivity.switchToEnrolling();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_enroll_instruction_base_content;
    }
}
