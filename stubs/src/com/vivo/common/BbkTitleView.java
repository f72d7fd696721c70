// Stand-in for the system image's com.vivo.common.BbkTitleView (the vendor's title bar): a bar with
// a left button, a centre title (with a sub title under it), extra icon buttons, a right button and
// a divider line under the bar.
package com.vivo.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Builds its own children in the constructor: a horizontal bar holding the left button, a weighted
 * centre column with the title and a hidden sub title, and the right button, followed by a
 * one-pixel divider under the bar. Icon buttons are made on first use, one per iconRes key, and
 * each is inserted just before the right button. Every path that sets an icon goes through
 * setIcon, which turns one int into either a background resource or a start compound drawable.
 */
public class BbkTitleView extends LinearLayout {
    private final LinearLayout mBar;
    private final Button mLeftButton;
    private final TextView mCenterView;
    private final TextView mCenterSubView;
    private final Button mRightButton;
    private final View mDivider;
    private final HashMap<Integer, Button> mIconViews = new HashMap<>();
    /** The small number the callers pass for the back arrow. */
    private static final int ICON_BACK = 2;

    public BbkTitleView(Context context) {
        this(context, null);
    }

    public BbkTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mBar = new LinearLayout(context);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mLeftButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        mRightButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        LinearLayout center = new LinearLayout(context);
        center.setOrientation(VERTICAL);
        center.setGravity(Gravity.CENTER);
        mCenterView = new TextView(context);
        mCenterView.setTextAppearance(android.R.style.TextAppearance_Material_Title);
        mCenterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mCenterView.setGravity(Gravity.CENTER);
        mCenterSubView = new TextView(context);
        mCenterSubView.setVisibility(GONE);
        center.addView(mCenterView);
        center.addView(mCenterSubView);
        mBar.addView(mLeftButton);
        mBar.addView(center, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mBar.addView(mRightButton);
        addView(mBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mDivider = new View(context);
        mDivider.setBackgroundColor(0x1f000000);
        addView(mDivider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public TextView getCenterView() {
        return mCenterView;
    }

    public Button getLeftButton() {
        return mLeftButton;
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public void showLeftButton() {
        mLeftButton.setVisibility(VISIBLE);
    }

    public void hideLeftButton() {
        mLeftButton.setVisibility(GONE);
    }

    public void showRightButton() {
        mRightButton.setVisibility(VISIBLE);
    }

    public void hideRightButton() {
        mRightButton.setVisibility(GONE);
    }

    public void showDivider(boolean show) {
        mDivider.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * iconRes is a drawable resource for the button, ICON_BACK (the theme's back arrow), or another
     * small number or -1 (no drawable).
     */
    public void initLeftButton(CharSequence title, int iconRes, View.OnClickListener listener) {
        initButton(mLeftButton, title, iconRes, listener);
    }

    public void initRightButton(CharSequence title, int iconRes, View.OnClickListener listener) {
        initButton(mRightButton, title, iconRes, listener);
    }

    public void initLeftLabelButton(CharSequence title, int iconRes) {
        initButton(mLeftButton, title, iconRes, null);
    }

    public void initLeftIconButton() {
        mLeftButton.setText("");
        mLeftButton.setVisibility(VISIBLE);
    }

    public void initRightIconButton() {
        mRightButton.setText("");
        mRightButton.setVisibility(VISIBLE);
    }

    private void initButton(Button button, CharSequence title, int iconRes,
            View.OnClickListener listener) {
        button.setText(title);
        setIcon(button, iconRes);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
    }

    private static void setIcon(Button view, int iconRes) {
        // A value above 0xffffff is taken as a drawable resource and becomes the background; an
        // app resource id such as 0x7f080012 lands here. A small number such as ICON_BACK (2) or
        // -1 goes to the else branch instead.
        if (iconRes > 0xffffff) {
            view.setBackgroundResource(iconRes);
        } else {
            Drawable back = null;
            if (iconRes == ICON_BACK) {
                TypedArray a = view.getContext().obtainStyledAttributes(
                        new int[] {android.R.attr.homeAsUpIndicator});
                back = a.getDrawable(0);
                a.recycle();
            }
            // Only ICON_BACK gets the theme's homeAsUpIndicator; any other small number passes
            // null, which clears the start drawable.
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(back, null, null, null);
        }
    }

    public void setLeftButtonIcon(int iconRes) {
        setIcon(mLeftButton, iconRes);
    }

    public void setRightButtonIcon(int iconRes) {
        setIcon(mRightButton, iconRes);
    }

    public void setLeftButtonText(CharSequence title) {
        mLeftButton.setText(title);
    }

    public void setRightButtonText(CharSequence title) {
        mRightButton.setText(title);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public void setLeftButtonEnable(boolean enable) {
        mLeftButton.setEnabled(enable);
    }

    public void setRightButtonEnable(boolean enable) {
        mRightButton.setEnabled(enable);
    }

    public void setCenterText(CharSequence title) {
        mCenterView.setText(title);
    }

    public void setCenterSubText(CharSequence title) {
        mCenterSubView.setText(title);
    }

    public void setCenterSubViewVisible(boolean visible) {
        mCenterSubView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The icon buttons sit before the right button, one for each drawable resource. */
    private Button getIconView(int iconRes) {
        Button icon = mIconViews.get(iconRes);
        if (icon == null) {
            icon = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
            setIcon(icon, iconRes);
            mBar.addView(icon, mBar.indexOfChild(mRightButton));
            mIconViews.put(iconRes, icon);
        }
        return icon;
    }

    public void setIconViewOnClickListner(int iconRes, View.OnClickListener listener) {
        getIconView(iconRes).setOnClickListener(listener);
    }

    public void setIconViewText(int iconRes, CharSequence title) {
        getIconView(iconRes).setText(title);
    }

    public void setIconViewVisible(int iconRes, boolean visible) {
        getIconView(iconRes).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIconViewEnabled(int iconRes, boolean enabled) {
        getIconView(iconRes).setEnabled(enabled);
    }

    /** contentDescriptionId is the id of the view inside the bar that gets the description. */
    public void setContentDescription(int contentDescriptionId, CharSequence contentDescription) {
        View view = findViewById(contentDescriptionId);
        if (view != null) {
            view.setContentDescription(contentDescription);
        }
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        mCenterView.setOnClickListener(listener);
    }

    /** A click on the title scrolls the given view back to its top. */
    public void setOnTitleClickListener(View view) {
        setOnTitleClickListener(v -> view.scrollTo(view.getScrollX(), 0));
    }

    /** A click on the title scrolls the view that holds this bar back to its top. */
    public void setOnTitleClickListener() {
        // The parent is looked up when the click happens, not when the listener is set.
        setOnTitleClickListener(v -> {
            if (getParent() instanceof View) {
                View parent = (View) getParent();
                parent.scrollTo(parent.getScrollX(), 0);
            }
        });
    }
}
