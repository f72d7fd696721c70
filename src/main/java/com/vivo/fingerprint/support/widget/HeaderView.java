/*
 * Builds a title bar by inflating header_view_layout into this LinearLayout and exposing its
 * TitleView's left, right and center parts through thin delegating setters and getters. The
 * constructor reads an optional title color from this view's attributes and a dark-theme flag from
 * the theme. It then calls initTitle, which sets up both buttons and applies the color and dark
 * styling. Most public setters forward straight to mTitleView; the two background setters also
 * turn its divider off first.
 */
package com.vivo.fingerprint.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.util.ThemeUtils;

import java.util.Locale;

public class HeaderView extends LinearLayout {
    public static final int TYPE_TITLE_TEXT = 0;
    public static final int TYPE_TITLE_ICON = 2;
    private TitleView mTitleView;

    private int mTitleTextColor;
    private View mTitleDivider;

    private boolean mDarkTheme;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout root's layout_* attributes are not applied, and
        // addView gives it default LinearLayout parameters. It must be added before the
        // findViewById calls below, because they search this view's children.
        View rootView = inflater.inflate(R.layout.header_view_layout, null);
        addView(rootView);

        mTitleView = findViewById(R.id.titleview);
        mTitleDivider = findViewById(R.id.title_divider);

        // Reads this view's XML attributes, falling back to the theme. A color of 0 counts as
        // "not set", so a fully transparent color can never be applied here.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HeaderView);
        mTitleTextColor = ta.getColor(R.styleable.HeaderView_headerTitleColor, 0);
        ta.recycle();

        // Without an AttributeSet this reads only the context's theme, so isDarkTheme comes from
        // the theme and not from the XML tag.
        ta = context.obtainStyledAttributes(R.styleable.CustomDescription);
        mDarkTheme = ta.getBoolean(R.styleable.CustomDescription_isDarkTheme, false);
        ta.recycle();

        // Runs last because initTitle depends on mTitleTextColor, mDarkTheme and the views looked
        // up above.
        initTitle();
    }

    private void initTitle() {
        // Both buttons start with empty text and no listener, the left one as the icon type and
        // the right one as the text type; callers fill them in later through the setters.
        mTitleView.initLeftButton("", TYPE_TITLE_ICON, null);
        mTitleView.initRightButton("", TYPE_TITLE_TEXT, null);

        if (mTitleTextColor != 0) {
            setTitleLeftTextColor(mTitleTextColor);
            setTitleRightTextColor(mTitleTextColor);
            setCenterTitleTextColor(mTitleTextColor);
        }

        // Dark styling replaces the left button background. On ROM 11.5 and above, night mode is
        // set on the button and one dark drawable is used. Otherwise the drawable is picked by the
        // default locale's layout direction, so an Arabic or Hebrew locale gets the rtl variant.
        if (mDarkTheme) {
            boolean isRTL = TextUtils.
                    getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
            if (FeatureConfig.isOverRom11_5()) {
                ThemeUtils.setNightMode(getContext(), getTitleLeftButton(), 0);
                getTitleLeftButton().setBackgroundResource(R.drawable.vigour_btn_title_back_dark_rom12);
            } else {
                getTitleLeftButton().setBackgroundResource(isRTL ? R.drawable.vigour_btn_title_back_normal_dark_rtl_rom11 : R.drawable.vigour_btn_title_back_normal_dark_rom11);
            }

            //让传统title不显示分割线
            showTitleDivider(false);
            setTitleDividerVisibility();
        }
    }

    //ROM12以上隐藏独立分割线
    private void setTitleDividerVisibility() {
        // INVISIBLE rather than GONE keeps the divider's space in the layout, so the header height
        // is the same on every ROM version.
        mTitleDivider.setVisibility(
                FeatureConfig.isOverRom12() ? View.INVISIBLE : View.VISIBLE);
    }

    private void setTitleLeftTextColor(int titleTextColor) {
        getTitleLeftButton().setTextColor(titleTextColor);
    }

    private void setTitleRightTextColor(int titleTextColor) {
        getTitleRightButton().setTextColor(titleTextColor);
    }

    public void setTitleVisibility(int visibility) {
        getTitleView().setVisibility(visibility);
    }

    public void setLeftButtonClickListener(OnClickListener listener) {
        mTitleView.setLeftButtonClickListener(listener);
    }

    public void setRightButtonClickListener(OnClickListener listener) {
        mTitleView.setRightButtonClickListener(listener);
    }

    public void setTitleLeftButtonVisibility(int visibility) {
        getTitleLeftButton().setVisibility(visibility);
    }

    public void setTitleRightButtonVisibility(int visibility) {
        getTitleRightButton().setVisibility(visibility);
    }

    /**
     * The icon and text are always applied; a textColor of 0 keeps the current color, the same
     * convention as the header color attribute.
     */
    public void setTitleLeftButton(CharSequence text, int iconRes,
                                   int textColor) {
        mTitleView.setLeftButtonIcon(iconRes);
        mTitleView.setLeftButtonText(text);
        if (textColor != 0) {
            setTitleLeftTextColor(textColor);
        }
    }

    public void setTitleRightButton(CharSequence text, int iconRes,
                                    int textColor) {
        mTitleView.setRightButtonIcon(iconRes);
        setTitleRightButtonText(text);
        if (textColor != 0) {
            setTitleRightTextColor(textColor);
        }
    }

    public void setTitleLeftButtonEnable(boolean enable) {
        mTitleView.setLeftButtonEnable(enable);
    }

    public void setTitleRightButtonEnable(boolean enable) {
        mTitleView.setRightButtonEnable(enable);
    }

    public void setTitleLeftButtonText(CharSequence text) {
        mTitleView.setLeftButtonText(text);
    }

    public void setTitleRightButtonText(CharSequence text) {
        mTitleView.setRightButtonText(text);
    }

    /**
     * Re-initialises the right button with empty text and the given listener, passing icon in the
     * slot that initTitle uses for the button type.
     */
    public void setTitleRightButtonIcon(OnClickListener listener, int icon) {
        mTitleView.initRightButton("", icon, listener);
    }

    public View getTitleView() {
        return mTitleView;
    }

    public TextView getTitleCenterView() {
        return mTitleView.getCenterView();
    }

    public Button getTitleLeftButton() {
        return mTitleView.getLeftButton();
    }

    public Button getTitleRightButton() {
        return mTitleView.getRightButton();
    }

    private void setCenterTitleTextColor(int titleTextColor) {
        // The center view is fetched on each call and is only colored when TitleView returns one.
        if (getTitleCenterView() != null) {
            getTitleCenterView().setTextColor(titleTextColor);
        }
    }

    /**
     * The TitleView divider is turned off before the custom background is set, so a caller who
     * wants it back must call showTitleDivider(true) afterwards.
     */
    public void setTitleBackground(Drawable background) {
        if (mTitleView != null) {
            mTitleView.showDivider(false);
            mTitleView.setBackground(background);
        }
    }

    public void setTitleBackgroundColor(int color) {
        if (mTitleView != null) {
            mTitleView.showDivider(false);
            mTitleView.setBackgroundColor(color);
        }
    }

    public void showTitleDivider(boolean show) {
        if (mTitleView != null) {
            mTitleView.showDivider(show);
        }
    }

    public void setTitle(CharSequence text) {
        if (mTitleView != null) {
            mTitleView.setCenterText(text);
        }
    }
}
