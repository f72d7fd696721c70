/*
 * Preference screen base that shows a subclass-supplied preference fragment in
 * android.R.id.content and sends title changes to that fragment. When getFragment returns null,
 * the default window title is used instead. On fold phones it registers a fold-state listener,
 * like the plain activity base, and unregisters it in onDestroy.
 */
package com.vivo.fingerprint;

import android.app.FragmentTransaction;
import android.hardware.devicestate.DeviceStateManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

import androidx.annotation.Nullable;

import com.vivo.fingerprint.util.FoldDisplayUtils;

import java.util.concurrent.Executors;

public class BasePreferenceActivity extends PreferenceActivity {
    protected BasePreferenceFragment mFragment;

    protected int mCount = 0;

    private DeviceStateManager mDeviceStateManager;

    private DeviceStateManager.DeviceStateCallback mDeviceStateCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This runs before super.onCreate because PreferenceActivity sets its content there, and
        // feature requests made after content is added are rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mFragment = getFragment();
        switchToFragment(mFragment);
        // The fragment commit is asynchronous, so its view does not exist yet. The fragment caches
        // this title and applies it in onCreateView.
        setTitle(super.getTitle());
        if (FoldDisplayUtils.isFoldPhone()) {
            mDeviceStateManager = new DeviceStateManager();
            mDeviceStateCallback =
                    new DeviceStateManager.FoldStateListener(
                            this, (folded) -> deviceFoldedCallback(folded));
            registerFoldListener();
        }
    }

    /**
     * Subclasses return their fragment here. With the default null, no fragment is attached and
     * setTitle falls back to the window title.
     */
    protected BasePreferenceFragment getFragment() {
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mFragment != null) {
            mFragment.setTitle(title);
        } else {
            super.setTitle(title);
        }
    }

    private void switchToFragment(BasePreferenceFragment target) {
        if (target == null) {
            return;
        }
        // 为mFragment赋值为现存的Fragment
        mFragment = target;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The fragment replaces whatever is in the root content container.
        transaction.replace(android.R.id.content, target);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (FoldDisplayUtils.isFoldPhone()) {
            unregisterFoldListener();
            mDeviceStateCallback = null;
            mDeviceStateManager = null;
        }
    }

    /**
     * The callback runs on a new cached thread pool, not the main thread.
     */
    private void registerFoldListener() {
        if (mDeviceStateManager != null) {
            mDeviceStateManager.registerCallback(
                    Executors.newCachedThreadPool(), mDeviceStateCallback);
        }
    }

    protected void deviceFoldedCallback(boolean isFolded) {
        mCount++;
    }

    private void unregisterFoldListener() {
        if (mDeviceStateManager != null) {
            mDeviceStateManager.unregisterCallback(mDeviceStateCallback);
        }
    }
}
