/*
 * Plain data holder for one received-name entry, pairing a display name with an app package and
 * class, a clone flag, an id and a sort id. Fields are public and also reachable through getters
 * and setters; nothing here validates or normalizes them.
 */
package com.vivo.fingerprint.activity.quickstart;

public class ReceiveNameBean {
    public String appClass;
    public String appPkg;
    public int id;
    /**
     * isClone is an int rather than a boolean, so callers compare it numerically.
     */
    public int isClone;
    public String sendName;
    public int sortId;

    /**
     * Leaves the strings null and the ints 0 until the setters or fields are filled.
     */
    public ReceiveNameBean() {
    }

    /**
     * Arguments come in a different order from the fields, and appPkg and appClass are both
     * Strings, so swapping them at a call site compiles silently.
     */
    public ReceiveNameBean(int id, String sendName, String appPkg, int isClone, String appClass, int sortId) {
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
