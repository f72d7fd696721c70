/*
 * Keeps a root view clear of the system bars and lifts it above the on-screen keyboard. When
 * window insets change, the view is padded by the system-bar insets and its bottom margin is set
 * to the keyboard inset minus the navigation-bar inset. While a keyboard inset animation runs,
 * onPrepare, onStart and onProgress set a shared flag that makes onApplyWindowInsets return early,
 * so onProgress moves the margin frame by frame. onEnd then applies the final insets and clears
 * the flag.
 */
package com.vivo.fingerprint.support.plugin.keyguardicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import androidx.annotation.RequiresApi;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.R)
public class EditAnimatorController extends WindowInsetsAnimation.Callback implements View.OnApplyWindowInsetsListener {
    private View mRootView;
    private Activity mActivity;
    private boolean mIsNavigationBarOn;
    private boolean mIsAnimating;
    private static final int VALUE_GESTURE_OFF = 0;

    public EditAnimatorController(View rootView, Activity activity) {
        // DISPATCH_MODE_CONTINUE_ON_SUBTREE lets child views receive the same animation callbacks
        // after this one.
        super(DISPATCH_MODE_CONTINUE_ON_SUBTREE);
        mRootView = rootView;
        mActivity = activity;
        final int gestureBackOn = Settings.Secure.getInt(mActivity.getContentResolver(),
                "navigation_gesture_on", VALUE_GESTURE_OFF);
        // A setting of 0, or no setting at all, is read as a visible navigation bar; any other
        // value counts as gesture navigation.
        mIsNavigationBarOn = gestureBackOn == VALUE_GESTURE_OFF;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // During an inset animation this returns early, so it does not overwrite the margin that
        // onProgress is animating.
        if (mIsAnimating || mRootView == null || mActivity == null) {
            return insets;
        }
        Insets coreInset = insets.getInsets(WindowInsets.Type.systemBars());
        int top = coreInset.top;
        int bottom = coreInset.bottom;
        // Outside multi-window mode, a zero top inset is replaced by the framework's status bar
        // height. A zero bottom inset is replaced by the navigation bar height only when a bar is
        // shown. Multi-window mode keeps the reported values.
        if (!mActivity.isInMultiWindowMode()) {
            if (coreInset.top == 0) {
                top = getStatusBarHeight(mActivity);
            }
            if (coreInset.bottom == 0 && mIsNavigationBarOn) {
                bottom = getNavigationBarHeight(mActivity);
            }
        }
        mRootView.setPadding(coreInset.left, top, coreInset.right, bottom);
        // 键盘相关
        Insets imeInset = insets.getInsets(WindowInsets.Type.ime());
        Insets navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars());
        // The cast requires the root view's layout params to be margin params. For example, a
        // keyboard inset of 900 over a navigation inset of 126 gives a margin of 774, and a
        // keyboard inset smaller than the bar gives 0.
        ViewGroup.MarginLayoutParams rootViewParam = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
        WindowInsets imeInsets = mRootView.getRootWindowInsets();
        // Keyboard visibility is read from the view's current root insets, not from the insets
        // passed in.
        if (null != imeInsets && imeInsets.isVisible(WindowInsets.Type.ime())) {
            rootViewParam.bottomMargin = Math.max(0, imeInset.bottom - navigationBarInsets.bottom);
        } else {
            rootViewParam.bottomMargin = 0;
        }
        mRootView.setLayoutParams(rootViewParam);
        return insets;
    }

    @Override
    public WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> runningAnimations) {
        mIsAnimating = true;
        if (mRootView == null) {
            return insets;
        }
        Insets navigationBarsInsets = insets.getInsets(WindowInsets.Type.navigationBars());
        Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());
        ViewGroup.MarginLayoutParams rootViewParam = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
        // This path does not check keyboard visibility. The margin follows the animated keyboard
        // inset and reaches 0 once that inset shrinks to the navigation-bar height or below.
        rootViewParam.bottomMargin = Math.max(0, imeInsets.bottom - navigationBarsInsets.bottom);
        mRootView.setLayoutParams(rootViewParam);
        return insets;
    }

    @Override
    public WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation animation, WindowInsetsAnimation.Bounds bounds) {
        mIsAnimating = true;
        return super.onStart(animation, bounds);
    }

    @Override
    public void onPrepare(WindowInsetsAnimation animation) {
        mIsAnimating = true;
        super.onPrepare(animation);
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework dimension by name; if none exists, the identifier is 0 and the
        // height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getNavigationBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onEnd(WindowInsetsAnimation animation) {
        // Each exit path clears the flag, so later inset changes are applied again.
        if (mRootView == null) {
            mIsAnimating = false;
            return;
        }
        WindowInsets rootViewInsets = mRootView.getRootWindowInsets();
        if (rootViewInsets == null) {
            mIsAnimating = false;
            return;
        }
        Insets coreInset = rootViewInsets.getInsets(WindowInsets.Type.systemBars());
        // The padding here uses the raw system-bar insets, without the fallback heights that
        // onApplyWindowInsets applies.
        mRootView.setPadding(coreInset.left, coreInset.top, coreInset.right, coreInset.bottom);
        // 键盘相关
        Insets navigationBarInsets = rootViewInsets.getInsets(WindowInsets.Type.navigationBars());
        Insets imeInset = rootViewInsets.getInsets(WindowInsets.Type.ime());
        ViewGroup.MarginLayoutParams rootViewParam = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
        if (rootViewInsets.isVisible(WindowInsets.Type.ime())) {
            rootViewParam.bottomMargin = Math.max(0, imeInset.bottom - navigationBarInsets.bottom);
        } else {
            rootViewParam.bottomMargin = 0;
        }
        mRootView.setLayoutParams(rootViewParam);
        mIsAnimating = false;
    }
}
