/*
 * Collects key strings for fingerprint-related settings and the names of system properties,
 * grouped by the settings page or area they relate to. The values are plain strings matched
 * exactly by whatever store uses them. The dotted names starting with ro. or persist. follow
 * Android system property naming, while the others are setting keys.
 */
package com.vivo.fingerprint.data.system;

public class SystemSettingConstant {
    /*
     * ### 解锁设置首页-NumberList ###
     **/
    public static final String FIELD_FINGER_FACE_UNLOCK = "finger_face_unlock";
    /**
     * Keys are matched as exact text, so editing a value here points the constant at a new, empty
     * entry. Anything already saved stays under the old key.
     */
    public static final String FINGERPRINT_UNLOCK = "finger_unlock_open";
    public static final String FINGERPRINT_UNLOCK_CHILDREN = "fingerprint_unlock_children_mode";
    public static final String FINGERPRINT_UNLOCK_PRIVACY = "finger_secure_open";
    public static final String FINGER_PAY_VERIFY_WAY = "finger_pay_verify";

    public static final String SCREEN_OFF_FINGER_TOUCH_UNLOCK = "finger_press_key_unlock";

    /*
     * ### 解锁区域页
     **/
    public static final String SETTING_FP_UNLOCK_AREA_SIZE = "fp_unlock_area_size";
    public static final String UDFP_MOVE_WAKE_FIELD = "udfp_move_wake";

    /*
    * ### 图标设置页 ###
    * */
    public static final String UDFP_ICON_STYLE = "udfp_fingerprint_icon_style";
    /**
     * The customize flag, style type, resource, color and double color are independent keys, so
     * changing one does not change the others.
     */
    public static final String SETTING_CUSTOMIZE_FINGERPRINT_ICON = "customize_fingerprint_icon";
    public static final String SETTING_FINGERPRINT_ICON_STYLE_TYPE = "fingerprint_icon_style_type";
    public static final String SETTING_FINGERPRINT_ICON_STYLE_RESOURCE = "fingerprint_icon_style_resource";
    public static final String SETTING_FINGERPRINT_ICON_COLOR = "fingerprint_icon_color";
    public static final String SETTING_FINGERPRINT_ICON_DOUBLE_COLOR = "fingerprint_icon_double_color";

    public static final String SETTING_FINGERPRINT_ICON_WALLPAPER_COLOR = "fingerprint_icon_wallpaper_color";

    /**
     * ### 动画设置页
     **/
    public static final String UDFP_UNLOCK_EFFECT  = "udfp_unlock_effect_style";
    /**
     * These two keys differ only by the res_ part of their text, so they must not be swapped.
     */
    public static final String UDFP_UNLOCK_RES_EFFECT  = "udfp_unlock_res_effect_style";
    public static final String SETTING_PLAY_ANIM_COMPLETELY = "finger_play_anim_completely";

    // 显示指纹导航提示框
    public static final String SETTING_SHOW_DIALOG_SCREEN_OFF = "udfp_show_dialog_screen_off";

    /**
     * ### 导航设置 ###
     **/
    public static final String SETTING_QUICK_START_SWITCH = "finger_quick_start_switch";
    public static final String SETTING_QUICK_START_LAYOUT = "finger_quick_start_layout";
    public static final String SETTING_QUICK_START_LAST_LIST = "finger_quick_start_last_list";

    // 图标设置页（导航）
    public static final String SETTING_QUICK_START_STYLE = "finger_quick_start_style";
    /**
     * The last, last-one and last-two style keys are three independent entries. Nothing in this
     * class links them into a sequence.
     */
    public static final String SETTING_QUICK_START_LAST_STYLE = "finger_quick_start_last_style";
    public static final String SETTING_QUICK_START_LAST_ONE_STYLE = "finger_quick_start_last_one_style";
    public static final String SETTING_QUICK_START_LAST_TWO_STYLE = "finger_quick_start_last_two_style";

