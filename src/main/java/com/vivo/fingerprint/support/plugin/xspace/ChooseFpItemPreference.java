/*
 * Fingerprint choice row for a preference list that shows a radio button, or a checkbox when
 * mIsDoubleFpVerify is true. onCreateView inflates the row and sets its height, divider and title
 * margin from the ROM version and feature config, and gives it the dark background when the theme
 * asks for it. onBindView caches the bound view, shows the matching control, restores the checked
 * state from mChecked and sets whether the row is enabled. The highlight, enable and alpha methods
 * work on the cached views and do nothing before the first bind.
 */
package com.vivo.fingerprint.support.plugin.xspace;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.system.SystemSettingUtil;
import com.vivo.fingerprint.util.FeatureConfig;

public class ChooseFpItemPreference extends Preference {
    private String mTitle;
    private View mView;
    private View mLayoutView;
    private CheckBox mMutilChooseButton;
    private RadioButton mSingleChooseButton;
    /**
     * True by default. removeDivider clears it during onCreateView, and only the dark-theme branch
     * of onBindView reads it.
     */
    private boolean mDividerVisible = true;
    private Context mContext;
    private boolean mDarkTheme;
    private boolean mIsDoubleFpVerify;
    private boolean mChecked;
    /**
     * Read once per construction and compared against 9.0 in onCreateView.
     */
    private float mRomVersion;

    public ChooseFpItemPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRomVersion = SystemSettingUtil.getRomVersion();
        init(context);
    }

    public ChooseFpItemPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRomVersion = SystemSettingUtil.getRomVersion();
        init(context);
    }

    public ChooseFpItemPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mRomVersion = SystemSettingUtil.getRomVersion();
        init(context);
    }

    /**
     * Only this constructor sets mTitle. With the others, getTitle returns null and the title view
     * gets null text.
     */
    public ChooseFpItemPreference(Context context, String title) {
        super(context);
        mRomVersion = SystemSettingUtil.getRomVersion();
        mTitle = title;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The dark-theme flag is false when unset.
        // The array is recycled right after reading.
        TypedArray attrArray = mContext.obtainStyledAttributes(R.styleable.CustomDescription);
        mDarkTheme = attrArray.getBoolean(R.styleable.CustomDescription_isDarkTheme, false);
        attrArray.recycle();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The base view is discarded, and the row comes entirely from choose_fp_preference.
        super.onCreateView(parent);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.choose_fp_preference, null);
        mLayoutView = layout.findViewById(R.id.layout);
        // On ROM 9.0 and later, the row gets the smaller item height. When the feature config
        // hides dividers, the divider flag is also cleared and the title is indented.
        if (mRomVersion >= 9.0f) {
            mLayoutView.setMinimumHeight(mContext.getResources().getDimensionPixelSize(R.dimen.listItemHeightSmall_rom9_0));
            if (FeatureConfig.isHideListViewDivider()) {
                removeDivider();
                // The margin goes onto the android.R.id.title view found inside mLayoutView.
                setTextViewMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.title_margin_start));
            }
        }
        if (mDarkTheme) {
            mLayoutView.setBackgroundColor(mContext.getColor(R.color.ud_background_color));
        }
        return layout;
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);
        mView = view;
        TextView titleView = (TextView)view.findViewById(R.id.title);
        if (mDarkTheme) {
            titleView.setTextColor(0xffffffff);
            // The divider is hidden only in dark theme and only after removeDivider has run.
            if (!mDividerVisible) {
                mView.findViewById(R.id.preference_divider).setVisibility(View.GONE);
            }
        }
        mSingleChooseButton = (RadioButton)view.findViewById(R.id.radio_button);
        mMutilChooseButton = (CheckBox)view.findViewById(R.id.checkbox);
        // Single mode shows the radio button and double mode shows the checkbox. Exactly one of
        // the two is visible.
        if (!mIsDoubleFpVerify) {
            mSingleChooseButton.setVisibility(View.VISIBLE);
            mMutilChooseButton.setVisibility(View.GONE);
        } else {
            mMutilChooseButton.setVisibility(View.VISIBLE);
            mSingleChooseButton.setVisibility(View.GONE);
        }
        // Restores the selection from mChecked, so a rebind keeps what setPreferenceChecked last
        // stored.
        setViewChecked(mChecked);
        // In double mode an unchecked row is disabled, while a checked row or any single-mode row
        // is enabled.
        if (mIsDoubleFpVerify && !mChecked) {
            mView.setEnabled(false);
        } else {
            mView.setEnabled(true);
        }
        titleView.setText(mTitle);
    }

    private void setTextViewMarginStart(int marginStart) {
        if (mLayoutView != null) {
            TextView titleView = mLayoutView.findViewById(android.R.id.title);
            // The cast assumes the title's parent is a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.setMarginStart(marginStart);
            titleView.setLayoutParams(layoutParams);
        }
    }

    private void removeDivider() {
        mDividerVisible = false;
    }

    /**
     * Dark theme paints mLayoutView with the pressed color. Otherwise the bound view is put into
     * its pressed state, and nothing happens before the first bind.
     */
    public void highlightItem() {
        if (mDarkTheme) {
            if (null != mLayoutView) {
                mLayoutView.setBackgroundColor(mContext.getColor(R.color.preference_pressed_color_blacktheme));
            }
        } else {
            if (null != mView) {
                mView.setPressed(true);
            }
        }
    }

    public void cancelHighlightItem() {
        if (mDarkTheme) {
            if (null != mLayoutView) {
                mLayoutView.setBackgroundColor(mContext.getColor(R.color.ud_background_color));
            }
        } else {
            if (null != mView) {
                mView.setPressed(false);
            }
        }
    }

    public View getFingerprintView() {
        return mView;
    }

    /**
     * Touches only the visible control and leaves mChecked alone, which is why onBindView uses it
     * to restore state.
     */
    private void setViewChecked(boolean checked) {
        if (mIsDoubleFpVerify && null != mMutilChooseButton) {
            mMutilChooseButton.setChecked(checked);
        } else if (null != mSingleChooseButton) {
            mSingleChooseButton.setChecked(checked);
        }
    }

    /**
     * Updates mChecked and the bound button, so a later rebind keeps the selection.
     */
    public void setPreferenceChecked(boolean checked) {
        mChecked = checked;
        if (mIsDoubleFpVerify && null != mMutilChooseButton) {
            mMutilChooseButton.setChecked(checked);
        } else if (null != mSingleChooseButton) {
            mSingleChooseButton.setChecked(checked);
        }
    }

    /**
     * Reads the control, not mChecked. Before the first bind both controls are null, so this
     * returns false even after setPreferenceChecked(true).
     */
    public boolean isPreferenceChecked() {
        if (mIsDoubleFpVerify && null != mMutilChooseButton) {
            return mMutilChooseButton.isChecked();
        } else if (null != mSingleChooseButton) {
            return mSingleChooseButton.isChecked();
        }
        return false;
    }

    /**
     * Takes effect only in double mode, and only after a bind has created the checkbox.
     */
    public void setPreferenceEnable(boolean enable) {
        if (mIsDoubleFpVerify && null != mMutilChooseButton) {
            mView.setEnabled(enable);
        }
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Does not call the base method. Enabling sets the view's alpha to 0.99 and disabling sets it
     * to 0.3, and the preference's own enabled state is left unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // the view only exists once the preference has been bound
        if (mView == null) {
            return;
        }
        if (enabled) {
            mView.setAlpha(0.99f);
        } else {
            mView.setAlpha(0.3f);
        }
    }
}
