package com.vivo.fingerprint.activity.quickstart;

/**
 * One entry of the quick-start style row: styleId is a layout style from 0 to 4, isChecked marks
 * the style shown as selected.
 */
public class StyleBean {
    public int styleId;
    public boolean isChecked;

    public StyleBean(int styleId) {
        this.styleId = styleId;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
