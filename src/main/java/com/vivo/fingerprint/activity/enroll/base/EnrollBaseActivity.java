/*
 * Base host activity for fingerprint enrollment screens. It builds a fixed header, content frame
 * and footer from one layout and places the fragment from getInitFragment into the content frame.
 * Header, footer, back and key-up events are then forwarded to whichever fragment was last passed
 * to switchToFragment. The theme comes from the launch intent and the dark flag, and
 * onApplyThemeResource reads that flag from the theme attributes. On fold phones that are
 * unfolded, content and footer margins are set by orientation at creation and again on every
 * configuration change.
 */
package com.vivo.fingerprint.activity.enroll.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.support.widget.FooterView;
import com.vivo.fingerprint.support.widget.HeaderView;
import com.vivo.fingerprint.util.DensityUtils;
import com.vivo.fingerprint.util.DeviceInfoUtils;
import com.vivo.fingerprint.util.FoldDisplayUtils;
import com.vivo.fingerprint.util.ReflectUtils;
import com.vivo.fingerprint.util.ThemeUtils;

public class EnrollBaseActivity extends FragmentActivity {

    public final static int FINISH_APP = 1000;

    private static final String TAG = "EnrollBaseActivity";

    private FooterView mFooter;
    private HeaderView mHeaderView;
    private FrameLayout mContentLayout;

    protected byte[] mToken;

    private EnrollBaseFragment mFragment;

    /**
     * Filled by onApplyThemeResource from the first CustomDescription attribute of the applied
     * theme; false when the attribute is absent.
     */
    private boolean mDarkTheme;

    protected boolean mFinishHome;

    /**
     * Read by EnrollBaseFragment when the privacy password screen returns, where it is compared
     * with Constants.CALLER_PRIVACY.
     */
    protected int mCaller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only stored here; the fragment is committed in initView, after the content frame exists.
        mFragment = getInitFragment();

        // mDarkTheme holds the value read from any theme applied earlier; setTheme then runs
        // onApplyThemeResource again and may overwrite it before initHeaderView reads it.
        setTheme(ThemeUtils.getEnrollTheme(getIntent(), mDarkTheme));

        // Must come before setContentView, or Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base_layout);

        // All three views must be found before initView, because the header, footer and fold setup
        // dereference them.
        mHeaderView = (HeaderView) findViewById(R.id.header);
        mFooter = (FooterView) findViewById(R.id.footer);
        mContentLayout = (FrameLayout) findViewById(R.id.content);

