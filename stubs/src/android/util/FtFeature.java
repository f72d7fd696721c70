// Stand-in for the system image's android.util.FtFeature (the vendor's device feature table): a
// feature bit is supported when it is set in the system property persist.vivo.feature.mask (a
// number), and a feature attribute is the system property "<feature>.<attribute>".
package android.util;

import android.os.SystemProperties;

public class FtFeature {
    public static final int FEATURE_EAR_PHONE_MASK = 1 << 8;

    public static boolean isFeatureSupport(int mask) {
        return (SystemProperties.getLong("persist.vivo.feature.mask", 0) & mask) != 0;
    }

    public static String getFeatureAttribute(String feature, String attribute, String defaultValue) {
        return SystemProperties.get(feature + "." + attribute, defaultValue);
    }
}
