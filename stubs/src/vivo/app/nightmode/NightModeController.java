// Stand-in for the system image's vivo.app.nightmode.NightModeController (the vendor's system-wide
// night mode): night mode is on when the system configuration's ui mode is night.
package vivo.app.nightmode;

import android.content.res.Configuration;
import android.content.res.Resources;

public class NightModeController {
    private static final NightModeController sInstance = new NightModeController();

    public static NightModeController getInstance() {
        return sInstance;
    }

    public boolean isNightMode() {
        return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
