// Stand-in for the system image's android.os.FtBuild (the vendor's build information): answers from
// the system properties ro.vivo.rom.version ("rom_12.0" or "12.0"; 12.0 when unset or unreadable)
// and ro.vivo.product.series.
package android.os;

public class FtBuild {
    public static float getRomVersion() {
        String version = SystemProperties.get("ro.vivo.rom.version", "");
        try {
            return Float.parseFloat(version.replaceFirst("^(?i)rom_?", ""));
        } catch (NumberFormatException e) {
            return 12.0f;
        }
    }

    public static String getProductSeries() {
        return SystemProperties.get("ro.vivo.product.series", "");
    }
}
