/*
 * Collects the string keys of the fingerprint settings screen's categories, preferences and
 * checkboxes, both as single named constants and as grouped arrays. The arrays repeat the literals
 * instead of referring to the named constants, so renaming a key means changing every copy.
 * Separate groups exist for the main screen, a variant without divider categories, children mode,
 * the xspace entries, the side sensor and the ultra sensor.
 */
package com.vivo.fingerprint.activity.home;

public class PreferenceConstant {
    public static final String CONTAINER = "preference_container";
    /**
     * Twelve category keys for the main screen, including the two dividers fp_unlock_divider and
     * children_category_divider.
     */
    public static final String[] CATEGORIES = {"device_bad_tip",
            "keyguard_disable",
            "screenoff_touch_unlock_category",
            "add_fingerprint_category",
            "fingerprint_function_category",
            "lock_screen",
            "other_preference",
            "fp_unlock_category",
            "fp_unlock_divider",
            "children_fingerprint_category",
            "children_category_divider",
            "xspace_fingerprint_category",};
    /**
     * One-entry list whose only key equals PREFERENCE_ADD_FINGERPRINT and
     * PREFERENCE_CHILDREN_FINGERPRINT_ADD.
     */
    public static String[] CHILD_PREFERENCE = {"fingerprint_add"};

    /**
     * Same order as CATEGORIES with the two divider keys removed, leaving ten entries.
     */
    public static final String[] CATEGORIES_ROM12 = {"device_bad_tip",
            "keyguard_disable",
            "screenoff_touch_unlock_category",
            "add_fingerprint_category",
            "fingerprint_function_category",
            "lock_screen",
            "other_preference",
            "fp_unlock_category",
            "children_fingerprint_category",
            "xspace_fingerprint_category",};
    /**
     * Thirteen plain preference keys; checkbox keys live in CHECKBOXES instead.
     */
    public static final String[] PREFERENCES = {
            "fingerprint_add",
            "fingerprint_verify",
            "fingerprint_app_encryption_manage",
            "set_or_delete_keyguard",
            "modify_keyguard_password",
            "fingerprint_payment",
            "usage_specification",
            "set_keyguard",
            "udfp_unlock_effect",
            "finger_icon_style",
            "smart_unlock",
            "face_unlock_assistant",
            "privacy_terms",
    };
    /**
     * Also the first entry of PREFERENCES.
     */
    public static final String PREFERENCE_ADD_FINGERPRINT = "fingerprint_add";
    public static final String CATEGORY_FINGER_PAY = "pay_finger_verify_way";

    //child mode
    public static final String PREFERENCE_ADD_DOUBLE_FINGERPRINT = "fingerprint_double_add";
    /**
     * Same literal as CATEGORY_ADD_FINGERPRINT, so both names refer to one category.
     */
    public static final String CATEGORY_CHILDREN_ADD_FINGERPRINT = "add_fingerprint_category";
    public static final String CHECKBOX_CHILDREN_FINGER_UNLOCK = "finger_unlock_children";
    public static final String CATEGORY_ADD_FINGERPRINT = "add_fingerprint_category";
    public static final String PREFERENCE_CHILDREN_FINGERPRINT_ADD = "fingerprint_add";
    /**
     * Children mode's only checkbox key is kept out of CHECKBOXES.
     */
    public static final String[] CHILDREN_CHECKBOXES = {"finger_unlock_children",};
    /**
     * Both children-mode categories also appear in CATEGORIES.
     */
    public static final String[] CHILDREN_CATEGORIES = {"add_fingerprint_category",
            "device_bad_tip",};

    //xSpace
    public static final String CATEGORY_XSAPCE_FINGERPRINT = "xspace_fingerprint_category";
    /**
     * Single-entry list whose key equals PREFERENCE_XSPACE_FINGERPRINT.
     */
    public static String[] XSAPCE_PREFERENCE = {"xspace_fingerprint_tips_key",};
    public static final String PREFERENCE_XSPACE_FINGERPRINT = "xspace_fingerprint_tips_key";


    /**
     * Heads both CATEGORIES and CATEGORIES_ROM12, and is the last entry of CHILDREN_CATEGORIES.
     */
    public static final String CATEGORY_DEVICE_BAD_TIPS = "device_bad_tip";
    public static final String PREFERENCE_VERIFY_FINGERPRINT = "fingerprint_verify";
    public static final String CATEGORY_KEYGUARD_DISABLE = "keyguard_disable";
    public static final String PREFERENCE_MODIFY_PASSWORD = "modify_keyguard_password";
    /**
     * PREFERENCE_PRIVACY_ENCRYPT and PRIVACY_ENCRYPT_CONTAINER share one literal, and that literal
     * appears in no array.
     */
    public static final String PREFERENCE_PRIVACY_ENCRYPT = "fingerprint_privacy_encrypt";
    public static final String PRIVACY_ENCRYPT_CONTAINER = "fingerprint_privacy_encrypt";
    public static final String PREFERENCE_PRIVACY_MANAGER = "fingerprint_app_encryption_manage";
    public static final String CATEGORY_FP_FUNCTION = "fingerprint_function_category";
    public static final String PREFERENCE_PAYMENT = "fingerprint_payment";
    public static final String CATEGORY_LOCK_SCREEN = "lock_screen";
    public static final String PREFERENCE_SET_OR_DELETE_PASSWORD = "set_or_delete_keyguard";
    public static final String PREFERENCE_USE_SPECIFICATION = "usage_specification";
    public static final String PREFERENCE_SET_PASSWORD_OVERSEAS = "set_keyguard";
    public static final String CATEGORY_OTHER_PREFERENCE = "other_preference";
    public static final String PREFERENCE_UNLOCK_EFFECT = "udfp_unlock_effect";
    public static final String PREFERENCE_FP_ICON_STYLE = "finger_icon_style";
    public static final String PREFERENCE_SMART_UNLOCK_ENTRY = "smart_unlock";
    public static final String PREFERENCE_FACE_ASSISTANT_ENTRY = "face_unlock_assistant";
    public static final String CATEGORY_TOUCH_UNLOCK_FRONT_FP = "screenoff_touch_unlock_category";
    public static final String CHECKBOX_NAVIGATION = "fp_navigation_checkbox";
    public static final String PREFERENCE_PRIVACY_TERMS = "privacy_terms";
    public static final String CATEGORY_CHILDREN_FINGERPRINT = "children_fingerprint_category";
    public static final String CATEGORY_CHILDREN_DIVIDER = "children_category_divider";
    public static final String CHECKBOX_SCREEN_OFF_UNLOCK = "udfp_move_wake_key";
    public static final String CHECKBOX_PRIVACY = "fingerprint_app_encryption";

