/*
 * Plain data holder for one send-name entry: a display name tied to an app package and class, a
 * clone flag, an id and a sort id, plus a checked flag for selection. Fields are public and also
 * exposed through getters and setters with no validation.
 */
package com.vivo.fingerprint.activity.quickstart;

public class SendNameBean {
    public String appClass;
    public String appPkg;
    public int id;
    public int isClone;
    /**
     * The constructors never set isChecked, so every new instance starts unchecked until
     * setChecked or a direct field write changes it.
     */
    public boolean isChecked;
    public String sendName;
    public int sortId;

    /**
     * Strings start null and ints 0 until filled in.
     */
    public SendNameBean() {
    }

    /**
     * Argument order differs from the field order, and appPkg and appClass are both Strings, so
     * swapping them at a call site compiles silently.
     */
    public SendNameBean(int id, String sendName, String appPkg, int isClone, String appClass, int sortId) {
        this.id = id;
        this.sendName = sendName;
        this.appPkg = appPkg;
        this.isClone = isClone;
        this.appClass = appClass;
        this.sortId = sortId;
    }

    public String getAppPkg() {
        return this.appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    /**
     * Named in the boolean style, so the accessor pair is isChecked and setChecked rather than a
     * get prefix.
     */
    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public String getSendName() {
        return this.sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsClone() {
        return this.isClone;
    }

    public void setIsClone(int isClone) {
        this.isClone = isClone;
    }

    public String getAppClass() {
        return this.appClass;
    }

    public void setAppClass(String appClass) {
        this.appClass = appClass;
    }

    public int getSortId() {
        return this.sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
}
