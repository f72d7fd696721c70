/*
 * Static helpers that detect a setup-wizard launch from intent extras or debug flags, and that
 * build or copy the extras returned to the setup wizard.
 */
package com.vivo.fingerprint.activity.enroll.base;

import android.content.Context;
import android.content.Intent;

import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.DebugConfig;
import com.vivo.fingerprint.util.FeatureConfig;

public class SetupWizardUtils {
    // true when "open_function" is 4, or when the debug flag forces setup wizard mode
    public static boolean isSetupWizard(Intent intent) {
        if (null != intent && intent.getIntExtra("open_function", -1) == Constants.CALLER_SETUP_WIZARD) {
            return true;
        }
        // The debug flag forces true even for a null intent.
        if (DebugConfig.FORCE_SETUP_WIZARD) {
            return true;
        }
        return false;
    }

    public static Intent getSetupWizardIntent(boolean enrolState, int msgToSetupWizard) {
        Intent intent = new Intent();
        intent.putExtra("enrolState", enrolState);
        intent.putExtra("extra_msg_to_setup_wizard", msgToSetupWizard);
        return intent;
    }

    /**
     * Does nothing if either intent is null. Missing source extras are written as 0 and false, so
     * des always ends up with both keys.
     */
    public static void copyWizardExtras(Intent src, Intent des) {
        if (null == src || null == des) {
            return;
        }
        des.putExtra("extra_msg_to_setup_wizard", src.getIntExtra("extra_msg_to_setup_wizard", 0));
        des.putExtra("enrolState", src.getBooleanExtra("enrolState", false));
    }

    public static boolean needFaceSetupWizard(Context context, Intent intent) {
        if (DebugConfig.FORCE_FACE_SETUP_WIZARD) {
            return true;
        }
        // Face setup applies only in setup-wizard mode on devices that combine finger and face and
        // have no popup camera, unless the face debug flag forces it.
        return isSetupWizard(intent) && FeatureConfig.isFingerFaceCombine(context) && !FeatureConfig.isSupportPopupCamera();
    }
}
