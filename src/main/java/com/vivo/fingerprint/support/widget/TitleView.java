/*
 * A title bar that, when the XML attribute titleCustomLayout names a layout, inflates that layout
 * and adds it as a child. In that case, center text and the left and right buttons are served from
 * views inside it, found by the ids center_view, left_button and right_button. Otherwise every
 * call falls through to BbkTitleView. The mCustomView flag is set only in the constructor, so the
 * mode is fixed for the life of the view. Overrides that never branch on the flag, such as icon
 * views, subtext, title click listeners and enable state, always use the base behaviour.
 */
package com.vivo.fingerprint.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vivo.common.BbkTitleView;
import com.vivo.fingerprint.R;

public class TitleView extends BbkTitleView {
    /**
     * Root of the inflated custom layout; it stays null when no layout attribute was given and is
     * only read while mCustomView is true.
     */
    private View mView;
    /**
     * True only when the constructor inflated a layout; every branching override tests this before
     * touching mView.
     */
    private boolean mCustomView = false;

    public TitleView(Context context) {
        // With null attrs no titleCustomLayout value exists, so the resource id read below is 0
        // and the view keeps base behaviour.
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        // 0 is the default meaning no custom layout, since valid resource ids are nonzero.
        int layoutId = a.getResourceId(R.styleable.TitleView_titleCustomLayout, 0);
        a.recycle();
        if (layoutId != 0) {
            mCustomView = true;
            // Inflating with a null parent ignores the root element's layout_ attributes, so
            // addView applies default layout params.
            mView = LayoutInflater.from(context).inflate(layoutId, null);
            addView(mView);
        }
    }

    @Override
    public TextView getCenterView() {
        if (mCustomView) {
            // The view is looked up on every call rather than cached; callers such as
            // setCenterText use the result directly, so the layout must hold a TextView with id
            // center_view or a null or cast failure follows.
            return (TextView) mView.findViewById(R.id.center_view);
        }
        return super.getCenterView();
    }

    @Override
    public Button getLeftButton() {
        if (mCustomView) {
            // Same lookup rule as the center view: the custom layout must contain a Button with id
            // left_button.
            return (Button) mView.findViewById(R.id.left_button);
        }
        return super.getLeftButton();
    }

    @Override
    public Button getRightButton() {
        if (mCustomView) {
            // The custom layout must contain a Button with id right_button.
            return (Button) mView.findViewById(R.id.right_button);
        }
        return super.getRightButton();
    }

    @Override
    public void hideLeftButton() {
        if (mCustomView) {
            // GONE also removes the button's space from the layout, unlike INVISIBLE.
            getLeftButton().setVisibility(View.GONE);
        } else {
            super.hideLeftButton();
        }
    }

    @Override
    public void hideRightButton() {
        if (mCustomView) {
            getRightButton().setVisibility(View.GONE);
        } else {
            super.hideRightButton();
        }
    }

    @Override
    public void initLeftIconButton() {
        super.initLeftIconButton();
    }

    @Override
    public void initLeftButton(CharSequence title, int iconRes, View.OnClickListener listener) {
        if (mCustomView) {
            // The base still runs its initialization, but with an empty title, icon 0 and no
            // listener; in custom mode iconRes is dropped entirely.
            super.initLeftButton("", 0, null);
            // These calls resolve to this class's overrides, which in custom mode write the title
            // and listener to the inflated left_button.
            setLeftButtonText(title);
            setLeftButtonClickListener(listener);
        } else {
            super.initLeftButton(title, iconRes, listener);
        }
    }

    @Override
    public void initLeftLabelButton(CharSequence title, int iconRes) {
        super.initLeftLabelButton(title, iconRes);
    }

    @Override
    public void initRightButton(CharSequence title, int iconRes, View.OnClickListener listener) {
        if (mCustomView) {
            // Mirrors initLeftButton: the base gets empty values, iconRes is ignored, and the
            // title and listener go to the custom right_button.
            super.initRightButton("", 0, null);
            setRightButtonText(title);
            setRightButtonClickListener(listener);
        } else {
            super.initRightButton(title, iconRes, listener);
        }
    }

