package com.vivo.fingerprint.data.bean;

/**
 * One swatch of the color row: colorId is an ARGB color (single color) or a key into
 * Constants.FP_ICON_DOUBLE_COLOR_SET (double color).
 */
public class ColorBean {
    public int colorId;
    public boolean isChecked;

    public ColorBean(int colorId) {
        this.colorId = colorId;
    }
}
