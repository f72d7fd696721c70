/*
 * Builds a footer bar with two buttons, a first and a next one, inflated from a layout, and routes
 * text, enabled, selected, click and visibility changes to either button. On attach, the bottom
 * margin is reduced once by the system navigation bar height unless gesture navigation is on. When
 * FeatureConfig reports the newer ROM, the constructor and setButtonStyle draw rounded
 * GradientDrawable backgrounds whose radius comes from ThemeIconManager. Otherwise setButtonStyle
 * reads background and text color from a style resolved through a theme attribute. Visibility and
 * styling calls pick buttons by a bit mask of BUTTON_FIRST and BUTTON_NEXT.
 */
package com.vivo.fingerprint.support.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.util.ThemeUtils;
import com.vivo.framework.themeicon.ThemeIconManager;

public class FooterView extends RelativeLayout {

    /**
     * Bit flags combined with | to pick buttons: BUTTON_FIRST is 1 and BUTTON_NEXT is 2, so both
     * together is 3. Each method tests a flag with &, so any set bit selects that button.
     */
    public static final int BUTTON_FIRST = 1;
    public static final int BUTTON_NEXT = 1 << 1;

    private Button mFirstButton;
    private Button mNextButton;

    /**
     * Taken from ThemeIconManager.getInstance() and fetched again in setButtonStyle, so it stays
     * null when the newer-ROM path never runs.
     */
    private ThemeIconManager mThemeIconManager;

    /**
     * Guards adjustMargin so the navigation bar height is subtracted only once, even when the view
     * is attached to a window more than once.
     */
    private boolean mMarginAdjusted;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Inflated with a null parent and then added, so the root's layout_ attributes from XML
        // are not applied; the buttons are then looked up through this view's hierarchy.
        View root = LayoutInflater.from(context).inflate(R.layout.footer_view_layout, null);
        addView(root);

        mFirstButton = (Button) findViewById(R.id.first_button);
        mNextButton = (Button) findViewById(R.id.next_button);

        // On the newer ROM the next button gets an outlined rounded background: a transparent fill
        // plus a stroke in the highlight text color.
        if (FeatureConfig.isOverRom13()) {
            if (null != mNextButton) {
                ThemeUtils.setNightMode(getContext(), mNextButton, 0);
                mThemeIconManager = ThemeIconManager.getInstance();
                if (null != mThemeIconManager) {
                    int filletLevel = mThemeIconManager.getSystemFilletLevel();
                    int radius = mThemeIconManager.getSystemFillet();
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    int round = getResources().getDimensionPixelSize(R.dimen.apply_button_radius_size);
                    // A nonzero system fillet level selects the fixed dimen radius, and level 0
                    // selects the system fillet value. For example, level 2 gives
                    // apply_button_radius_size, while level 0 gives getSystemFillet().
                    gradientDrawable.setCornerRadius(filletLevel != 0 ? round : radius);
                    gradientDrawable.setColor(getResources().getColor(R.color.transparent));
                    gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.apply_button_stroke_size), getResources().getColor(R.color.vigour_color_btn_hightlight_text));
                    mNextButton.setBackground(gradientDrawable);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // By attach time the parent has assigned layout params, which adjustMargin casts and
        // edits.
        adjustMargin();
    }

    private void adjustMargin() {
        if (!mMarginAdjusted && !DataManager.isNaviGestureMode(getContext())) {
            // The cast requires the parent to supply RelativeLayout.LayoutParams. For example, a
            // bottom margin of 120 px with a 48 px navigation bar becomes 72 px, and a margin
            // smaller than the bar height turns negative.
            LayoutParams lp = (LayoutParams) getLayoutParams();
            lp.bottomMargin = lp.bottomMargin - getNavigationBarHeight();
            setLayoutParams(lp);
            mMarginAdjusted = true;
        }
    }

