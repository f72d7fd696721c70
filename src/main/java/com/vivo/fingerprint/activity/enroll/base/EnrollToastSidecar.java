/*
 * Shows and cancels enrollment tip toasts through ToastUtils. When FeatureConfig.isOverRom13() is
 * true it shows a plain toast of the text. Otherwise it sets the system transient notification
 * layout and, on devices with an under-display sensor, pins the toast to the top with the
 * ud_fp_toast_tip_margin_top offset before showing it.
 */
package com.vivo.fingerprint.activity.enroll.base;

import android.content.Context;
import android.view.Gravity;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.support.widget.toastview.ToastUtils;
import com.vivo.fingerprint.util.FeatureConfig;

public class EnrollToastSidecar {

    private Context mContext;

    public EnrollToastSidecar(Context context) {
        mContext = context;
    }

    public void showToast(CharSequence text) {
        if (FeatureConfig.isOverRom13()) {
            ToastUtils.show(mContext, text.toString());
        } else {
            ToastUtils.setView(com.android.internal.R.layout.transient_notification,
                    0);
            if (FingerprintInfo.isUnderDisplayFingerprintSensor(mContext)) {
                ToastUtils.setGravity(Gravity.TOP, 0,
                        (int) mContext.getResources().getDimension(R.dimen.ud_fp_toast_tip_margin_top));
            }
            ToastUtils.showYLocationToast(mContext, text);
        }
    }

    public void cancelToast() {
        // cancel is called only when ToastUtils has a strategy; with none set, cancelling does
        // nothing.
        if (ToastUtils.getStrategy() != null) {
            ToastUtils.cancel();
        }
    }
}