    @Override
    public void initRightIconButton() {
        super.initRightIconButton();
    }

    @Override
    public void setCenterSubText(CharSequence title) {
        // Subtext is always handled by the base class, even when a custom layout is in use.
        super.setCenterSubText(title);
    }

    @Override
    public void setCenterSubViewVisible(boolean visible) {
        super.setCenterSubViewVisible(visible);
    }

    @Override
    public void setCenterText(CharSequence title) {
        if (mCustomView) {
            // Goes through the overridden getCenterView, so the text lands on the custom
            // center_view.
            getCenterView().setText(title);
        } else {
            super.setCenterText(title);
        }

    }

    @Override
    public void setIconViewOnClickListner(int iconRes, View.OnClickListener listener) {
        // Icon view handling ignores the custom layout in both modes.
        super.setIconViewOnClickListner(iconRes, listener);
    }

    @Override
    public void setIconViewText(int iconRes, CharSequence title) {
        super.setIconViewText(iconRes, title);
    }

    @Override
    public void setIconViewVisible(int iconRes, boolean visible) {
        super.setIconViewVisible(iconRes, visible);
    }

    @Override
    public void setLeftButtonClickListener(View.OnClickListener listener) {
        if (mCustomView) {
            // Replaces any listener previously set on the custom button, since a View holds one
            // click listener.
            getLeftButton().setOnClickListener(listener);
        } else {
            super.setLeftButtonClickListener(listener);
        }
    }

    @Override
    public void setLeftButtonEnable(boolean enable) {
        super.setLeftButtonEnable(enable);
    }

    @Override
    public void setLeftButtonIcon(int iconRes) {
        super.setLeftButtonIcon(iconRes);
    }

    @Override
    public void setLeftButtonText(CharSequence title) {
        if (mCustomView) {
            getLeftButton().setText(title);
        } else {
            super.setLeftButtonText(title);
        }

    }

    @Override
    public void setOnTitleClickListener(View view) {
        // All three title click overloads delegate directly, independent of the custom layout.
        super.setOnTitleClickListener(view);
    }

    @Override
    public void setOnTitleClickListener() {
        super.setOnTitleClickListener();
    }

    @Override
    public void setOnTitleClickListener(View.OnClickListener listener) {
        super.setOnTitleClickListener(listener);
    }

    @Override
    public void setRightButtonClickListener(View.OnClickListener listener) {
        if (mCustomView) {
            getRightButton().setOnClickListener(listener);
        } else {
            super.setRightButtonClickListener(listener);
        }
    }

    @Override
    public void setRightButtonEnable(boolean enable) {
        super.setRightButtonEnable(enable);
    }

    @Override
    public void setRightButtonIcon(int iconRes) {
        super.setRightButtonIcon(iconRes);
    }

    @Override
    public void setRightButtonText(CharSequence title) {
        if (mCustomView) {
            getRightButton().setText(title);
        } else {
            super.setRightButtonText(title);
        }

    }

    @Override
    public void showLeftButton() {
        if (mCustomView) {
            // VISIBLE undoes both hideLeftButton and initial GONE states on the custom button.
            getLeftButton().setVisibility(View.VISIBLE);
        } else {
            super.showLeftButton();
        }

    }

    @Override
    public void showRightButton() {
        if (mCustomView) {
            getRightButton().setVisibility(View.VISIBLE);
        } else {
            super.showRightButton();
        }
    }

    @Override
    public void
    setIconViewEnabled(int iconRes, boolean enabled) {
        super.setIconViewEnabled(iconRes, enabled);
    }

    @Override
    public void setContentDescription(int contentDescriptionId, CharSequence contentDescription) {
        super.setContentDescription(contentDescriptionId, contentDescription);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the base implementation handles the enabled state; the custom buttons are not
        // touched here.
        super.setEnabled(enabled);
    }
}
