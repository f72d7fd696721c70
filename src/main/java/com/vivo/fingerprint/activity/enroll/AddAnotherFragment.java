/*
 * Second page offered after a finger has been enrolled, reusing the base enroll fragment and
 * filling it with the add-another layout.
 */
package com.vivo.fingerprint.activity.enroll;

import android.annotation.SuppressLint;
import android.view.View;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.base.EnrollBaseFragment;
import com.vivo.fingerprint.support.widget.FooterView;

/**
 * 添加下一个指纹的界面
 */
@SuppressLint("ValidFragment")
public class AddAnotherFragment extends EnrollBaseFragment {

    public AddAnotherFragment(FingerprintEnrollActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The first button and the next button are both shown, passed together as one combined
        // flag mask.
        getFooter().setVisibility(View.VISIBLE, FooterView.BUTTON_FIRST | FooterView.BUTTON_NEXT);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.add_another_content;
    }
}
