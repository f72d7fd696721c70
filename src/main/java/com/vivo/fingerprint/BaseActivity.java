/*
 * Builds each screen from one shared layout with a header bar, a middle content frame and a footer
 * bar. onCreate applies the theme, inflates the subclass's content layout into the middle frame,
 * and routes header and footer button clicks to overridable hooks. The header and footer helpers
 * only work once onCreate has found those views. On fold phones it also registers a fold-state
 * listener that increments mCount until onDestroy unregisters it and resets the count.
 */
package com.vivo.fingerprint;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.hardware.devicestate.DeviceStateManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.vivo.fingerprint.support.widget.FooterView;
import com.vivo.fingerprint.support.widget.HeaderView;
import com.vivo.fingerprint.util.FoldDisplayUtils;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.ReflectUtils;
import com.vivo.fingerprint.util.ThemeUtils;

import java.util.concurrent.Executors;

public class BaseActivity extends Activity {
    private FooterView mFooterView;

    private HeaderView mHeaderView;

    private FrameLayout mContentView;

    /**
     * Number of fold-state reports received since creation. The listener increments it on an
     * executor thread, not the main thread, and on fold phones onDestroy resets it to 0.
     */
    protected int mCount = 0;

    private DeviceStateManager mDeviceStateManager;

    private DeviceStateManager.DeviceStateCallback mDeviceStateCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the shared layout inflates with the custom
        // theme's attributes.
        setTheme(getCustomTheme());
        // This has to come before setContentView, because the framework rejects feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base_layout);
        mHeaderView = (HeaderView) findViewById(R.id.header);
        mContentView = (FrameLayout) findViewById(R.id.content);
        mFooterView = (FooterView) findViewById(R.id.footer);
        // These three init calls depend on the three findViewById results above. The order matters
        // because initHeaderView calls setTitle, which writes into mHeaderView.
        initHeaderView();
        initFooterView();
        initContentView();
        if (FoldDisplayUtils.isFoldPhone()) {
            mDeviceStateManager = new DeviceStateManager();
            // FoldStateListener turns device-state changes into a folded or unfolded boolean. The
            // lambda passes each report to the overridable deviceFoldedCallback.
            mDeviceStateCallback =
                    new DeviceStateManager.FoldStateListener(
                            this, (folded) -> deviceFoldedCallback(folded));
            registerFoldListener();
        }
    }

    private void initHeaderView() {
        mHeaderView.setRightButtonClickListener(this::onTitleRightButtonClick);
        mHeaderView.setLeftButtonClickListener(this::onTitleLeftButtonClick);
        // The activity's own title is pushed into the header. The overridden setTitle never calls
        // super, so nothing else shows it.
        setTitle(super.getTitle());
    }

    private void initFooterView() {
        mFooterView.setFirstButtonOnClickListener(this::onFooterFirstButtonClick);
        mFooterView.setNextButtonOnClickListener(this::onFooterNextButtonClick);
        // Both footer buttons start hidden. Subclasses reveal them with
        // setFooterViewVisibility(View.VISIBLE, flag), where the flag ORs together the same
        // BUTTON_FIRST and BUTTON_NEXT bits.
        mFooterView.setVisibility(View.GONE, FooterView.BUTTON_FIRST | FooterView.BUTTON_NEXT);
    }

    private void initContentView() {
        int layoutId = getContentLayout();
        if (layoutId != 0) {
            // Because the root is null, the layout's own root params are dropped. addView then
            // gives the view FrameLayout's default params, MATCH_PARENT in both directions.
            View view = LayoutInflater.from(this).inflate(layoutId, null);
            mContentView.addView(view);
        }
    }

    /**
     * Returning 0 leaves the content frame empty. Subclasses override this to return a layout
     * resource id.
     */
    protected int getContentLayout() {
        return 0;
    }

    private int getCustomTheme() {
        return ThemeUtils.getTheme(false);
    }

    // The purpose of this is to get the custom properties of the theme
    // in theme.xml that are not available in android inherited customizations
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        final TypedArray ta = theme.obtainStyledAttributes(R.styleable.CustomDescription);

        ta.getBoolean(0, false);
        // Remember to end with recycle() so that TypedArray is released.
        ta.recycle();
    }

    @Override
    public void setTitle(CharSequence title) {
        mHeaderView.setTitle(title);
    }

    /**
     * 如果不需要使用title, 设置为不可见
     */
    protected void requestNoTitleFeature() {
        mHeaderView.setVisibility(View.GONE);
    }

    protected void setFooterViewVisibility(int visibility) {
        mFooterView.setVisibility(visibility);
    }

    /**
     * The flag picks which footer buttons the visibility applies to, using FooterView.BUTTON_FIRST
     * and BUTTON_NEXT bits that can be combined.
     */
    protected void setFooterViewVisibility(int visibility, int flag) {
        mFooterView.setVisibility(visibility, flag);
    }

    protected void setFooterFirstButtonText(CharSequence text) {
        mFooterView.setFooterFirstButtonText(text);
    }

    protected void setFooterNextButtonText(CharSequence text) {
        mFooterView.setFooterNextButtonText(text);
    }

    public void setFooterFirstButtonText(int resId) {
        mFooterView.setFooterFirstButtonText(resId);
    }

    public void setFooterNextButtonText(int resId) {
        mFooterView.setFooterNextButtonText(resId);
    }

    public void setFooterFirstButtonEnabled(boolean enabled) {
        mFooterView.setFooterFirstButtonEnabled(enabled);
    }

    public void setFooterNextButtonEnabled(boolean enabled) {
        mFooterView.setFooterNextButtonEnabled(enabled);
    }

    public void setFooterFirstButtonSelected(boolean selected) {
        mFooterView.setFooterFirstButtonSelected(selected);
    }

    public void setFooterNextButtonSelected(boolean selected) {
        mFooterView.setFooterNextButtonSelected(selected);
    }

    protected void setTitleLeftButtonVisibility(int visibility) {
        mHeaderView.setTitleLeftButtonVisibility(visibility);
    }

    protected void setTitleRightButtonVisibility(int visibility) {
        mHeaderView.setTitleRightButtonVisibility(visibility);
    }

    protected void setTitleRightButtonIconVisibility(int visibility, int resId) {
        mHeaderView.setTitleRightButtonVisibility(visibility);
        // Besides setting the icon, this binds the right button's click to onTitleRightButtonClick
        // again.
        mHeaderView.setTitleRightButtonIcon(this::onTitleRightButtonClick, resId);
    }

    protected void setTitleLeftButton(CharSequence text, int resId, int visible) {
        mHeaderView.setTitleLeftButton(text, resId, visible);
    }

    protected void setTitleRightButton(CharSequence text, int resId, int visible) {
        mHeaderView.setTitleRightButton(text, resId, visible);
    }

    protected void setTitleLeftButtonEnable(boolean on) {
        mHeaderView.setTitleLeftButtonEnable(on);
    }

    protected void setTitleRightButtonEnable(boolean on) {
        mHeaderView.setTitleRightButtonEnable(on);
    }

    /**
     * The default handler finishes the activity only when the left button exists and is VISIBLE.
     * Subclasses override it to do something else.
     */
    protected void onTitleLeftButtonClick(View view) {
        if (mHeaderView != null
                && mHeaderView.getTitleLeftButton() != null
                && mHeaderView.getTitleLeftButton().getVisibility() == View.VISIBLE) {
            finish();
        }
    }

    /**
     * The default handler finishes only when the right button is VISIBLE and has non-empty text.
     * For example, a visible button with empty text does nothing here.
     */
    protected void onTitleRightButtonClick(View view) {
        if (mHeaderView != null
                && mHeaderView.getTitleRightButton() != null
                && mHeaderView.getTitleRightButton().getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(mHeaderView.getTitleRightButton().getText())) {
            finish();
        }
    }

    /**
     * Empty click hooks for the two footer buttons. They do nothing until a subclass overrides
     * them.
     */
    protected void onFooterFirstButtonClick(View view) {}

    protected void onFooterNextButtonClick(View view) {}

    /**
     * 通过反射为window添加私有flag
     */
    public void addPrivateFlags(Window window, int flag) {
        if (window != null) {
            // A method named addPrivateFlags is called by reflection with the int flag. A null
            // window is skipped.
            ReflectUtils.invokeMethod(window, "addPrivateFlags", flag);
        }
    }

    /**
     * 设置layout参数私有的flags
     */
    public void addLayoutPrivateFlags(WindowManager.LayoutParams lp, int flags) {
        if (lp != null) {
            // This is a read-modify-write: the current int is ORed with flags, so existing bits
            // survive. For example, 0x10 | 0x4 stores 0x14.
            Object privateFlags = ReflectUtils.getFieldValue(lp, "privateFlags");
            // A null read means the field value could not be obtained. In that case an error is
            // logged and lp is left unchanged.
            if (privateFlags == null) {
                LogUtils.e("", "No such Filed!");
                return;
            }
            ReflectUtils.setFieldValue(lp, "privateFlags", ((Integer) privateFlags).intValue() | flags);
        }
    }

    protected int getAttrResId(int attr) {
        TypedValue typedValue = new TypedValue();
        // If the theme lacks the attribute, resolveAttribute fills nothing and resourceId stays 0.
        // The result is also 0 when the attribute holds a plain value rather than a resource
        // reference.
        getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same fold-phone check as in onCreate keeps unregistering paired with registering.
        // The fields and counter are then cleared.
        if (FoldDisplayUtils.isFoldPhone()) {
            unregisterFoldListener();
            mDeviceStateCallback = null;
            mDeviceStateManager = null;
            mCount = 0;
        }
    }

    private void registerFoldListener() {
        if (mDeviceStateManager != null) {
            // Each registration creates a new cached thread pool, and callbacks run on its
            // threads. Overrides that touch views must switch to the main thread themselves.
            mDeviceStateManager.registerCallback(
                    Executors.newCachedThreadPool(), mDeviceStateCallback);
        }
    }

    /**
     * Fold-state hook. Overrides should call super if they want mCount to keep counting.
     */
    protected void deviceFoldedCallback(boolean isFolded) {
        mCount++;
    }

    private void unregisterFoldListener() {
        if (mDeviceStateManager != null) {
            mDeviceStateManager.unregisterCallback(mDeviceStateCallback);
        }
    }
}