    // 具体样式实体图片路径
    public static final String SETTING_WECHAT_SCAN_STYLE_RESOURCE = "fingerprint_wechat_scan_style_resource";
    /**
     * Each entry has its own resource key, all following the fingerprint_<entry>_style_resource
     * pattern.
     */
    public static final String SETTING_WECHAT_PAY_CODE_STYLE_RESOURCE = "fingerprint_wechat_pay_code_style_resource";
    public static final String SETTING_WECHAT_RIDE_CODE_STYLE_RESOURCE = "fingerprint_wechat_ride_code_style_resource";
    public static final String SETTING_ALIPAY_SCAN_STYLE_RESOURCE = "fingerprint_alipay_scan_style_resource";
    public static final String SETTING_ALIPAY_PAY_CODE_STYLE_RESOURCE = "fingerprint_alipay_pay_code_style_resource";
    public static final String SETTING_HEALTH_CODE_STYLE_RESOURCE = "fingerprint_health_code_style_resource";
    public static final String SETTING_ALIPAY_RIDE_CODE_STYLE_RESOURCE = "fingerprint_alipay_ride_code_style_resource";

    // 锁屏快捷应用
    public static final String SETTING_KEYGUARD_SHORTCUT_APP1 = "vivo_keyguard_os20_shortcut1";
    /**
     * The shortcut and toolkit keys share one prefix and differ only in their final part.
     */
    public static final String SETTING_KEYGUARD_SHORTCUT_APP2 = "vivo_keyguard_os20_shortcut2";
    public static final String SETTING_KEYGUARD_TOOLKIT = "vivo_keyguard_os20_toolkit";
    // 当前锁屏类型（使用的主题）
    public static final String SETTING_LOCK_SCREEN_THEME_ID = "lock_screen_theme_id";
    public static final String SETTING_KEYGUARD_COLOR_MODE = "vivo_keyguard_color_mode";

    /**
     * The stored key text differs from the constant name, so any code that reads this entry
     * directly must use fp_film_dialog_start_time.
     */
    public static final String FIRST_ENROLL_TIME = "fp_film_dialog_start_time";
    public static final String SETTING_SIDE_FP_PRESS_UNLOCK = "fp_press_power_key_unlock"; //侧边指纹按压电源键解锁

    /*
     * ### 隐私空间页
     **/
    public static final String SETTING_SUPPORT_FP_XSAPCE = "exclusive_fp_support_xspace";
    public static final String SETTING_XSPACE_VERIFY_WAY = "xspace_fingerprint_verify_way";

    public static final String FPUNLOCK_PRIVACY_USER_ENABLED = "fpunlock_privacy_user_enabled";
    public static final String FIRST_ENROLL_FP_FLAG = "first_enrol_flag";

    /*
     * ### 隐私密码 ###
     **/
    public static final String IS_SET_PRIVACY_PWD_KEY = "is_have_privacy_password";
    /**
     * Kept next to IS_SET_PRIVACY_PWD_KEY; the two are separate keys, and one does not update the
     * other.
     */
    public static final String PRIVACY_PASSWORD_TYPE = "secret_password_type";

    public static final String NIGHTPEAR_SWITCH = "nightpearl_is_showing";

    /*
     * ### 系统属性 ###
     **/
    public static final String PRODUCT_MODEL_NAME = "ro.product.model.bbk";
    /**
     * Android treats ro. properties as read-only once set, so these describe the device and build
     * rather than user choices.
     */
    public static final String COUNTRY_CODE = "ro.product.customize.bbk";
    public static final String IS_OVERSEAS = "ro.vivo.product.overseas";
    public static final String PRODUCT_HARDWARE_PCB = "ro.boot.vivo.hardware.pcb.detect";
    /**
     * The persist. prefix marks Android system properties whose values are kept across reboots.
     */
    public static final String COMBINE_UNLOCK = "persist.vivo.face.finger.combine";

    public static final String FACE_UNLOCK_ASSISTANT = "persist.vivo.face.assistant";

    /**
     * Unlike the properties around it, this name has no dotted prefix.
     */
    public static final String FP_TAKE_PHOTO = "fp_take_photo";

    /*
     * ### 手势导航键配置项 ###
     **/
    public static final String NAVIGATION_GESTURE = "navigation_gesture_on";
    /**
     * A separate key from navigation_gesture_on; each is stored and read on its own.
     */
    public static final String SYSTEM_NAVIGATION_KEYS_ENABLED = "system_navigation_keys_enabled";
}
