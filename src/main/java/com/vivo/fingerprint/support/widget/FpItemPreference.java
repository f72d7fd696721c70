/*
 * Provides a preference row that, in dark theme, inflates its own highlight_preference layout with
 * a fixed background color, a white title and an optional arrow, and otherwise falls back to the
 * default Preference view. The dark flag comes from a styled attribute or the night-mode wrapper
 * at construction, and creation, binding and highlighting all branch on it. onCreateView records
 * the row layout and divider state that onBindView later applies. The highlight methods act on the
 * last created or bound view and do nothing before then. The fingerprint type is only stored for
 * callers to read back.
 */
package com.vivo.fingerprint.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.system.SystemSettingUtil;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.wrapper.NightModeControllerWrapper;

public class FpItemPreference extends Preference {

    private Context mContext;
    private int mFpType;

    private View mLayoutView;
    private View mView;

    /**
     * Inverted into focusability at bind time, so a clickable row is made non-focusable and vice
     * versa. setViewClickable takes effect only on the next bind.
     */
    private boolean mClickable = true;
    private boolean mDividerVisible = true;

    private ImageView arrowIcon;

    /**
     * Read once per instance; a value of 9.0 or above gives the dark row a minimum height.
     */
    private float mRomVersion = SystemSettingUtil.getRomVersion();

    private boolean mDarkTheme;
    /**
     * Set only by the constructor that takes a boolean; the attribute-set constructors leave it
     * false.
     */
    private boolean mShowArrowIcon;

    public FpItemPreference(Context context, boolean showArrowIcon) {
        super(context);
        mShowArrowIcon = showArrowIcon;
        init(context);
    }

    public FpItemPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FpItemPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FpItemPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    
    private void init(Context context) {
        this.mContext = context;

        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.CustomDescription);
        // The dark flag is fixed here, so a later night-mode change does not affect this instance.
        mDarkTheme = typedArray.getBoolean(R.styleable.CustomDescription_isDarkTheme, false)
                || NightModeControllerWrapper.isNightMode();
        typedArray.recycle();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.highlight_preference, null);
        if (mShowArrowIcon) {
            arrowIcon = (ImageView) view.findViewById(R.id.iv_arrow);
            arrowIcon.setVisibility(View.VISIBLE);
        }

        if (mDarkTheme) {
            mLayoutView = view.findViewById(R.id.layout);
            mLayoutView.setBackgroundColor(mContext.getColor(R.color.ud_background_color));
            if (mRomVersion >= 9.0f) {
                mLayoutView.setMinimumHeight(mContext.getResources().getDimensionPixelSize(R
                        .dimen.listItemHeightSmall_rom9_0));
            }
            // removeDivider runs before onBindView, so the divider in this layout is hidden on the
            // first bind.
            if (FeatureConfig.isHideListViewDivider()) {
                removeDivider();

                int marginStartPx = mContext.getResources().getDimensionPixelSize(R.dimen
                        .title_margin_start);
                setTextViewMarginStart(marginStartPx);
            }
            return view;
        }
        return super.onCreateView(parent);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mView = view;
        mView.setFocusable(!mClickable);

        if (mDarkTheme) {
            TextView titleView = (TextView) view.findViewById(android.R.id.title);
            titleView.setTextColor(Color.WHITE);

            // mDividerVisible starts true, so the divider is hidden in dark theme only after
            // removeDivider clears it.
            if (!mDividerVisible) {
                mView.findViewById(R.id.preference_divider).setVisibility(View.GONE);
            }
        }
    }
    /**
     * Acts only after onCreateView has stored mLayoutView, which happens only in dark theme.
     */
    private void setTextViewMarginStart(int marginStartPx) {
        if (mLayoutView != null) {
            TextView textView = (TextView) mLayoutView.findViewById(android.R.id.title);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView
                    .getLayoutParams();
            layoutParams.setMarginStart(marginStartPx);
            textView.setLayoutParams(layoutParams);
        }
    }
    private void removeDivider() {
        mDividerVisible = false;
    }
    /**
     * Dark theme swaps the row background color, which cancelHighlightItem restores. Otherwise the
     * bound view's pressed state is toggled.
     */
    public void highlightItem() {
        if (mDarkTheme) {
            if (mLayoutView != null) {
                mLayoutView.setBackgroundColor(mContext.getColor(R.color.preference_pressed_color_blacktheme));
            }
        } else {
            if (mView != null) {
                mView.setPressed(true);
            }
        }
    }

    public void cancelHighlightItem() {
        if (mDarkTheme) {
            if (mLayoutView != null) {
                mLayoutView.setBackgroundColor(mContext.getColor(R.color.ud_background_color));
            }
        } else {
            if (mView != null) {
                mView.setPressed(false);
            }
        }
    }

    public View getFingerprintView() {
        return mView;
    }

    public void setViewClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    public void setFpType(int type) {
        mFpType = type;
    }
    public int getFpType(){
        return this.mFpType;
    }
}
