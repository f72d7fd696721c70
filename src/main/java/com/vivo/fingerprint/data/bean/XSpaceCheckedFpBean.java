/*
 * Carries one fingerprint's biometric id and name, fixed at construction and exposed only through
 * getters.
 */
package com.vivo.fingerprint.data.bean;

public class XSpaceCheckedFpBean {
    private int biometricId;
    private String name;

    public XSpaceCheckedFpBean(int biometricId, String name) {
        this.biometricId = biometricId;
        this.name = name;
    }

    public int getBiometricId() {
        return biometricId;
    }

    public String getName() {
        return name;
    }

}
