/*
 * Holds one shared instance, but looks up the HAL service again on every command. A command is
 * written as two ints, the code and then the argument, and sent one-way, so the call returns
 * without waiting and no reply is read.
 */
package com.vivo.fingerprint.util;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.vivo.fingerprint.support.common.LogUtils;

/**
 * Sends extension commands (a command code and its argument) to the fingerprint HAL through the
 * HAL's binder service.
 */
public class HalBabun {
    private static final String TAG = "HalBabun";
    private static final String HAL_SERVICE = "fingerprint_hal";

    private static HalBabun sInstance;

    public static synchronized HalBabun getInstance() {
        if (sInstance == null) {
            sInstance = new HalBabun();
        }
        return sInstance;
    }

    public void sendCommandToHal(int what, int arg) {
        // The service is looked up on each call rather than cached; when it is absent, only a
        // warning is logged.
        IBinder hal = ServiceManager.getService(HAL_SERVICE);
        if (hal == null) {
            LogUtils.w(TAG, "no fingerprint hal service, command " + what + " dropped");
            return;
        }
        Parcel data = Parcel.obtain();
        try {
            data.writeInt(what);
            data.writeInt(arg);
            // FLAG_ONEWAY with a null reply parcel means nothing comes back from the HAL.
            hal.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "sendCommandToHal failed", e);
        } finally {
            // Recycling in finally returns the parcel to the pool even when transact throws.
            data.recycle();
        }
    }
}
