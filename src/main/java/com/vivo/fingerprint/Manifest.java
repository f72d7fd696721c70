/*
 * Holds the custom permission name as a string constant for code references.
 */
package com.vivo.fingerprint;

public final class Manifest {

  public static final class permission {
    public static final String XSPACE_FINGERPRINT_SETTINGS = "android.permission.XSPACE_FINGERPRINT_SETTINGS";
  }
}
