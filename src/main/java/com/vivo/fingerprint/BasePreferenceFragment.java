/*
 * Preference fragment that adds a title bar and picks one of three layouts. A theme attribute
 * chooses between a dark HeaderView layout and a BbkTitleView layout, and the ROM check picks
 * between two BbkTitleView layouts. Title and button texts set before onCreateView are cached in
 * fields and replayed once the view exists. The default left and right title clicks finish the
 * host activity.
 */
package com.vivo.fingerprint;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.vivo.common.BbkTitleView;
import com.vivo.common.animation.HoldingLayout;
import com.vivo.fingerprint.support.widget.HeaderView;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.util.ThemeUtils;

public class BasePreferenceFragment extends PreferenceFragment {
    public HeaderView mHeaderView;

    /**
     * Read in onCreateView from index 0 of the theme's CustomDescription styleable, defaulting to
     * false. When true, mHeaderView is used; when false, mBbkTitleView is used.
     */
    public boolean mDarkTheme;

    public BbkTitleView mBbkTitleView;

    public View mTitleDivider;

    public HoldingLayout mHoldingLayout;

    private CharSequence mTitle;

    private CharSequence mRightButtonTitle;

    private CharSequence mLeftButtonTitle;

    /**
     * Set to true at the start of onCreateView and never reset. Before that, the text setters
     * cache their values and setRightButtonEnable is ignored.
     */
    private boolean mViewCreate = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // This is set before the setters are replayed at the end of onCreateView, so they write to
        // views instead of caching again.
        mViewCreate = true;
        final TypedArray typedArray =
                getContext().obtainStyledAttributes(R.styleable.CustomDescription);
        mDarkTheme = typedArray.getBoolean(0, false);
        // Remember to end with recycle() so that TypedArray is released.
        typedArray.recycle();
        View root;
        if (mDarkTheme) {
            root = inflater.inflate(R.layout.preference_activity_layout, container, false);
            mHeaderView = root.findViewById(R.id.header);
            // ThemeUtils night-mode handling is applied to the header's left button before the
            // click listeners are attached.
            ThemeUtils.setNightMode(getContext(), mHeaderView.getTitleLeftButton(), 0);
            initHeaderView();
        } else {
            // On the light path, the ROM check picks between two layouts, and both leave
            // mBbkTitleView set. mTitleDivider is found only on the first path and mHoldingLayout
            // only on the second, so the other one stays null.
            if (FeatureConfig.isRom9()) {
                root =
                        inflater.inflate(
                                R.layout.preference_activity_layout_rom_9, container, false);
                mBbkTitleView = root.findViewById(R.id.titleview);
                mTitleDivider = root.findViewById(R.id.title_divider);
            } else {
                root =
                        inflater.inflate(
                                R.layout.holding_preference_activity_layout, container, false);
                mHoldingLayout = root.findViewById(R.id.ceil);
                // Here the title view is looked up by the key "BbkTitleView" in the
                // HoldingLayout's header sub-view map.
                mBbkTitleView =
                        (BbkTitleView)
                                mHoldingLayout
                                        .getHeaderSubViews()
                                        .get("BbkTitleView");
            }
            initTitleView();
        }
        // Cached values are replayed here. A value that was never set stays null and is skipped by
        // each setter's null guard.
        setTitle(mTitle);
        setRightButtonTitle(mRightButtonTitle);
        setLeftButtonTitle(mLeftButtonTitle);
        return root;
    }

    private void initHeaderView() {
        mHeaderView.setRightButtonClickListener(this::onTitleRightButtonClick);
        mHeaderView.setLeftButtonClickListener(this::onTitleLeftButtonClick);
    }

    private void initTitleView() {
        // No listener is passed here, so the click listeners are attached separately on the next
        // two lines.
        mBbkTitleView.initLeftButton("", 2, null);
        mBbkTitleView.setLeftButtonClickListener(this::onTitleLeftButtonClick);
        mBbkTitleView.setRightButtonClickListener(this::onTitleRightButtonClick);
    }

    /**
     * A null title is ignored, so null cannot clear a title. Before the view exists, only the last
     * value is kept.
     */
    public void setTitle(CharSequence title) {
        if (title == null) {
            return;
        }
        if (mViewCreate) {
            if (mDarkTheme) {
                mHeaderView.setTitle(title);
            } else {
                mBbkTitleView.getCenterView().setText(title);
            }
        } else {
            mTitle = title;
        }
    }

    public void setRightButtonTitle(CharSequence title) {
        if (title == null) {
            return;
        }
        if (mViewCreate) {
            if (mDarkTheme) {
                mHeaderView.setTitleRightButtonText(title);
            } else {
                // On the light path, setting text also makes the right button visible.
                mBbkTitleView.getRightButton().setVisibility(View.VISIBLE);
                mBbkTitleView.getRightButton().setText(title);
            }
        } else {
            mRightButtonTitle = title;
        }
    }

    public void setLeftButtonTitle(CharSequence title) {
        if (title == null) {
            return;
        }
        if (mViewCreate) {
            if (mDarkTheme) {
                mHeaderView.setTitleLeftButtonText(title);
            } else {
                // On the light path, the left button is rebuilt with the new text and its click is
                // bound to onTitleLeftButtonClick again.
                mBbkTitleView.initLeftButton(
                        title,
                        0,
                        (v) -> onTitleLeftButtonClick(v));
            }
        } else {
            mLeftButtonTitle = title;
        }
    }

    /**
     * Calls made before onCreateView are dropped, not cached.
     */
    public void setRightButtonEnable(boolean enabled) {
        if (mViewCreate) {
            if (mDarkTheme) {
                mHeaderView.getTitleRightButton().setEnabled(enabled);
            } else {
                mBbkTitleView.getRightButton().setEnabled(enabled);
            }
        }
    }

    protected void onTitleLeftButtonClick(View view) {
        // On the light path, !mDarkTheme is true and mHeaderView is null, so every click finishes
        // the activity. On the dark path, the left button must be VISIBLE.
        if ((mHeaderView != null
                        && mHeaderView.getTitleLeftButton() != null
                        && mHeaderView.getTitleLeftButton().getVisibility() == View.VISIBLE)
                || !mDarkTheme) {
            getActivity().finish();
        }
    }

    protected void onTitleRightButtonClick(View view) {
        // On the dark path, the right button must be VISIBLE and have non-empty text before the
        // activity finishes. On the light path, every click finishes.
        if ((mHeaderView != null
                        && mHeaderView.getTitleRightButton() != null
                        && mHeaderView.getTitleRightButton().getVisibility() == View.VISIBLE
                        && !TextUtils.isEmpty(mHeaderView.getTitleRightButton().getText()))
                || !mDarkTheme) {
            getActivity().finish();
        }
    }

    /**
     * Empty hooks that subclasses override to handle key-up events and broadcast intents passed to
     * them.
     */
    public void onKeyUp(int keyCode, KeyEvent event) {}

    public void onReceiveBroadcaster(Intent intent) {}
}
