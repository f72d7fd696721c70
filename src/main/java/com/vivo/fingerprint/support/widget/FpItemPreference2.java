/*
 * Provides a preference row that always inflates fp_item_preference and fills its own title text
 * and lock icon at bind time. State set before binding (title, black theme, divider, icon half) is
 * kept in fields and applied in onBindView. setTvTitle and setIconTopHalf also update an already
 * bound view directly. setBlackTheme must come before onCreateView to get the dark background,
 * taller row, white title and hidden divider. The highlight methods act only when that black-theme
 * layout exists.
 */
package com.vivo.fingerprint.support.widget;

import android.content.Context;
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
import com.vivo.fingerprint.support.common.LogUtils;

public class FpItemPreference2 extends Preference {

    private Context mContext;
    private View mView;
    private View mLayoutView;   // black theme
    private boolean mClickable = true;
    private boolean mBlackTheme = false;

    private TextView mTvTitle;
    private ImageView mIvIcon;

    private float mRomVersion = SystemSettingUtil.getRomVersion();

    /**
     * Kept so onBindView can refill the title of a freshly bound view; null leaves the text empty.
     */
    private String mTitle = null;

    private boolean mDividerVisible = true;
    /**
     * Together with mIsIconTopHalf, picks the icon at bind: when set, lock_top or lock_bottom is
     * shown. When clear, the icon is made INVISIBLE, so it still takes up its space.
     */
    private boolean mIsDoubleFinger = false;
    private boolean mIsIconTopHalf = false;

    public FpItemPreference2(Context context) {
        super(context);
        mContext = context;
    }

    public FpItemPreference2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public FpItemPreference2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent.
        View view = inflater.inflate(R.layout.fp_item_preference, null);

        // Black-theme styling depends on setBlackTheme having been called before this point;
        // otherwise mLayoutView stays null.
        if (mBlackTheme) {
            LogUtils.d("devuser", "oncc  in");
            mLayoutView = view.findViewById(R.id.fp_item_layout);
            mLayoutView.setBackgroundColor(mContext.getColor(R.color.ud_background_color));
            if (mRomVersion >= 9.0f) {
                mLayoutView.setMinimumHeight(mContext.getResources().getDimensionPixelSize(R
                        .dimen.listItemHeightSmall_rom9_0));
            }
            // removeDivider only clears the flag here; onBindView then hides view_divider.
            if (FeatureConfig.isHideListViewDivider()) {
                removeDivider();
                int marginStartPx = mContext.getResources().getDimensionPixelSize(R.dimen
                        .title_margin_start);
                setTextViewMarginStart(marginStartPx);
            }
        }
        LogUtils.d("devuser", "onCreateView");
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        LogUtils.d("devuser", "onBindView");
        mView = view;
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
        mTvTitle.setText(mTitle);
        // Clickable rows become non-focusable; setViewClickable only affects the next bind.
        mView.setFocusable(!mClickable);

        if (mIsDoubleFinger) {
            mIvIcon.setImageResource(
                    mIsIconTopHalf ? R.drawable.lock_top : R.drawable.lock_bottom);
            mIvIcon.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    mTvTitle.getLayoutParams();
            mTvTitle.setLayoutParams(layoutParams);
        } else {
            mIvIcon.setVisibility(View.INVISIBLE);
        }

        if (mBlackTheme) {
            mTvTitle.setTextColor(Color.WHITE);
            if (!mDividerVisible) {
                mView.findViewById(R.id.view_divider).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only when mLayoutView exists, that is after a black-theme onCreateView; earlier calls
     * do nothing.
     */
    public void setTextViewMarginStart(int marginStartPx) {
        LogUtils.d("devuser", "title is null: " + (mTvTitle == null));
        if (mLayoutView != null) {
            TextView textView = (TextView) mLayoutView.findViewById(R.id.tv_title);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView
                    .getLayoutParams();
            layoutParams.setMarginStart(marginStartPx);
            textView.setLayoutParams(layoutParams);
        }
    }

    public void setBlackTheme() {
        mBlackTheme = true;
        LogUtils.d("devuser", "set black theme");
    }

    public void removeDivider() {
        mDividerVisible = false;
    }

    /**
     * Does nothing unless the black-theme layout was created; cancelHighlightItem restores the
     * normal background color.
     */
    public void highlightItem() {
        if (mLayoutView != null) {
            mLayoutView.setBackgroundColor(mContext.getColor(R.color.preference_pressed_color_blacktheme));
        }
    }

    public void cancelHighlightItem() {
        if (mLayoutView != null) {
            mLayoutView.setBackgroundColor(mContext.getColor(R.color.ud_background_color));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Mirrors the title into mTitle so the custom tv_title shows it; the argument is cast to
        // String.
        setTvTitle((String)title);
    }

    public void setTvTitle(String title) {
        mTitle = title;
        if (mTvTitle != null) {
            mTvTitle.setText(mTitle);
        }
    }

    /**
     * Stores both flags for the next bind and, if a view is already bound, updates the icon at
     * once. For example, (true, true) shows lock_top, and any call with isDoubleFinger false hides
     * the icon.
     */
    public void setIconTopHalf(boolean isTopHalf, boolean isDoubleFinger) {
        LogUtils.d("devuser", "icon is null:" + (mIvIcon == null) + " topHalf:" + isTopHalf
                + " double:" + isDoubleFinger);

        mIsDoubleFinger = isDoubleFinger;
        mIsIconTopHalf = isTopHalf;
        if (mIvIcon != null) {
            if (mIsDoubleFinger) {
                mIvIcon.setImageResource(isTopHalf ? R.drawable.lock_top : R.drawable.lock_bottom);
                mIvIcon.setVisibility(View.VISIBLE);
            } else {
                mIvIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public View getFingerprintView() {
        return mView;
    }
    public void setViewClickable(boolean clickable) {
        this.mClickable = clickable;
    }
}