    /**
     * These five key_ checkboxes are in no grouped array, so code iterating CHECKBOXES never
     * reaches them.
     */
    public static final String CHECKBOX_FINGER_PAY_SINGLE_FINGER = "key_single_finger_verify";
    public static final String CHECKBOX_FINGER_PAY_DOUBLE_FINGER = "key_double_finger_verify";
    public static final String CHECKBOX_PRIVACY_SINGLE_FINGER_VERIFY = "key_privacy_single_finger_verify";
    public static final String CHECKBOX_PRIVACY_DOUBLE_DOUBLE_VERIFY = "key_privacy_double_finger_verify";
    public static final String CHECKBOX_PRIVACY_CLOSE_FINGER_VERIFY = "key_privacy_close_finger_verify";

    //side fingerprint
    public static String[] SIDE_PREFERENCE = {"side_fp_unlock_way",};
    /**
     * Two side categories, a divider and a title; the ROM12 variant below keeps only the title.
     */
    public static final String[] SIDE_CATEGORIES = {"side_fp_unlock_divider",
            "side_fp_unlock_title",};
    public static final String[] SIDE_CATEGORIES_ROM12 = {"side_fp_unlock_title",};
    public static final String PREFERENCE_SIDE_FP_UNLOCK_WAY = "side_fp_unlock_way";

    //screen off unlock to take photo
    public static final String CHECKBOX_TAKE_PHOTO = "fp_touch_take_photo";

    //ultrasonic
    public static final String[] ULTRA_PREFERENCES = {
            "finger_unlocking_area",
            "finger_quick_start",
            "ultra_fingerprint_app_encryption",
    };
    /**
     * Single-entry list matching CATEGORY_FINGER_PRIVACY_ENCRYPT.
     */
    public static final String[] ULTRA_FINGER_PRIVACY_ENCRYPT = {
            "privacy_encrypt_category",
    };
    public static final String PREFERENCE_FINGER_UNLOCKING_AREA = "finger_unlocking_area";
    public static final String PREFERENCE_FINGER_QUICK_START = "finger_quick_start";

    //ultra fingerprint
    public static final String CATEGORY_FINGER_PRIVACY_ENCRYPT = "privacy_encrypt_category";
    /**
     * Third entry of ULTRA_PREFERENCES.
     */
    public static final String PREFERENCE_ULTRA_PRIVACY = "ultra_fingerprint_app_encryption";

    public static final String CHECKBOX_OFFSCREEN_SHOW_UDFP_ICON = "offscreen_show_udfp_icon";


    /**
     * Eight checkbox keys, each also declared as a named constant in this class.
     */
    public static final String[] CHECKBOXES = {
            "finger_unlock",
            "fingerprint_app_encryption",
            "finger_touch_unlock",
            "udfp_move_wake_key",
            "offscreen_show_udfp_icon",
            "fp_touch_take_photo",
            "fp_navigation_checkbox",
            "keyguard_pattern_visibility",
    };

    public static final  String CHECKBOX_TOUCH_UNLOCK_FRONT_FP = "finger_touch_unlock";
    public static final String CHECKBOX_FINGER_UNLOCK = "finger_unlock";
    public static final  String CHECKBOX_KEYGUARD_PATTERN_VISIBILITY = "keyguard_pattern_visibility";

    /**
     * Both keys appear in CATEGORIES, but only fp_unlock_category remains in CATEGORIES_ROM12.
     */
    public static final String CATEGORY_UNLOCK_DIVIDER = "fp_unlock_divider";
    public static final String CATEGORY_SCREEN_OFF_UNLOCK = "fp_unlock_category";

    /**
     * The title key is in both SIDE_CATEGORIES and SIDE_CATEGORIES_ROM12; the divider below is
     * only in SIDE_CATEGORIES.
     */
    public static final String CATEGORY_SIDE_FINGERPRINT_UNLOCK_TITLE = "side_fp_unlock_title";
    public static final String CATEGORY_SIDE_FINGERPRINT_UNLOCK_DIVIDER = "side_fp_unlock_divider";
}
