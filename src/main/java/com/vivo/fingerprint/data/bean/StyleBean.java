package com.vivo.fingerprint.data.bean;

/**
 * One entry of the icon style row: styleId names the style (or holds a user's text), iconType is
 * one of FpIconStyleAdapter's ADD_ICON .. CUSTOM_ICON_IMAGE.
 */
public class StyleBean {
    public String styleId;
    public int iconType;
    public boolean isChecked;

    public StyleBean(String styleId) {
        this.styleId = styleId;
    }

    public int getIconType() {
        return iconType;
    }

    public void setType(int type) {
        iconType = type;
    }
}
