/*
 * Holds the package-wide DEBUG switch that gates debug logging in PackageInfo and ResourcesLoader.
 */
package com.vivo.fingerprint.support.resourceloader;

final class Config {
    public static final boolean DEBUG = false;
}
