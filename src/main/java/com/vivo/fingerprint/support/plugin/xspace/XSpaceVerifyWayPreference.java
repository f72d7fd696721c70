/*
 * Radio-style row for a single verify option, showing its title, summary, an optional extra
 * summary and an arrow. The checked state lives in mIsChecked. onBindView pushes it into the radio
 * button, and setRadioButton also updates that button directly once it exists. The arrow's
 * visibility comes from an XML attribute. The extra summary is fetched at bind by calling a method
 * named getSummaryEx by reflection.
 */
package com.vivo.fingerprint.support.plugin.xspace;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.util.ReflectUtils;

public class XSpaceVerifyWayPreference extends Preference {
    private RadioButton mRadioButton;
    private TextView mTvSummary;
    private TextView mTvSummaryEx;
    private boolean mIsChecked = false;
    private Context mContext;
    private ImageView mIvArrow;
    private TextView mTextView;
    /**
     * Comes from the verifyWayVisible attribute and is false when that attribute is absent.
     */
    private boolean mVisible;

    public XSpaceVerifyWayPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // The arrow visibility flag is false when absent. The finally block
        // recycles the array even if reading throws.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.XSpaceVerifyWayPreference);
        // When no attributes are obtained, mVisible stays false and the arrow is kept hidden.
        if (typedArray == null) {
            return;
        }
        try {
            mVisible = typedArray.getBoolean(R.styleable.XSpaceVerifyWayPreference_verifyWayVisible, false);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mRadioButton = (RadioButton) view.findViewById(R.id.radio_button);
        mRadioButton.setChecked(mIsChecked);
        mTextView = (TextView) view.findViewById(R.id.verify_way);
        mTextView.setText(getTitle());
        mTvSummary = (TextView) view.findViewById(R.id.verify_summary);
        mTvSummary.setText(getSummary());
        mTvSummaryEx = (TextView) view.findViewById(R.id.verify_way_summary_ex);
        // Calls getSummaryEx on this object with no arguments, and the result is cast to
        // CharSequence. A null or empty result hides the extra summary view.
        CharSequence summaryEx = (CharSequence) ReflectUtils.invokeMethod(this, "getSummaryEx",
                new Class[0], new Object[0]);
        if (summaryEx == null || summaryEx.length() == 0) {
            mTvSummaryEx.setVisibility(View.GONE);
        } else {
            mTvSummaryEx.setVisibility(View.VISIBLE);
            mTvSummaryEx.setText(summaryEx);
        }
        mIvArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        if (mVisible) {
            mIvArrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the arrow's space, so the row layout stays the same either way.
            mIvArrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setTitle(int titleResId) {
        super.setTitle(titleResId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Override
    public void setSummary(int summaryResId) {
        super.setSummary(summaryResId);
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
    }


    /**
     * Stores the value for the next bind and updates the radio button immediately when one is
     * already bound.
     */
    public void setRadioButton(boolean isChecked) {
        mIsChecked = isChecked;
        if (mRadioButton != null) {
            mRadioButton.setChecked(isChecked);
        }
    }

    /**
     * Returns the stored flag rather than the button state, so it reflects setRadioButton even
     * before the first bind.
     */
    public boolean getIsButtonChecked() {
        return mIsChecked;
    }
}
