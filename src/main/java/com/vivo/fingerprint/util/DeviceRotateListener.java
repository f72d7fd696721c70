/*
 * Callback through which DeviceRotateUtils passes a Surface rotation constant.
 */
package com.vivo.fingerprint.util;

public interface DeviceRotateListener {
    void onRotation(int angle);
}
