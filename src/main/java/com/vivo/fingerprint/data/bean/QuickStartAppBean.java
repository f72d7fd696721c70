/*
 * Holds a resource string plus an applied flag and a checked flag, both false until their setters
 * are called; the string is set at construction and can be replaced through setResString.
 */
package com.vivo.fingerprint.data.bean;

public class QuickStartAppBean {
    String mResString;
    int mAppId;
    boolean mIsApplied;//已启用
    boolean mIsChecked;//指纹选中

    public QuickStartAppBean(String resString) {
        mResString = resString;
    }

    public void setResString(String res) {
        mResString = res;
    }

    public String getResString() {
        return mResString;
    }

    public boolean getIsApplied() {
        return mIsApplied;
    }

    public void setIsApplied(boolean status) {
        mIsApplied = status;
    }

    public void setIsChecked(boolean status) {
        mIsChecked = status;
    }

    public boolean getIsChecked() {
        return mIsChecked;
    }
}
