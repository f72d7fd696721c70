/*
 * Hosts the fingerprint settings screen. It picks the fragment to show from the launch intent and
 * the sensor type, then relays broadcasts and key-up events to that fragment. getJumpFragment
 * resolves mFromApp from the intent extras, and the getIntent override reports that value as
 * source_app, so getIntent sees the raw source only until getJumpFragment has run. A receiver
 * registered in onCreate and removed in onDestroy forwards screen-off, dialog-close and three
 * custom actions to the current fragment through a weak reference.
 */
package com.vivo.fingerprint.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.vivo.fingerprint.BasePreferenceActivity;
import com.vivo.fingerprint.BasePreferenceFragment;
import com.vivo.fingerprint.activity.children.ChildrenFingerFragment;
import com.vivo.fingerprint.activity.home.sidefingerprint.SideFpHomeFragment;
import com.vivo.fingerprint.activity.home.ultrasonic.FingerprintUltraHomeFragment;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.support.widget.toastview.ToastUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.DebugConfig;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.ThemeUtils;
import com.vivo.fingerprint.wrapper.NightModeControllerWrapper;

import java.lang.ref.WeakReference;

public class HomeActivity extends BasePreferenceActivity{
    private final static String TAG = "HomeActivity";
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Holds FROM_DEFAULT until getJumpFragment resolves it; getIntent reports whatever value it
     * holds when called.
     */
    private int mFromApp = Constants.FROM_DEFAULT;

    /**
     * A resolved mFromApp equal to 0 selects the children fragment; every other value goes to
     * getHomeFragment.
     */
    private static final int FROM_CHILDREN_MODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night-mode theme is set before super.onCreate, since Android applies a theme only to
        // views inflated after it is set.
        setTheme(ThemeUtils.getSettingsTheme(NightModeControllerWrapper.isNightMode()));
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate..");
        // Paired with the unregister in onDestroy, so the receiver lives for the activity's
        // lifetime.
        registerReceiver();
        ToastUtils.init(getApplication());
    }

    @Override
    protected BasePreferenceFragment getFragment() {
        return getJumpFragment();
    }

    private BasePreferenceFragment getJumpFragment() {
        // Reads through super because the getIntent override below rewrites source_app with
        // mFromApp, which is only worked out here.
        Intent intent = super.getIntent();
        String comeFrom = "";
        boolean bootGuide = false;
        if (intent != null) {
            // The debug flag writes isBootGuide into the stored launch intent itself, so it is
            // read back below and also carried by later getIntent copies.
            if (DebugConfig.FORCE_SETUP_WIZARD) {
                intent.putExtra("isBootGuide", true);
            }
            mFromApp = intent.getIntExtra("source_app", Constants.FROM_DEFAULT);
            comeFrom = intent.getStringExtra("come_from");
            bootGuide = intent.getBooleanExtra("isBootGuide", false);
        }
        // Precedence runs source_app, then come_from, then isBootGuide. For example, source_app 0
        // with isBootGuide true ends as FROM_SETUP_WIZARD, so the children fragment is not shown.
        if ("102363".equals(comeFrom)) {
            mFromApp = 3;
        }
        if (bootGuide) {
            mFromApp = Constants.FROM_SETUP_WIZARD;
        }
        LogUtils.d(TAG, "from app: " + mFromApp);
        if (mFromApp == FROM_CHILDREN_MODE) {
            return new ChildrenFingerFragment();
        } else {
            return getHomeFragment();
        }
    }

    private BasePreferenceFragment getHomeFragment() {
        // The ultra check runs first, so a device reporting both an ultra sensor and a
        // power-button sensor gets the ultra fragment; a device reporting neither gets
        // FingerprintHomeFragment.
        if (FingerprintInfo.isUltraBigAreaFpSensor(this)) {
            return new FingerprintUltraHomeFragment();
        }

        if (FingerprintInfo.isPowerButtonFingerprintSensor(this)) {
            return new SideFpHomeFragment();
        }

        return new FingerprintHomeFragment();
    }


    /**
     * Returns a copy, so the stored launch intent keeps its own source_app. The copy carries
     * mFromApp as source_app, so 3 stays 3 and the default stays -1.
     */
    @Override
    public Intent getIntent() {
        Intent intent = new Intent(super.getIntent());
        intent.putExtra("source_app", mFromApp);
        return intent;
    }

    private void registerReceiver() {
        // The receiver holds only a weak reference, so a pending broadcast does not keep a
        // destroyed activity reachable.
        mBroadcastReceiver = new MyBroadcastReceiver(this );

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("com.vivo.action.KEYGUARD_STATE_CHANGED");
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("com.vivo.upslide.intent.action.GESTURE_END");
        intentFilter.addAction("vivo.intent.action.START_SETTINGS_FROM_UPSLIDE_RECENT");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void onReceiveBroadcaster(Intent intent) {
        // Broadcasts that arrive while no fragment is set are dropped.
        if (mFragment != null) {
            mFragment.onReceiveBroadcaster(intent);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mFragment != null) {
            // The fragment sees every key-up, but the value returned to the system comes from
            // super alone.
            mFragment.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(TAG, "fingerprint home activity onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i(TAG, "fingerprint home activity onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
        // Removes the instance registered in onCreate; the field is then cleared so the activity
        // drops its receiver.
        unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;
    }

    @Override
    protected void deviceFoldedCallback(boolean folded) {
        super.deviceFoldedCallback(folded);
        // On a fold change with mCount above 1, a finishing broadcast is sent before the activity
        // closes itself.
        if (mCount > 1) {
            sendBroadcast(new Intent("com.vivo.softwarelock.intent.action.SECRET_VERIFIED_FINISHING"));
            finish();
        }
    }

    private static class MyBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<HomeActivity> mHomeActivity;

        public MyBroadcastReceiver(HomeActivity homeActivity) {
            mHomeActivity = new WeakReference<HomeActivity>(homeActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The referent is cleared once the activity is collected, so the target is checked
            // before forwarding.
            if (mHomeActivity != null) {
                HomeActivity homeActivity = mHomeActivity.get();
                if (homeActivity != null) {
                    homeActivity.onReceiveBroadcaster(intent);
                }
            }
        }
    }

}
