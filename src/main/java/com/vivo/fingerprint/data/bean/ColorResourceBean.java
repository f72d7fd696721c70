/*
 * Holds a resource name, a database resource id and a color array set at construction; the getter
 * returns the stored array itself.
 */
package com.vivo.fingerprint.data.bean;

public class ColorResourceBean {
    public String resName;
    public int dbResId;
    public int[] colorArr;

    public ColorResourceBean(String resName, int dbResId, int[] colorArr) {
        this.resName = resName;
        this.dbResId = dbResId;
        this.colorArr = colorArr;
    }

    public String getResName() {
        return resName;
    }

    public int[] getColorArr() {
        return colorArr;
    }

}
