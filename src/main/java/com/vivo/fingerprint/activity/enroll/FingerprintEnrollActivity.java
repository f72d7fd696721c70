/*
 * Hosts the enrollment flow: onCreate reads the caller, token, enroll type and gatekeeper handle
 * from the intent, builds the enroll sidecar the fragments share, starts a broadcast sidecar and
 * registers a fold listener. Pages are chosen by sensor kind (ultra large area, under-display,
 * power button, otherwise back) and swapped through the switchTo methods, while getController
 * hands every fragment one lazily built controller. onPause ends the flow when the shown fragment
 * asks for it, and onDestroy unregisters the fold listener, stops the broadcast sidecar and
 * releases the controller.
 */
package com.vivo.fingerprint.activity.enroll;

import android.content.Intent;
import android.hardware.devicestate.DeviceStateManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.fingerprint.activity.enroll.back.BackEnrollInstructionFragment;
import com.vivo.fingerprint.activity.enroll.back.BackEnrollingFragment;
import com.vivo.fingerprint.activity.enroll.base.BroadcastSidecar;
import com.vivo.fingerprint.activity.enroll.base.EnrollBaseActivity;
import com.vivo.fingerprint.activity.enroll.base.EnrollBaseFragment;
import com.vivo.fingerprint.activity.enroll.base.EnrollController;
import com.vivo.fingerprint.activity.enroll.base.EnrollUtils;
import com.vivo.fingerprint.activity.enroll.base.FingerprintEnrollSidecar;
import com.vivo.fingerprint.activity.enroll.optical.OpticalEnrollController;
import com.vivo.fingerprint.activity.enroll.optical.OpticalEnrollFinishFragment;
import com.vivo.fingerprint.activity.enroll.optical.OpticalEnrollInstructionFragment;
import com.vivo.fingerprint.activity.enroll.optical.OpticalEnrollingFragment;
import com.vivo.fingerprint.activity.enroll.side.SideEnrollInstructionFragment;
import com.vivo.fingerprint.activity.enroll.side.SideEnrollingFragment;
import com.vivo.fingerprint.activity.enroll.ultra.UltraEnrollInstructionFragment;
import com.vivo.fingerprint.activity.enroll.ultra.UltraEnrollingFragment;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.ReflectUtils;
import com.vivo.fingerprint.util.ThemeUtils;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import java.util.concurrent.Executors;

/**
 * 录入流程的 Activity，负责调度 Fragment，页面切换和录入结果处理等
 */
public class FingerprintEnrollActivity extends EnrollBaseActivity {
    private static final String TAG = "FingerprintEnrollActivity";

    /**
     * Instruction fragment created by getInitFragment; setTheme reads its theme and onPause reads
     * its setup-wizard origin.
     */
    private EnrollBaseFragment mFragment;
    /**
     * Shared enroll session; onPause sets it to null once it has stopped enrollment, so
     * getEnrollSidecar returns null from then on.
     */
    private FingerprintEnrollSidecar mEnrollSidecar;
    private BroadcastSidecar mBroadcastSidecar;
    private EnrollController mEnrollController;

    private DeviceStateManager.DeviceStateCallback mDeviceStateCallback;
    private DeviceStateManager mDeviceStateManager;
    private TokenHelper mTokenHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Stays 0 when the intent is missing or carries no "gk_pw_handle" extra.
        long gkPwHandle = 0;
        int enrollType = FingerprintManagerWrapper.DEFAULT_ENROLL_FLAG;
        mTokenHelper = new TokenHelper(this);
        if (intent != null) {
            // Passed later to every enrolling fragment; 0 when the extra is absent.
            mCaller = intent.getIntExtra("open_function", 0);
            mToken = intent.getByteArrayExtra("hw_auth_token");
            // The token is handed to TokenHelper only when the extra is present.
            if (mToken != null && mTokenHelper != null) {
                mTokenHelper.setToken(mToken);
            }
            // Children enrollment is tested before XSpace, so an intent matching both gets the
            // children flag.
            if (EnrollUtils.isEnrollChildrenFingerprint(intent)) {
                enrollType = FingerprintManagerWrapper.CHILDREN_ENROLL_FLAG;
            } else if (EnrollUtils.isEnrollXSpaceFingerprint(intent)) {
                enrollType = FingerprintManagerWrapper.XSPACE_ENROLL_FLAG;
            }
            gkPwHandle = intent.getLongExtra("gk_pw_handle", 0L);
        }

