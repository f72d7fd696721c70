/*
 * Holds the file name, directory, and XML element and attribute names that the animation config
 * loader matches, plus the fallback values it uses when no item in the file applies.
 */
package com.vivo.fingerprint.animationconfig;

public class AnimationConfigConstants {

    public static final String ANIMATION_CONFIG_FILE_NAME = "fp_settings_animation_config";
    /**
     * The loader opens this name with ".xml" appended.
     */
    public static final String ANIMATION_CONFIG_FILE_V2_NAME = "fp_settings_animation_configV2_0";

    /**
     * Relative path; the loader resolves it against Dependency.systemRoot() ("" gives "/").
     */
    public static final String ANIMATION_CONFIG_FILE_SYSTEM_PATH = "system/etc/";

    public static final String TAG_CONFIG = "config";
    /**
     * Read as an attribute of an item element holding comma-separated name fragments;
     * animation-list, enter-animation and icon-list below are likewise item attributes, not
     * elements.
     */
    public static final String TAG_PROJECTS = "projects";
    public static final String TAG_ITEM = "item";
    public static final String TAG_ANIMATION_LIST = "animation-list";
    public static final String TAG_ENTER_ANIMATION = "enter-animation";
    public static final String TAG_PROJECT_CONFIG = "project-config";
    public static final String TAG_ENTER_ANIMATION_LIST = "icon-list";
    public static final String DEFAULT_ENTER_ANIMATION = "0";

    // default animation list
    public static final String DEFAULT_ANIMATION_LIST = "0,1,2";
}
