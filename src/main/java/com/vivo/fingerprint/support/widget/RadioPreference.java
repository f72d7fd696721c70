/*
 * A preference row built around a RadioButton from radio_preference. mChecked holds the wanted
 * state while no view is bound and is pushed into the button on each bind. Once a view is bound,
 * the button itself decides what isChecked returns. When the user toggles the button, the
 * OnRadioCheckedChangeListener is told, with this preference as the source.
 */
package com.vivo.fingerprint.support.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.vivo.fingerprint.R;

public class RadioPreference extends Preference {

    private static final String TAG = "RadioPreference";

    private Context mContext;

    private RadioButton mRadioButton;

    private boolean mChecked = false;
    private OnRadioCheckedChangeListener mOnRadioCheckedChangeListener;

    public RadioPreference(Context context) {
        super(context);
        mContext = context;
    }

    public RadioPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public RadioPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public RadioPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The default view from super is discarded and replaced by radio_preference. mRadioButton
        // is re-pointed at the bound view in onBindView.
        super.onCreateView(parent);
        final LayoutInflater inflater =
                (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View templateView =  inflater.inflate(R.layout.radio_preference, null);
        mRadioButton = (RadioButton) templateView.findViewById(R.id.radio);
        return templateView;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mRadioButton = (RadioButton) view.findViewById(R.id.radio);
        if (mRadioButton != null) {
            // The listener is detached while mChecked is re-applied here, so restoring the
            // state does not notify.
            mRadioButton.setOnCheckedChangeListener(null);
            setChecked(mChecked);
            mRadioButton.setOnCheckedChangeListener((buttonview, isChecked) -> {
                onCheckedChanged(buttonview, isChecked);
            });
        }
    }

    /**
     * Returns true only when a bound button actually changes state. With no bound view the value
     * is only stored and false is returned: calling setChecked(true) before the row is shown
     * returns false and takes effect at the next bind.
     */
    public boolean setChecked(boolean isChecked) {
        if (mRadioButton == null) {
            mChecked = isChecked;
            return false;
        }
        if (mRadioButton.isChecked() != isChecked) {
            mChecked = isChecked;
            // Setting a new state on the bound button fires its change listener when one is
            // attached, so changes made from code after a bind also notify through
            // onCheckedChanged.
            mRadioButton.setChecked(isChecked);
            return true;
        }
        return false;
    }

    public boolean isChecked() {
        if (mRadioButton == null) {
            return mChecked;
        }
        return mRadioButton.isChecked();
    }

    /**
     * Forwards to the listener without touching mChecked, which only setChecked writes.
     */
    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mOnRadioCheckedChangeListener != null) {
            mOnRadioCheckedChangeListener.onCheckedChanged(this, isChecked);
        }
    }

    public interface OnRadioCheckedChangeListener {
        void onCheckedChanged(Preference preference, boolean isChecked);
    }

    public void setOnRadioCheckedChangeListener(OnRadioCheckedChangeListener l) {
        mOnRadioCheckedChangeListener = l;
    }
}
