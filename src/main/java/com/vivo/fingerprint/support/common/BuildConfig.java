package com.vivo.fingerprint.support.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.vivo.fingerprint.support.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xxhdpiRatio_20_9Rom_13_0DemesticAndroid_31";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: xxhdpiRatio_20_9Rom_13_0DemesticAndroid_31
  public static final String FLAVOR_resoultion = "xxhdpi";
  public static final String FLAVOR_ratio = "ratio_20_9";
  public static final String FLAVOR_romVersion = "rom_13_0";
  public static final String FLAVOR_area = "demestic";
  public static final String FLAVOR_platform = "android_31";
  public static final int MODEL1 = 1;
  public static final int MODEL2 = 2;
  public static final int MODEL3 = 3;
  public static final int MODEL4 = 4;
  public static final int MODEL5 = 5;
  public static final int CUR_MODEL = 100;

  // model change version
  public static final int VMODEL0_1 = MODEL1;
  public static final int VMODEL1 = MODEL1 * 10;
  public static final int VMODEL2 = MODEL2 * 10;
  public static final int VMODEL3 = MODEL3 * 10;
  public static final int VMODEL4 = MODEL4 * 10;
  public static final int VMODEL5 = MODEL5 * 10;
  public static final int CUR_VMODEL = 100;
}