    /**
     * Looks up the framework dimen navigation_bar_height by name in the android package and
     * returns it converted to pixels.
     */
    private int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId =
                resources.getIdentifier("navigation_bar_height",
                        "dimen", "android");
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId);
    }

    @Override
    public void setVisibility(int visibility) {
        // Any value other than GONE goes to both buttons and makes the footer itself visible.
        // Only GONE hides the footer itself.
        if (visibility != View.GONE) {
            super.setVisibility(View.VISIBLE);
            setVisibility(visibility, BUTTON_FIRST | BUTTON_NEXT);
        } else {
            super.setVisibility(visibility);
        }
    }

    /**
     * Applies visibility only to the buttons selected in buttonType and leaves the footer itself
     * as it is. For example, buttonType 2 changes only the next button, and 0 changes nothing.
     */
    public void setVisibility(int visibility, int buttonType) {
        if ((buttonType & BUTTON_FIRST) != 0) {
            mFirstButton.setVisibility(visibility);
        }

        if ((buttonType & BUTTON_NEXT) != 0) {
            mNextButton.setVisibility(visibility);
        }
    }

    /**
     * On the newer ROM, styleResId and buttonType are not read: both buttons are restyled from the
     * system fillet, and the next button's look depends on its current text, the sensor type, the
     * product name and night mode. On other ROMs, styleResId names a theme attribute that resolves
     * to a style, and that style's background and textColor are copied to the buttons chosen by
     * buttonType.
     */
    public void setButtonStyle(int styleResId, int buttonType) {
        if (FeatureConfig.isOverRom13()) {
            mThemeIconManager = ThemeIconManager.getInstance();
            if (null != mThemeIconManager) {
                int filletLevel = mThemeIconManager.getSystemFilletLevel();
                int radius = mThemeIconManager.getSystemFillet();
                int round = getResources().getDimensionPixelSize(R.dimen.apply_button_radius_size);
                // Same radius choice as the constructor: the dimen radius when the fillet level is
                // nonzero, the system fillet otherwise.
                int rad = filletLevel != 0 ? round : radius;
                // The branch is chosen by comparing the next button's current text with the
                // add_another_fingerprint string. That text must therefore be set before this call
                // for the filled styles to apply.
                if (mNextButton.getText().toString().equals(getResources().getString(R.string.add_another_fingerprint))) {
                    LayoutParams lp = (LayoutParams) mNextButton.getLayoutParams();
                    // Replaces all four margins, leaving only the top margin from
                    // footerview_second_button_margin_top.
                    lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.footerview_second_button_margin_top), 0, 0);
                    mNextButton.setLayoutParams(lp);
                    if (FingerprintInfo.isUltraBigAreaFpSensor(getContext())) {
                        // Two product names matched through DataManager get the white-text filled
                        // style whatever the night mode is.
                        if (TextUtils.equals(DataManager.getProductName(), "PD2141") || TextUtils.equals(DataManager.getRealProductName(), "PD2172")) {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setCornerRadius(rad);
                            // Filled styles use a rounded fill with no stroke. The white-text
                            // variant pairs with one fill color and the black-text variant with
                            // another, and night mode chooses between them in most branches.
                            gradientDrawable.setColor(Color.parseColor("#1AFFFFFF"));
                            mNextButton.setTextColor(Color.parseColor("#ffffffff"));
                            mNextButton.setBackground(gradientDrawable);
                        } else if (ThemeUtils.isNightMode(getContext())) {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setCornerRadius(rad);
                            gradientDrawable.setColor(Color.parseColor("#1AFFFFFF"));
                            mNextButton.setTextColor(Color.parseColor("#ffffffff"));
                            mNextButton.setBackground(gradientDrawable);
                        } else {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setCornerRadius(rad);
                            gradientDrawable.setColor(Color.parseColor("#F4F4F4"));
                            mNextButton.setTextColor(Color.parseColor("#ff000000"));
                            mNextButton.setBackground(gradientDrawable);
                        }
                    } else if (FingerprintInfo.isUltraSmallAreaFpSensor(getContext())) {
                        if (ThemeUtils.isNightMode(getContext())) {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setCornerRadius(rad);
                            gradientDrawable.setColor(Color.parseColor("#1AFFFFFF"));
                            mNextButton.setTextColor(Color.parseColor("#ffffffff"));
                            mNextButton.setBackground(gradientDrawable);
                        } else {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setCornerRadius(rad);
                            gradientDrawable.setColor(Color.parseColor("#F4F4F4"));
                            mNextButton.setTextColor(Color.parseColor("#ff000000"));
                            mNextButton.setBackground(gradientDrawable);
                        }
                    } else {
                        // For sensors that are neither ultra-big nor ultra-small area, optical
                        // sensors always get the white-text fill and the rest choose by night
                        // mode.
                        if (FingerprintInfo.isOpticalFingerprintSensor(getContext())) {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setCornerRadius(rad);
                            gradientDrawable.setColor(Color.parseColor("#1AFFFFFF"));
                            mNextButton.setTextColor(Color.parseColor("#ffffffff"));
                            mNextButton.setBackground(gradientDrawable);
                            // Optical sensors leave the first button unstyled
                            return;
                        } else {
                            if (ThemeUtils.isNightMode(getContext())) {
                                GradientDrawable gradientDrawable = new GradientDrawable();
                                gradientDrawable.setCornerRadius(rad);
                                gradientDrawable.setColor(Color.parseColor("#1AFFFFFF"));
                                mNextButton.setTextColor(Color.parseColor("#ffffffff"));
                                mNextButton.setBackground(gradientDrawable);
                            } else {
                                GradientDrawable gradientDrawable = new GradientDrawable();
                                gradientDrawable.setCornerRadius(rad);
                                gradientDrawable.setColor(Color.parseColor("#F4F4F4"));
                                mNextButton.setTextColor(Color.parseColor("#ff000000"));
                                mNextButton.setBackground(gradientDrawable);
                            }
                        }
                    }
                } else {
                    // Any other text gets the same outlined style the constructor applies, plus
                    // the highlight text color.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(rad);
                    gradientDrawable.setColor(getResources().getColor(R.color.transparent));
                    gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.apply_button_stroke_size), getResources().getColor(R.color.vigour_color_btn_hightlight_text));
                    mNextButton.setTextColor(getResources().getColor(R.color.vigour_color_btn_hightlight_text));
                    mNextButton.setBackground(gradientDrawable);
                }
                // Reached on every newer-ROM path except the optical early return. The first
                // button gets the outlined transparent style with the highlight text color.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(rad);
                gradientDrawable.setColor(getResources().getColor(R.color.transparent));
                gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.apply_button_stroke_size), getResources().getColor(R.color.vigour_color_btn_hightlight_text));
                mFirstButton.setTextColor(getResources().getColor(R.color.vigour_color_btn_hightlight_text));
                mFirstButton.setBackground(gradientDrawable);
            }
        } else {
            // Resolves the attribute against the current theme; getResourceId returns 0 when the
            // attribute is unset.
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                    new int[]{styleResId});
            int styleId = typedArray.getResourceId(0, 0);
            typedArray.recycle();

            // Reads the style's background and text color as two separate arrays; a missing text
            // color yields 0.
            TypedArray background = getContext().obtainStyledAttributes(styleId,
                    new int[]{android.R.attr.background});
            TypedArray textColor = getContext().obtainStyledAttributes(styleId,
                    new int[]{android.R.attr.textColor});

            if ((buttonType & BUTTON_FIRST) != 0) {
                mFirstButton.setBackground(background.getDrawable(0));
                mFirstButton.setTextColor(textColor.getColor(0, 0));
            }

            if ((buttonType & BUTTON_NEXT) != 0) {
                mNextButton.setBackground(background.getDrawable(0));
                mNextButton.setTextColor(textColor.getColor(0, 0));
            }

            // Both arrays are recycled only after the chosen buttons have read from them.
            background.recycle();
            textColor.recycle();
        }
    }

    public void setFooterFirstButtonText(CharSequence text) {
        mFirstButton.setText(text);
    }

    public void setFooterNextButtonText(CharSequence text) {
        mNextButton.setText(text);
    }

    public void setFooterFirstButtonText(int resid) {
        mFirstButton.setText(resid);
    }

    public void setFooterNextButtonText(int resid) {
        mNextButton.setText(resid);
    }

    public void setFooterFirstButtonEnabled(boolean isEnabled) {
        mFirstButton.setEnabled(isEnabled);
    }

    public void setFooterNextButtonEnabled(boolean isEnabled) {
        // On the newer ROM a disabled next button is also drawn at 30 percent opacity, and
        // enabling restores full opacity. On other ROMs alpha is left unchanged.
        if (FeatureConfig.isOverRom13()) {
            if (isEnabled) {
                mNextButton.setAlpha(1.0f);
            } else {
                mNextButton.setAlpha(0.3f);
            }
        }
        mNextButton.setEnabled(isEnabled);
    }

    public void setFooterFirstButtonSelected(boolean isSelected) {
        mFirstButton.setSelected(isSelected);
    }

    public void setFooterNextButtonSelected(boolean isSelected) {
        mNextButton.setSelected(isSelected);
    }

    public void setFirstButtonOnClickListener(OnClickListener listener) {
        mFirstButton.setOnClickListener(listener);
    }

    public void setNextButtonOnClickListener(OnClickListener listener) {
        mNextButton.setOnClickListener(listener);
    }

}
