/*
 * Preference row for a payment app that copies its title, icon and summary into custom views of
 * its layout each time it is bound, logging each step. The cached summary view also lets
 * setSummary update the shown text right away once the row has been bound. Title and icon changes
 * appear only at the next bind.
 */
package com.vivo.fingerprint.support.plugin.payment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.fingerprint.R;

/**
 * item showing a payment app's logo, name and summary
 */
public class FpPaymentPreference extends Preference {
    private static final String TAG = "FpPaymentPreference";

    private TextView mTvAppName;
    private ImageView mIvAppLogo;
    private TextView mTvSummary;

    public FpPaymentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i(TAG, "FingerPaymentPreference: Context, AttributeSet");
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        Log.i(TAG, "onBindView: ");
        mTvAppName = view.findViewById(R.id.tv_app_name);
        mTvAppName.setText(getTitle());

        mIvAppLogo = view.findViewById(R.id.iv_app_logo);
        mIvAppLogo.setImageDrawable(getIcon());

        // The summary is shown in the tv_uninstalled view.
        mTvSummary = view.findViewById(R.id.tv_uninstalled);
        mTvSummary.setText(getSummary());
    }

    @Override
    public void setIcon(Drawable icon) {
        super.setIcon(icon);
        Log.i(TAG, "setIcon: ");
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        Log.i(TAG, "setTitle: " + title);
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // mTvSummary stays null until the first onBindView, so an earlier summary is only stored
        // in the base preference and is shown at bind.
        Log.i(TAG, "setSummary,  mTvSummary is null: " + (mTvSummary == null));
        if (mTvSummary != null) {
            mTvSummary.setText(getSummary());
        }
    }

}
