/*
 * Pairs a resource id with an array of StyleItem entries, each naming a style resource, whether
 * its color changes, and a color index.
 */
package com.vivo.fingerprint.data.bean;

public class StyleResourceBean {
    public String resId;//编号
    /**
     * The array stays null until setStyleResources stores it, and it is kept as given rather than
     * copied.
     */
    public StyleItem[] StyleResources;

    public static class StyleItem {
        public boolean isChangeColor;
        public String styleResName;
        public int indexColor;

        public StyleItem(String styleResName, boolean isChangeColor, int indexColor) {
            this.isChangeColor = isChangeColor;
            this.indexColor = indexColor;
            this.styleResName = styleResName;
        }
    }

    public StyleResourceBean(String resId) {
        this.resId = resId;
    }

    public void setStyleResources(StyleItem[] styleResources) {
        this.StyleResources = styleResources;
    }

}
