// Device stand-in for the vendor framework's FingerprintSensorPropertiesInternal.isAnyUdfpsType():
// there the vendor's sensor type 6 (large-area ultrasonic) is under the display too, beside the
// AOSP under-display types 2 (ultrasonic) and 3 (optical).
package com.vivo.fingerprint.shadows;

import android.hardware.fingerprint.FingerprintSensorProperties;
import android.hardware.fingerprint.FingerprintSensorPropertiesInternal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(FingerprintSensorPropertiesInternal.class)
public class ShadowFingerprintSensorProperties {
    private static final int TYPE_UDFPS_ULTRASONIC_AREA = 6;

    @RealObject
    private FingerprintSensorPropertiesInternal mReal;

    @Implementation
    protected boolean isAnyUdfpsType() {
        return mReal.sensorType == FingerprintSensorProperties.TYPE_UDFPS_ULTRASONIC
                || mReal.sensorType == FingerprintSensorProperties.TYPE_UDFPS_OPTICAL
                || mReal.sensorType == TYPE_UDFPS_ULTRASONIC_AREA;
    }
}
