package com.vivo.fingerprint.support.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class string {
    public static final int app_name = 0x7f0d002d;

    private string() {}
  }
}
