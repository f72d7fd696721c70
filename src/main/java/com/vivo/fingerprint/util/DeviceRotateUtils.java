/*
 * Watches display changes on foldable phones and passes the default display's rotation to one
 * DeviceRotateListener. Callers get the shared instance from getInstance, set the listener, then
 * call registerDisplayListener. After that, each display change runs handleFoldRotate on the main
 * looper, which reads the rotation and reports ROTATION_0, ROTATION_90 or ROTATION_270.
 * unregisterDisplayListener drops queued handler work, the display manager and the listener, so a
 * later register call builds them again. The shared instance is held only weakly, so it survives
 * only while some caller keeps a strong reference to it.
 */
package com.vivo.fingerprint.util;

import com.vivo.fingerprint.support.common.LogUtils;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * 屏幕旋转角度监听类，折叠屏监听实现的是折叠屏旋转切屏情况下获取旋转角度的情况
 */
public class DeviceRotateUtils {
    private static final String TAG = "DeviceRotateUtils";
    private Context mContext;
    private Handler mMainHandler;
    private DeviceRotateListener mOnRotationListener;
    private DisplayManager mDisplayManager;
    private DisplayManager.DisplayListener mDisplayListener;
    private WindowManager mWindowManger;
    /**
     * Weak, so the cached instance and its Context can be collected once no caller holds it;
     * getInstance then builds a new one. Volatile for the unlocked first read in getInstance.
     */
    private static volatile WeakReference<DeviceRotateUtils> mWeakReferenceInstance = null;

    public DeviceRotateUtils(Context context) {
        mContext = context;
    }

    public static DeviceRotateUtils getInstance(Context context) {
        // First check is done without the lock. The second check inside the lock stops two threads
        // that both saw null from creating two instances.
        DeviceRotateUtils instance = mWeakReferenceInstance == null ? null : mWeakReferenceInstance.get();
        if (instance == null) {
            synchronized (DeviceRotateUtils.class) {
                instance = mWeakReferenceInstance == null ? null : mWeakReferenceInstance.get();
                if (instance == null) {
                    // While this instance stays reachable, the context passed on later calls is
                    // ignored.
                    instance = new DeviceRotateUtils(context);
                    mWeakReferenceInstance =
                            new WeakReference<>(instance);
                }
            }
        }

        return instance;
    }

    public void registerDisplayListener() {
        // Non-foldable phones return here, and unregisterDisplayListener has the same guard, so
        // neither does anything on them.
        if (!FoldDisplayUtils.isFoldPhone() || null == mContext) {
            return;
        }
        LogUtils.d(TAG, "registerDisplayListener");
        // A new handler is created on every call and replaces any earlier one. It makes the
        // listener callbacks run on the main thread.
        mMainHandler = new Handler(mContext.getMainLooper());
        if (null == mDisplayManager) {
            mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        }
        // The listener is kept across register calls until unregisterDisplayListener clears it.
        if (null == mDisplayListener) {
            mDisplayListener =  new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayAdded(int displayId) {
                }

                @Override
                public void onDisplayChanged(int displayId) {
                    // Any change to any display triggers a rotation read, not only a rotation
                    // change.
                    handleFoldRotate();
                }

                @Override
                public void onDisplayRemoved(int displayId) {

                }
            };
        }
        mDisplayManager.registerDisplayListener(mDisplayListener, mMainHandler);
    }

    public void unregisterDisplayListener() {
        if (!FoldDisplayUtils.isFoldPhone()) {
            return;
        }
        LogUtils.d(TAG, "unregisterDisplayListener");
        if (mMainHandler != null) {
            // Drops queued callbacks before the handler reference is discarded.
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }

        try {
            if (null != mDisplayManager) {
                if (mDisplayListener != null) {
                    mDisplayManager.unregisterDisplayListener(mDisplayListener);
                    mDisplayListener = null;
                }
                // Cleared so the next register call fetches the service again.
                mDisplayManager = null;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "unregister display listener failed.e: " + e.getMessage());
        }
    }


    /**
     * 折叠屏：根据获取到的角度响应不同的切屏样式
     */
    private void handleFoldRotate() {
        if (null == mContext) {
            return;
        }
        // Fetched lazily and kept. Unlike the display manager, unregisterDisplayListener does not
        // clear it.
        if (null == mWindowManger) {
            mWindowManger = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        int angle = mWindowManger.getDefaultDisplay().getRotation();
        LogUtils.d(TAG, "angle: " + angle);
        // ROTATION_180 falls to default and is not reported. Each case checks the listener because
        // it may never have been set or may have been set to null.
        switch (angle) {
            case Surface.ROTATION_0:
                if (null != mOnRotationListener) {
                    mOnRotationListener.onRotation(Surface.ROTATION_0);
                }
                break;
            case Surface.ROTATION_90:
                if (null != mOnRotationListener) {
                    mOnRotationListener.onRotation(Surface.ROTATION_90);
                }
                break;
            case Surface.ROTATION_270:
                if (null != mOnRotationListener) {
                    mOnRotationListener.onRotation(Surface.ROTATION_270);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Can be called before or after registering. Passing null stops reports without unregistering
     * the display listener.
     */
    public void setRotationListener(DeviceRotateListener onRotationListener) {
        mOnRotationListener = onRotationListener;
    }
}