        initView();
    }

    private void initView() {
        int layoutId = getContentLayout();
        if (layoutId != 0) {
            // Inflated with a null root, so the root layout parameters of the extra layout are
            // dropped and the frame's defaults apply.
            View contentView = LayoutInflater.from(this).inflate(layoutId, null);
            mContentLayout.addView(contentView);
        }
        initHeaderView();
        initFooterView();
        // Does nothing when getInitFragment returned null.
        switchToFragment(mFragment);
        // true marks the first pass: in button-navigation mode the footer margin then includes the
        // navigation bar height.
        updateFoldView(true);
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        TypedArray a = theme.obtainStyledAttributes(R.styleable.CustomDescription);
        mDarkTheme = a.getBoolean(0, false);
        // The TypedArray must be recycled after the value is read.
        a.recycle();
    }

    //初始化header
    private void initHeaderView() {
        mHeaderView.setLeftButtonClickListener(this::onTitleLeftButtonClick);
        mHeaderView.setRightButtonClickListener(this::onTitleRightButtonClick);
        // The left button stays hidden unless a subclass or fragment shows it.
        mHeaderView.setTitleLeftButtonVisibility(View.GONE);
        if (mDarkTheme) {
            ThemeUtils.setNightMode(this, mHeaderView.getTitleRightButton(), 0);
        }
        setTitle(super.getTitle());
        // The right button starts as cancel; isRightTitleSkip compares this text against the skip
        // string.
        setTitleRightText(getString(R.string.cancel));
    }

    //初始化footer
    private void initFooterView() {
        mFooter.setFirstButtonOnClickListener(this::onFooterFirstButtonClick);
        mFooter.setNextButtonOnClickListener(this::onFooterNextButtonClick);
        // The footer starts with only the next button visible.
        mFooter.setVisibility(View.GONE, FooterView.BUTTON_FIRST);
        mFooter.setVisibility(View.VISIBLE, FooterView.BUTTON_NEXT);
    }

    protected void requestNoTitleFeature() {
        mHeaderView.setVisibility(View.GONE);
    }

    /**
     * switch to target fragment
     *
     * @param fragment
     */
    protected void switchToFragment(EnrollBaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        // mFragment is set before the commit, so forwarded clicks reach the new fragment at once,
        // even though commit() applies the transaction asynchronously. Committing after state is
        // saved throws an IllegalStateException.
        mFragment = fragment;
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.fragment_slide_next_in,
                        R.anim.fragment_slide_next_out
                )
                .replace(R.id.content, fragment)
                .commit();
    }

    /**
     * get current fragment
     *
     * @return current fragment
     */
    protected EnrollBaseFragment getCurrentFragment() {
        // Returns the last fragment passed to switchToFragment, or null if there was none.
        return mFragment;
    }

    private String getRightTitleButtonText() {
        return getString(SetupWizardUtils.isSetupWizard(getIntent()) ? R.string.skip : R.string.cancel);
    }

    public boolean isRightTitleSkip() {
        // True only when the right button text matches the skip string exactly.
        return TextUtils.equals(mHeaderView.getTitleRightButton().getText(), getString(R.string.skip));
    }

    public void setTitleRightText(CharSequence text) {
        mHeaderView.setTitleRightButtonText(text);
    }

    public View getContentLayoutView() {
        return mContentLayout;
    }

    public FooterView getFooter() {
        return mFooter;
    }

    public HeaderView getHeader() {
        return mHeaderView;
    }

    public void setHeaderVisibility(int visibility) {
        if (mHeaderView != null) {
            mHeaderView.setTitleVisibility(visibility);
        }
    }

    public Button getNextButton() {
        // Looked up by id on every call instead of cached.
        return (Button) mFooter.findViewById(R.id.next_button);
    }

    public Button getFirstButton() {
        return (Button) mFooter.findViewById(R.id.first_button);
    }

    public void setNextButtonText(CharSequence text) {
        getNextButton().setText(text);
    }

    /**
     * This and the next three handlers do nothing when there is no current fragment.
     */
    protected void onFooterFirstButtonClick(View v) {
        if (getCurrentFragment() != null) {
            getCurrentFragment().onFooterFirstButtonClick(v);
        }
    }

    protected void onFooterNextButtonClick(View v) {
        if (getCurrentFragment() != null) {
            getCurrentFragment().onFooterNextButtonClick(v);
        }
    }

    protected void onTitleLeftButtonClick(View v) {
        if (getCurrentFragment() != null) {
            getCurrentFragment().onTitleLeftButtonClick(v);
        }
    }

    protected void onTitleRightButtonClick(View v) {
        if (getCurrentFragment() != null) {
            getCurrentFragment().onTitleRightButtonClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first and by default pops the back stack or finishes the activity; the
        // fragment is told afterwards.
        super.onBackPressed();
        if (getCurrentFragment() != null) {
            getCurrentFragment().onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (getCurrentFragment() != null) {
            ret = getCurrentFragment().onKeyUp(keyCode, event);
        }
        // A key consumed by the fragment skips the default handling.
        return ret || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected int getContentLayout() {
        // 0 means no extra layout is inflated into the content frame.
        return 0;
    }

    protected void onCancelButtonClick(View view) {
        if (getCurrentFragment() != null) {
            getCurrentFragment().onCancelButtonClick(view);
        }
        // The activity finishes whether or not there is a fragment to notify; the skip handler
        // below does the same.
        finish();
    }

    protected void onSkipButtonClick(View view) {
        if (getCurrentFragment() != null) {
            getCurrentFragment().onSkipButtonClick(view);
        }
        finish();
    }

    protected EnrollBaseFragment getInitFragment() {
        // With null, no fragment is placed at creation.
        return null;
    }

    public void startEnrollment() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    protected void addPrivateFlags(Window window, int privateFlags) {
        if (window != null) {
            // Calls the Window method addPrivateFlags by name through reflection; a null window is
            // ignored.
            ReflectUtils.invokeMethod(window, "addPrivateFlags", privateFlags);
        }
    }

    protected void addLayoutPrivateFlags(WindowManager.LayoutParams params, int privateFlags) {
        if (params != null) {
            Object privateFlagsObject = ReflectUtils.getFieldValue(params, "privateFlags");
            if (privateFlagsObject == null) {
                return;
            }
            // Existing bits are kept by OR-ing, so for example existing 0x10 with new 0x40 gives
            // 0x50; when the field read returns null the params stay unchanged.
            ReflectUtils.setFieldValue(params, "privateFlags", privateFlags | (int) privateFlagsObject);
        }
    }

    protected void setRcentTaskEnabled(boolean enabled) {
        final Intent intent =
                new Intent("vivo.intent.action.SWITCH_RECENTS_BUTTON_STATE");
        // The disable extra is the inverse of enabled, and request_activity carries the runtime
        // subclass name.
        intent.putExtra("disable", !enabled);
        intent.putExtra("request_activity", this.getClass().getName());
        sendBroadcast(intent);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // false, so no navigation bar height is added on this pass.
        updateFoldView(false);
    }

    private void updateFoldView(boolean isInitUi) {
        // Runs only on a fold phone in its unfolded state; otherwise the XML margins stay.
        if (FoldDisplayUtils.isFoldPhone() && !FoldDisplayUtils.isFolderState(getApplicationContext())) {
            RelativeLayout.LayoutParams footerLayoutParams = (RelativeLayout.LayoutParams) mFooter.getLayoutParams();
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams)mContentLayout.getLayoutParams();
                // Landscape pins the content to the parent top with a 31dp margin.
                contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                contentLayoutParams.topMargin = DensityUtils.dip2px(this, 31);
                mContentLayout.setLayoutParams(contentLayoutParams);

                if (DataManager.isNaviGestureMode(this)) {
                   // The footer bottom margin is 20dp in gesture mode. In button mode it is 5dp
                   // plus the navigation bar height on the first pass only; for example, at
                   // density 3 with a 48px bar that is 15+48=63px at creation and 15px after a
                   // rotation.
                   footerLayoutParams.bottomMargin =  DensityUtils.dip2px(this, 20);
                } else if (isInitUi){
                    footerLayoutParams.bottomMargin =  DensityUtils.dip2px(this, 5)
                            + DeviceInfoUtils.getNavigationBarHeight(this.getApplicationContext());
                } else {
                    footerLayoutParams.bottomMargin =  DensityUtils.dip2px(this, 5);
                }
            } else {
                RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams)mContentLayout.getLayoutParams();
                // The same params object may still hold ALIGN_PARENT_TOP from an earlier landscape
                // pass, so the rule is removed before the content is placed below the header.
                contentLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                contentLayoutParams.addRule(RelativeLayout.BELOW, R.id.header);
                contentLayoutParams.topMargin = DensityUtils.dip2px(this, 0);
                mContentLayout.setLayoutParams(contentLayoutParams);

                if (DataManager.isNaviGestureMode(this)) {
                    // In portrait the gesture-mode margin is 30dp; the other cases match the
                    // landscape branch.
                    footerLayoutParams.bottomMargin =  DensityUtils.dip2px(this, 30);
                } else if (isInitUi){
                    footerLayoutParams.bottomMargin =  DensityUtils.dip2px(this, 5)
                                + DeviceInfoUtils.getNavigationBarHeight(this.getApplicationContext());
                } else {
                    footerLayoutParams.bottomMargin =  DensityUtils.dip2px(this, 5);
                }
            }
            // Applied once after either orientation branch.
            mFooter.setLayoutParams(footerLayoutParams);
        }
    }
}