        // Needs the handle and enroll type parsed above, and uses the application context.
        mEnrollSidecar = new FingerprintEnrollSidecar(getApplicationContext(), gkPwHandle, enrollType);
        mBroadcastSidecar = new BroadcastSidecar(this);
        mBroadcastSidecar.onStart();

        mDeviceStateManager = new DeviceStateManager();
        // Every fold-state callback goes to setDeviceFolded, which makes the next finishing pause
        // use FINISH_APP.
        mDeviceStateCallback = new DeviceStateManager.FoldStateListener(this, folded -> {
            this.setDeviceFolded(folded);
        });
        registerFoldListener();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    // 添加 Homekey's hidden API
    public void addHomeKeyDispatchFlag() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams winParams = window.getAttributes();
            // Reads the hidden LayoutParams field by reflection; when it cannot be read the value
            // passed on is 0.
            Object homeKeyFlag = ReflectUtils.getStaticField(WindowManager.LayoutParams.class.getName(), "PRIVATE_FLAG_HOMEKEY_DISPATCHED");
            addLayoutPrivateFlags(winParams, homeKeyFlag == null ? 0 : (int) homeKeyFlag);
            // setAttributes applies the edited params so the window picks up the private flag.
            window.setAttributes(winParams);
        }
    }

    @Override
    public void setTheme(int resid) {
        // Ultra large area sensors use the intent-based enroll theme, except the two product names
        // below, which take the fragment theme.
        if (FingerprintInfo.isUltraBigAreaFpSensor(this)) {
            if (TextUtils.equals(DataManager.getProductName(), "PD2141") || TextUtils.equals(DataManager.getRealProductName(), "PD2172")) {
                // 这两款机型的大面积超声采用 Fragment 的主题
                if (mFragment != null) {
                    // Here and in the last branch super.setTheme is skipped while mFragment is
                    // null, so the theme stays as it was.
                    super.setTheme(mFragment.getTheme());
                }
            } else {
                super.setTheme(ThemeUtils.getEnrollTheme(getIntent(), false));
            }
        } else if (FingerprintInfo.isUltraSmallAreaFpSensor(this)) {
            super.setTheme(ThemeUtils.getEnrollTheme(getIntent(), false));
        } else {
            // 其它均采用 Fragment 中设置的主题
            if (mFragment != null) {
                super.setTheme(mFragment.getTheme());
            }
        }
    }

    @Override
    protected EnrollBaseFragment getInitFragment() {
        // Built once and cached, so later calls return the same instance that setTheme and onPause
        // read.
        if (mFragment == null) {
            mFragment = getInstructionFragment();
        }
        return mFragment;
    }

    /**
     * 切换到指令页面
     */
    public void switchToInstruction() {
        switchToFragment(getInstructionFragment());
    }

    /**
     * 切换到正在录入页面
     */
    public void switchToEnrolling() {
        switchToFragment(getEnrollingFragment());
    }

    /**
     * 切换到录入结束界面
     */
    public void switchToFinish() {
        // The finish page is the optical finish fragment for every sensor kind.
        switchToFragment(new OpticalEnrollFinishFragment(this));
    }

    /**
     * 切换到添加下一个指纹的界面
     */
    public void switchToAddAnother() {
        switchToFragment(new AddAnotherFragment(this));
    }

    /**
     * 获取 EnrollSidecar
     */
    public FingerprintEnrollSidecar getEnrollSidecar() {
        return mEnrollSidecar;
    }

    /**
     * 提供 EnrollController 给 Fragment，避免重复判断
     */
    public EnrollController getController() {
        // Built on first request and kept until onDestroy releases it; under-display sensors get
        // the optical controller, all others the base one.
        if (mEnrollController == null) {
            if (FingerprintInfo.isUnderDisplayFingerprintSensor(this)) {
                // 光屏指纹录入流程
                mEnrollController = new OpticalEnrollController(this, getIntent());
            } else {
                mEnrollController = new EnrollController(this, getIntent());
            }
        }
        return mEnrollController;
    }

    private EnrollBaseFragment getInstructionFragment() {
        // Ultra large area is tested before under-display, so a device reporting both gets the
        // ultra pages; getEnrollingFragment keeps the same order so the instruction and enrolling
        // pages match.
        if (FingerprintInfo.isUltraBigAreaFpSensor(this)) {
            // 大面积超声
            return new UltraEnrollInstructionFragment(this);
        } else if (FingerprintInfo.isUnderDisplayFingerprintSensor(this)) {
            // 光屏指纹录入流程
            return new OpticalEnrollInstructionFragment(this);
        } else if (FingerprintInfo.isPowerButtonFingerprintSensor(this)) {
            return new SideEnrollInstructionFragment(this);
        } else {
            return new BackEnrollInstructionFragment(this);
        }
    }

    private EnrollBaseFragment getEnrollingFragment() {
        // Same sensor order as getInstructionFragment, each page also receiving the caller id read
        // in onCreate.
        if (FingerprintInfo.isUltraBigAreaFpSensor(this)) {
            // 大面积超声
            return new UltraEnrollingFragment(this, mCaller);
        } else if (FingerprintInfo.isUnderDisplayFingerprintSensor(this)) {
            // 光屏指纹录入流程
            return new OpticalEnrollingFragment(this, mCaller);
        } else if (FingerprintInfo.isPowerButtonFingerprintSensor(this)) {
            return new SideEnrollingFragment(this, mCaller);
        } else {
            return new BackEnrollingFragment(this, mCaller);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 录入流程的实际录入，在 Fragment 中进行
        LogUtils.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
        // Acts on the fragment currently shown, which can differ from mFragment after a switch.
        EnrollBaseFragment fragment = getCurrentFragment();
        // Runs only when the shown page asks to finish on pause and the sidecar still exists;
        // nulling it below keeps this block to one run.
        if (fragment != null && fragment.needFinishOnPause() && mEnrollSidecar != null) {
            // 录入过程中被 pause 时，需要停止录入并结束录入流程
            mEnrollSidecar.onStop();
            // Detaching the listener keeps later sidecar callbacks from reaching the page being
            // finished.
            mEnrollSidecar.setListener(null);
            if (mFragment.getFromSetupWizard()) {
                fragment.finishForSetupWizard(mEnrollSidecar.isDone(), 0);
            } else {
                // mFinishHome, set by any fold-state change, turns the result into FINISH_APP
                // instead of RESULT_CANCELED.
                fragment.finishEnrollment(mFinishHome ? FINISH_APP : RESULT_CANCELED, getIntent());
            }
            mEnrollSidecar = null;
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        super.onDestroy();
        // Must run before the manager reference is cleared below, since unregisterFoldListener
        // does nothing once it is null.
        unregisterFoldListener();
        // Pairs with the onStart call made in onCreate.
        mBroadcastSidecar.onStop();
        mEnrollController.release();
        mEnrollController = null;

        mDeviceStateCallback = null;
        mDeviceStateManager = null;
    }

    private void registerFoldListener() {
        if (mDeviceStateManager != null) {
            // Callbacks run on a new cached thread pool, so setDeviceFolded runs off the main
            // thread.
            mDeviceStateManager.registerCallback(Executors.newCachedThreadPool(), mDeviceStateCallback);
        }
    }

    private void setDeviceFolded(final boolean isFolded) {
        mFinishHome = true;
    }

    private void unregisterFoldListener() {
        if (mDeviceStateManager != null) {
            mDeviceStateManager.unregisterCallback(mDeviceStateCallback);
        }
    }
}
