// Stand-in for the system image's com.vivo.framework.themeicon.ThemeIconManager (the vendor's theme
// icon service): the theme's corner (fillet) level and radius in px come from the system
// properties persist.vivo.theme.fillet_level and persist.vivo.theme.fillet (0 when unset).
package com.vivo.framework.themeicon;

import android.os.SystemProperties;

public class ThemeIconManager {
    private static final ThemeIconManager sInstance = new ThemeIconManager();

    public static ThemeIconManager getInstance() {
        return sInstance;
    }

    public int getSystemFilletLevel() {
        return SystemProperties.getInt("persist.vivo.theme.fillet_level", 0);
    }

    public int getSystemFillet() {
        return SystemProperties.getInt("persist.vivo.theme.fillet", 0);
    }
}
