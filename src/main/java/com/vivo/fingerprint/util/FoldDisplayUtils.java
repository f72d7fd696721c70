package com.vivo.fingerprint.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.devicestate.DeviceStateManager;

/**
 * Fold-screen state, read from the platform: a fold phone is a device whose configuration lists
 * folded device states, and it is folded when its current device state is one of them.
 */
public class FoldDisplayUtils {

    public static boolean isFoldPhone() {
        return Resources.getSystem().getIntArray(
                com.android.internal.R.array.config_foldedDeviceStates).length > 0;
    }

    /**
     * True when a fold phone is folded (its small screen in use). Registering a listener delivers
     * the current state at once on the direct executor, and the listener is dropped again.
     */
    public static boolean isFolderState(Context context) {
        if (!isFoldPhone()) {
            return false;
        }
        DeviceStateManager manager = context.getSystemService(DeviceStateManager.class);
        DeviceStateManager.FoldStateListener listener = new DeviceStateManager.FoldStateListener(context);
        manager.registerCallback(Runnable::run, listener);
        manager.unregisterCallback(listener);
        return Boolean.TRUE.equals(listener.getFolded());
    }

    /**
     * The width in px of the part of the screen the activity's window has: the whole unfolded
     * screen, or the activity's side of a split.
     */
    public static int getSubScreenWidth(Activity activity) {
        return activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
    }

    public static boolean isCurrentActivitySplit(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    /**
     * Keeps the launch in the activity's own task, so the started screen opens on this side of the
     * split instead of breaking out to the adjacent one.
     */
    public static void cancelBreak(Activity activity, Intent intent) {
        intent.removeFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT | Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
