/*
 * Gathers the keys, codes and lookup tables that the fingerprint settings code shares: intent
 * extra keys, request and result codes, action strings, drawable names as strings, opaque ARGB
 * colours, size values and caller or source ids. Most members are compile-time constants, which
 * javac copies into each class that uses them, so changing one here means rebuilding those classes
 * too. The static blocks run once, in source order, when the class is first used, and fill five
 * HashMaps: colour pairs by id, layered styles by base icon name, glyph icons by single character,
 * quick-start galleries by integer key, and keyguard tool icons by tool name. final fixes only the
 * references; the arrays and maps stay writable, and one copy is shared by every reader.
 */
package com.vivo.fingerprint.util;

import com.vivo.fingerprint.data.bean.ColorResourceBean;
import com.vivo.fingerprint.data.bean.StyleResourceBean;

import java.util.HashMap;

/**
 * Every member is static and read as Constants.NAME; the nested KeyguardIconSize class groups icon
 * dimensions the same way.
 */
public class Constants {

    // 识别点类型
    public static final String FP_QUICK_START_TOP_TWO = "layout_top_two";
    /**
     * The five layout strings are all distinct, so comparing a stored value with equals picks out
     * exactly one layout.
     */
    public static final String FP_QUICK_START_LEFT_ONE = "layout_left_one";
    public static final String FP_QUICK_START_RIGHT_ONE = "layout_right_one";
    public static final String FP_QUICK_START_LEFT_TWO = "layout_left_two";
    public static final String FP_QUICK_START_RIGHT_TWO = "layout_right_two";

    // intent的键值
    public static final String EXTRA = "extra";
    /**
     * Holds the same string as KEY_CALLER_APP further down, so an extra put under either name is
     * read back under the other.
     */
    public static final String EXTRA_APP = "from_app";
    public static final String DISABLE = "disable";
    // 关闭锁屏
    public static final String CLOSE_LOCKSCREEN = "close_LockScreen";
    public static final String PACKAGE_LOADED = "package_loaded";

    // enroll intent参数key值
    public static final String EXTRA_KEY_GK_PW_HANDLE = "gk_pw_handle";
    public static final String EXTRA_MSG_TO_SETUP_WIZARD = "extra_msg_to_setup_wizard";

    // 删除密码、修改密码activity的参数KEY
    public static final String KEY_DELETE_KEYGUARD = "close_password";
    public static final String KEY_MODIFY_KEYGUARD = "modify_password";

    /**
     * Holds the same string as FINGERPRINTSETTINGS_APP, so checks against either constant match
     * the same value.
     */
    public static final String SET_KEYGUARD_APP_NAME = "fingerprint";
    public static final String KEY_SOURCE_APP = "source_app";
    /**
     * PCK_NAME_PRIVACY further down holds this same package name.
     */
    public static final String SETTINGS_PACKAGE = "com.android.settings";

    public static final String KEY_FINGERPRINT_FROM = "key_fingerprint_from";

    // 指纹ID和名字
    public static final String KEY_FP_ID = "fingerprint_id";
    public static final String KEY_FP_NAME = "fingerprint_name";
    public static final String KEY_FP_TYPE = "fingerprint_type";
    /**
     * These keys differ from KEY_FP_ID and KEY_FP_NAME, so one intent can carry the id and name of
     * two fingerprints without the second overwriting the first.
     */
    public static final String KEY_2RD_FP_ID = "2rd_fingerprint_id";
    public static final String KEY_2RD_FP_NAME = "2rd_fingerprint_name";

    public static final String IS_FROM_FINGER = "isFromFinger";
    /**
     * This string is the platform action DevicePolicyManager.ACTION_SET_NEW_PASSWORD, which opens
     * the system screen for choosing a new lock.
     */
    public static final String ACTION_SET_KEYGUARD = "android.app.action.SET_NEW_PASSWORD";
    /**
     * Result codes 3 and 4 are above Activity.RESULT_FIRST_USER (1), so they cannot be confused
     * with RESULT_OK (-1) or RESULT_CANCELED (0) in onActivityResult.
     */
    public static final int RESULT_CODE_DELETE_FINGERPRINT = 3;
    public static final int RESULT_CODE_RENAME_FINGERPRINT = 4;
    public static final int RESULT_CODE_ENROLLMENT = 120;
    /**
     * 0 is the same value as Activity.RESULT_CANCELED, so by value alone a handler cannot tell
     * this code from a back-press cancel.
     */
    public static final int CANCEL_ENROLLMENT = 0;
    /**
     * 1 equals Activity.RESULT_FIRST_USER, the lowest result code set aside for values an app
     * defines itself.
     */
    public static final int SKIP_ENROLLMENT = 1;
    public static final String ALIPAY_SCAN_SIMPLE_NAME = "alipay_scan";
    public static final String ALIPAY_RIDE_CODE_SIMPLE_NAME = "alipay_ride";
    public static final String ALIPAY_PAY_CODE_SIMPLE_NAME = "alipay_pay";
    public static final String ALIPAY_HEALTHY_CODE_SIMPLE_NAME = "health_code";
    public static final String ALIPAY_SCAN_COMPONENT_CLASS_NAME = "";
    public static final String ALIPAY_RIDE_CODE_COMPONENT_CLASS_NAME = "";
    public static final String ALIPAY_PAY_CODE_COMPONENT_CLASS_NAME = "";
    public static final String WECHAT_PAY_CODE_SIMPLE_NAME = "wx_pay";
    public static final String WECHAT_PAY_CODE_COMPONENT_CLASS_NAME = "";
    public static final String WECHAT_RIDE_CODE_SIMPLE_NAME = "wx_ride";
    public static final String WECHAT_RIDE_CODE_COMPONENT_CLASS_NAME = "";
    public static final String WECHAT_SCAN_SIMPLE_NAME = "wx_scan";
    public static final String WECHAT_SCAN_COMPONENT_CLASS_NAME = "";
    /**
     * The platform passes a request code given to startActivityForResult back to onActivityResult,
     * so flows that share a handler need different values. These codes run from 70 upward and
     * leave 76 and 77 free; RQCODE_EDIT_FINGERPRINT and RQCODE_ADD_FINGERPRINT fill those two
     * further down.
     */
    public static final int RQCODE_CLICK_PRIVACY_BUTTON = 70;
    /**
     * 71 and 73 are different numbers, so a result handler can tell the delete flow from the
     * modify flow.
     */
    public static final int RQCODE_DELETE_KEYGUARD = 71;
    public static final int RQCODE_SET_PRIVACY_PASSWORD = 72;
    public static final int RQCODE_MODIFY_KEYGUARD = 73;
    public static final int RQCODE_SET_KEYGUARD = 74;
    public static final int RQCODE_SET_PASSWORD_AND_SMART_UNLOCK = 75;
    public static final int RQCODE_CLICK_UNLOCK_SWITCH = 78;
    public static final int RQCODE_CLICK_PRIVACY_SWITCH = 79;
    public static final int RQCODE_VERIFY_PASSWORD = 80;
    public static final int RQCODE_ADD_FINGERPRINT_SETUP_WIZARD = 81;
    public static final String ACTION_PRIVACY_FUNCTION_ACTIVITY = "com.vivo.settings.VIVO_SECRET_AND_APP_ENCRYPTION_REQUEST";
    public static final int RQCODE_ADD_DOUBLE_FINGERPRINT = 82;
    public static final int RQCODE_CLICK_SINGLE_FINGER_PRIVACY = 83;
    public static final int RQCODE_CLICK_DOUBLE_FINGER_PRIVACY = 84;
    public static final int RQCODE_CLICK_SINGLE_FINGER_PAY = 85;
    public static final int RQCODE_CLICK_DOUBLE_FINGER_PAY = 86;
    public static final int RQCODE_CLICK_FINGER_PRIVACY = 87;
    public static final int RQCODE_CLICK_FINGER_PAY = 88;

    // 选择active进行识别点更改
    public static final int RQCODE_CLICK_QUICK_START_FROM_ICON_CHOOSE = 89;

    /**
     * These six codes, 90 to 95, carry on the request-code run straight after 89.
     */
    public static final int RQCODE_XSPACE_SINGLE_FINGER_ENROLL = 90;
    public static final int RQCODE_XSPACE_DOUBLE_FINGER_ENROLL = 91;
    public static final int RQCODE_XSPACE_SINGLE_FINGER_VERIFY_PASSWORD = 92;
    public static final int RQCODE_XSPACE_DOUBLE_FINGER_VERIFY_PASSWORD = 93;
    public static final int RQCODE_XSPACE_COMMON_FP_VERIFY_PASSWORD = 94;
    public static final int RQCODE_XSPACE_COMMON_FP_ENROLL = 95;

    public static final int RQCODE_CLICK_XSPACE_EDIT_FP = 96;
    public static final int RQCODE_CLICK_XSPACE_ITEM = 97;
    public static final int RQCODE_CLICK_XSPACE_CHOOSE_EXCLUSIVE_FP = 98;
    public static final int RQCODE_CLICK_XSPACE_DOUBLE_FP_MANAGE = 98;

    // 指纹验证消息
    public static final int MSG_FP_AUTH_SUCCESS = 1001;
    /**
     * The four outcome codes run from 1001 to 1004. 1001 is also DOUBLE_DEFAULT_COLOR and a key of
     * FP_ICON_DOUBLE_COLOR_SET; that causes no clash, because a value only has to be unique among
     * the values it is compared with.
     */
    public static final int MSG_FP_AUTH_FAIL = 1002;
    public static final int MSG_FP_AUTH_ERROR = 1003;
    public static final int MSG_FP_AUTH_HELP = 1004;

    public static final int ADD_FACE = 2;
    public static final String PKG_FACE = "com.vivo.faceunlock";
    public static final String XSPACE_MANAGER = "xspace_manage";

    public static final String REQUEST_ACTIVITY = "request_activity";
    public static final String KEY_CALLER_APP = "from_app";
    public static final String KEY_REQUEST_GK_PW_HANDLE="request_gk_pw_handle";
    public static final String KEY_XSPACE_VERIFY_WAY = "xspace_verify_way";


    //Face相关
    public static final String VIVO_FEATURE_FACE = "vendor.vivo.hardware.biometrics.face";


    public static final String ACTION_VIVO_KEYGUARD_STATE_CHANGE = "com.vivo.action.KEYGUARD_STATE_CHANGED";
    public static final String ACTION_SMARTUNLOCK_SAFE = "com.vivo.intent.smartunlock.safe";
    public static final String KEY_SMART_UNLOCK_ACTION = "smart_unlock_action";
    public static final String ACTION_SMARTUNLOCK = "android.intent.vivo.smartunlock";
    public static final String PKG_SMART_UNLOCK = "com.vivo.smartunlock";
    /**
     * 6400 is well outside the 70–98 run of RQCODE_* values, so it cannot collide with them in a
     * shared onActivityResult.
     */
    public static final int SMARTUNLOCK_REQUEST_CODE = 6400;
    public static final String SMARTUNLOCK_FROM = "smartunlock_from";
    public static final String SMARTUNLOCK_REQUEST = "request";
    /**
     * 7301 is well above the result codes 3, 4 and 120 defined at the top, so a handler checking
     * result codes keeps them apart.
     */
    public static final int RESULT_CODE_SMART_UNLOCK = 7301;
    public static final String ACTION_GESTURE_END = "com.vivo.upslide.intent.action.GESTURE_END";
    /**
     * GESTURE_END_LAST_APP and GESTURE_END_HOME, on the next two lines, are plain value strings
     * named for this key; match them with equals.
     */
    public static final String GESTURE_END_TARGET = "end_target";
    public static final String GESTURE_END_LAST_APP = "last_app";
    public static final String GESTURE_END_HOME = "home";
    public static final String ACTION_START_SETTINGS_FROM_UPSLIDE_RECENT = "vivo.intent.action.START_SETTINGS_FROM_UPSLIDE_RECENT";

    public static final String KEY_FP_EDIT_FROM = "fingerprint_edit_from";
    public static final String KEY_ENROLL_ACTION = "enroll_action";
    public static final String KEY_ENROLL_RESULT = "enrolState";
    public static final String KEY_FINGERPRINT_ENROLL_CALLER = "open_function";
    public static final String FINGERPRINTSETTINGS_APP = "fingerprint";

    public static final String ACTION_SMART_WAKEUP = "com.vivo.motionrecognition.smart_wakeup_settings";
    /**
     * Because a separate has_challenge flag exists, a reader can tell an absent challenge apart
     * from a challenge that happens to equal the default it passes to getLongExtra.
     */
    public static final String KEY_CHALLENGE = "challenge";
    public static final String KEY_HAS_CHALLENGE = "has_challenge";
    public static final String KEY_AUTH_TOKEN = "hw_auth_token";
    public static final String KEY_BOOT_GUIDE = "isBootGuide";
    public static final String ACTION_KEYGUARD_VERIFICATION = "android.intent.vivo.VivoTempSecurity";
    public static final String ACTION_SWITCH_RECENTS_BUTTON_STATE = "vivo.intent.action.SWITCH_RECENTS_BUTTON_STATE";
    /**
     * These are the same strings as the "reason" extra key and its "recentapps" and "homekey"
     * values that the platform puts on its ACTION_CLOSE_SYSTEM_DIALOGS broadcast.
     */
    public static final String KEY_CLOSE_SYSTEM_DIALOGS_REASON = "reason";
    public static final String VALUE_RECENT_APPS = "recentapps";
    public static final String VALUE_HOMEKEY = "homekey";

    // request code
    public static final int RQCODE_ADD_FINGERPRINT = 77;
    /**
     * 76 and 77 fill the gap that the RQCODE_* run further up leaves between 75 and 78.
     */
    public static final int RQCODE_EDIT_FINGERPRINT = 76;
    public static final String KEY_PACKAGE_NAME = "package_name";


    // 图标类型
    public static final int FP_ICON = 0;
    /**
     * 0 and 1 are also the values of ICON_FROM_KEYGUARD_FP_SETTING and
     * ICON_FROM_QUICK_START_SETTING. Compare an icon type only with the pair from the same group.
     */
    public static final int QUICK_START_APP_ICON = 1;

    // intent activity
    public static final String SET_OR_DEL_PRIVACY_PWD_KEY = "open_or_close_secret_password";

    // 单位
    public static final String DP_UNIT = "dp";

    // 颜色
    public static final int WHITE_E6E6E6 = 0xffe6e6e6;
    /**
     * Each colour is a 32-bit ARGB int with alpha 0xff (fully opaque). The top bit is set, so Java
     * reads it as a negative int: 0xffe65c5c is -1680292. The unnumbered FP_ICON_COLOR_OPTIONS
     * array further down lists 14 of these solid colours, starting with this red and ending with
     * WHITE_E6E6E6.
     */
    public static final int RED_E65C5C = 0xffe65c5c;
    public static final int ORANGE_F2A75C =0xfff2a75c;
    public static final int YELLOW_F3F249 =0xFFF3F249;
    public static final int GREEN_5AE05A = 0xFF5AE05A;
    public static final int GREEN_5CE6A1 = 0xFF5CE6A1;
    public static final int GREEN_A1E65C = 0xffa1e65c;
    public static final int BLUE_58DBDB = 0xFF58DBDB;
    public static final int BLUE_5CA1E6 = 0xFF5CA1E6;
    public static final int PURPLE_5C5CE6 =0xff5c5ce6;
    public static final int PURPLE_A15CE6 =0xffa15ce6;
    public static final int PURPLE_E65CE6 =0xffe65ce6;
    public static final int PURPLE_E65CA1 =0xffe65ca1;
    public static final int BLACK_404040 = 0xff404040;
    /**
     * -1 has the same bits as 0xFFFFFFFF, which is opaque white in ARGB. No colour in the palettes
     * here has that value, so this marker never equals one of them.
     */
    public static final int DEFAULT_COLOR = -1;
    /**
     * This is not an ARGB colour but a key into FP_ICON_DOUBLE_COLOR_SET, the first pair there. It
     * is positive, while every opaque colour above is negative, so the two kinds of value never
     * share a number.
     */
    public static final int DOUBLE_DEFAULT_COLOR = 1001;
    /**
     * Key 1007 is the last entry in FP_ICON_DOUBLE_COLOR_SET, and it is left out of
     * FP_ICON_DOUBLE_COLOR_OPTIONS.
     */
    public static final int BMW_CUSTOM_DEFAULT_COLOR = 1007;
    /**
     * This is the same string as the first entry of FP_ICON_STYLE_OPTIONS. The square-diagonal
     * name on the next line is a key in FP_ICON_DOUBLE_COLORS_STYLE_OPTIONS.
     */
    public static final String DEFAULT_ICON = "ic_fingerprint_icon_circle";
    public static final String BMW_CUSTOM_DEFAULT_ICON = "ic_fingerprint_icon_square_diagonal";
    /**
     * These two names add _left and _right to the "ic_fingerprint_icon_half_circle" entry of
     * FP_ICON_STYLE_OPTIONS. Each is its own string, so an equals check on the base name matches
     * neither of them.
     */
    public static final String HALF_CIRCLE_CENTER_LEFT = "ic_fingerprint_icon_half_circle_left";
    public static final String HALF_CIRCLE_CENTER_RIGHT = "ic_fingerprint_icon_half_circle_right";
    /**
     * Same int as ORANGE_F2A75C and DOUBLE_COLOR_YELLOW_F2A75C, so this value is also one of the
     * entries in FP_ICON_COLOR_OPTIONS.
     */
    public static final int IQOO_DEFAULT_COLOR = 0xfff2a75c;


    /**
     * Each default equals index 0 of the matching FP_ICON_*_OPTIONS gallery below. The names must
     * stay identical, spelling included, so that a search for the default in its gallery finds
     * index 0.
     */
    public static final String QUICK_START_WECHAT_PAY_CODE_DEFAULT_ICON = "ic_fingerprint_icon_wechat_pay_code";
    public static final String QUICK_START_WECHAT_RIDE_CODE_DEFAULT_ICON = "ic_fingerprint_icon_wechat_ride_code";
    public static final String QUICK_START_WECHAT_SCAN_DEFAULT_ICON = "ic_fingeprint_icon_wechat_scan";
    public static final String QUICK_START_HEALTH_CODE_DEFAULT_ICON = "ic_fingerprint_icon_health_code";
    public static final String QUICK_START_ALIAPY_SCAN_DEFAULT_ICON = "ic_fingerprint_icon_alipay_scan";
    public static final String QUICK_START_ALIAPY_PAY_CODE_DEFAULT_ICON = "ic_fingerprint_icon_alipay_pay_code";
    public static final String QUICK_START_ALIAPY_RIDE_CODE_DEFAULT_ICON = "ic_fingerprint_icon_alipay_ride_code";

    // 字符
    public static final String SYMBOL_ASTERISK = "*";
    /**
     * These one-character strings are kept as String rather than char, so they can be passed
     * straight to String methods such as split or contains.
     */
    public static final String SYMBOL_POUND = "#";
    public static final String SYMBOL_COMMA = ",";

    // 敏感图标延迟重新验证
    public static final int FP_START_AUTH_DELAY_MS = 300;

    // 敏感图标延迟重新验证
    public static final int FP_START_VERIFY_AUTH_DELAY_MS = 10;

    // request code
    public static final int SKIP_PASSWORD = 1000;

    // 敏感图标验证通过延迟高亮
    public static final int FP_HIGHLIGHT_DELAY_MS = 500;

    // activity 结束延迟
    public static final int ACTIVITY_FINISH_DELAY_MS = 100;

    // 双色指纹颜色集合
    public static final HashMap<Integer, ColorResourceBean> FP_ICON_DOUBLE_COLOR_SET = new HashMap<>();


    /** 特殊效果样式基数 */
    public static final int EFFECT_SPECIFIC_STYLE_BASE = 100;

    /** fifa专属效果 */
    public static final int EFFECT_STYLE_FIFA = EFFECT_SPECIFIC_STYLE_BASE+1;

    // 双色指纹
    public static final int DOUBLE_COLOR_RED_E65C5C = 0xffe65c5c;
    /**
     * This second palette is used only as pair members in FP_ICON_DOUBLE_COLOR_SET. Eight of its
     * fourteen values equal a solid colour above, for example 0xffe65c5c, 0xffa1e65c and
     * 0xff404040, so a bare int does not show which palette it came from.
     */
    public static final int DOUBLE_COLOR_GRAY_B0B0B0 = 0xffb0b0b0;
    public static final int DOUBLE_COLOR_BLUE_528CF0 = 0xff528cf0;
    public static final int DOUBLE_COLOR_RED_E65CA1 = 0xffe65ca1;
    public static final int DOUBLE_COLOR_YELLOW_F2D649 = 0xfff2d649;
    public static final int DOUBLE_COLOR_YELLOW_F2A75C = 0xfff2a75c;
    public static final int DOUBLE_COLOR_RED_F15C55 = 0xfff15c55;
    public static final int DOUBLE_COLOR_BLUE_5CA1E6 = 0xff5ca1e6;
    public static final int DOUBLE_COLOR_GREEN_A1E65C = 0xffa1e65c;
    public static final int DOUBLE_COLOR_PURPLE_5C5CE6 = 0xff5c5ce6;
    public static final int DOUBLE_COLOR_PURPLE_A15CE6 = 0xffa15ce6;
    public static final int DOUBLE_COLOR_GREEN_5CE6B8 = 0xff5ce6b8;
    public static final int DOUBLE_COLOR_BLUE_5CCFE6 = 0xff5ccfe6;
    public static final int DOUBLE_COLOR_BLACK_404040 = 0xff404040;


    static {

        // 双色用户设置颜色集合
        FP_ICON_DOUBLE_COLOR_SET.put(1001, new ColorResourceBean("double_color_option_1", 1001,
                new int[] {DOUBLE_COLOR_RED_E65C5C, DOUBLE_COLOR_BLUE_5CCFE6}));
        // Each map key is also passed as the bean's second argument, and the int[] holds the
        // pair's two ARGB colours; for example id 1002 pairs 0xfff2a75c with 0xff5ca1e6.
        // HashMap.put replaces the value on a duplicate key, so reusing an id would silently drop
        // the earlier pair.
        FP_ICON_DOUBLE_COLOR_SET.put(1002, new ColorResourceBean("double_color_option_2",1002, new int[] {DOUBLE_COLOR_YELLOW_F2A75C, DOUBLE_COLOR_BLUE_5CA1E6}));
        FP_ICON_DOUBLE_COLOR_SET.put(1003, new ColorResourceBean("double_color_option_3",1003,  new int[] {DOUBLE_COLOR_YELLOW_F2D649, DOUBLE_COLOR_PURPLE_5C5CE6}));
        FP_ICON_DOUBLE_COLOR_SET.put(1004, new ColorResourceBean("double_color_option_4",1004,  new int[] {DOUBLE_COLOR_GREEN_A1E65C, DOUBLE_COLOR_PURPLE_A15CE6}));
        FP_ICON_DOUBLE_COLOR_SET.put(1005, new ColorResourceBean("double_color_option_5",1005,  new int[] {DOUBLE_COLOR_GREEN_5CE6B8, DOUBLE_COLOR_RED_E65CA1}));
        FP_ICON_DOUBLE_COLOR_SET.put(1006, new ColorResourceBean("double_color_option_6",1006, new int[] {DOUBLE_COLOR_GRAY_B0B0B0, DOUBLE_COLOR_BLACK_404040}));
        // 1007 is the highest id here and the only one missing from FP_ICON_DOUBLE_COLOR_OPTIONS.
        // A get on the map with any id outside 1001–1007 returns null.
        FP_ICON_DOUBLE_COLOR_SET.put(1007, new ColorResourceBean("double_color_option_7",1007, new int[] {DOUBLE_COLOR_RED_F15C55, DOUBLE_COLOR_BLUE_528CF0}));

    }

    // 纯色图标可选颜色
    public static final int[] FP_ICON_COLOR_OPTIONS = {RED_E65C5C, ORANGE_F2A75C, YELLOW_F3F249, GREEN_A1E65C, GREEN_5AE05A, GREEN_5CE6A1,
            BLUE_58DBDB, BLUE_5CA1E6, PURPLE_5C5CE6, PURPLE_A15CE6, PURPLE_E65CE6, PURPLE_E65CA1, BLACK_404040, WHITE_E6E6E6};

    /**
     * Lists ids 1001 to 1006 in order, each one a key in FP_ICON_DOUBLE_COLOR_SET. An id added
     * here without a matching map entry would make a later get on the map return null.
     */
    public static final int[] FP_ICON_DOUBLE_COLOR_OPTIONS = {1001, 1002, 1003, 1004, 1005, 1006};

    //样式图标
    public static final String [] FP_ICON_STYLE_OPTIONS = {"ic_fingerprint_icon_circle", "ic_fingerprint_icon_half_circle"};
    /**
     * All three base names are keys in FP_ICON_DOUBLE_COLORS_STYLE_OPTIONS, filled just below. A
     * name added here needs an entry there too, or a get returns null.
     */
    public static final String [] FP_ICON_DOUBLE_COLOR_STYLE_OPTIONS = {"ic_fingerprint_icon_square_diagonal", "ic_fingerprint_icon_parentheses", "ic_fingerprint_icon_two_color_ball"};

    /**
     * Keyed by base icon name; each value is a StyleResourceBean built from that same name, with
     * its layers in array order.
     */
    public static final HashMap<String,StyleResourceBean> FP_ICON_DOUBLE_COLORS_STYLE_OPTIONS = new HashMap<>();

    static {
        // Each StyleItem takes a layer name, a boolean and an int. In all three styles the layers
        // whose boolean is true get ints 0 then 1 in array order, and layers with false get 0.
        // Here that means layers 2 and 3 of 4.
        StyleResourceBean item = new StyleResourceBean("ic_fingerprint_icon_two_color_ball");
        StyleResourceBean.StyleItem style1 = new StyleResourceBean.StyleItem("ic_fingerprint_icon_two_color_ball_1", false,0);
        StyleResourceBean.StyleItem style2 = new StyleResourceBean.StyleItem("ic_fingerprint_icon_two_color_ball_2", true ,0);
        StyleResourceBean.StyleItem style3 = new StyleResourceBean.StyleItem("ic_fingerprint_icon_two_color_ball_3", true, 1);
        StyleResourceBean.StyleItem style4 = new StyleResourceBean.StyleItem("ic_fingerprint_icon_two_color_ball_4", false,0);
        // The array order follows the numeric suffix of the layer names, 1 to 4, so a reader going
        // through it by index meets the layers in that order.
        item.setStyleResources(new StyleResourceBean.StyleItem[]{style1,style2,style3,style4});
        // The key is the same string passed to the bean's constructor at the top of this group, so
        // a get by base name returns the bean built for that name.
        FP_ICON_DOUBLE_COLORS_STYLE_OPTIONS.put("ic_fingerprint_icon_two_color_ball",item);

        // This two-layer style has both layers flagged true, with ints 0 and 1; the parentheses
        // style below follows the same shape.
        StyleResourceBean item1 = new StyleResourceBean("ic_fingerprint_icon_square_diagonal");
        StyleResourceBean.StyleItem style10 = new StyleResourceBean.StyleItem("ic_fingerprint_icon_square_diagonal_1",true,0);
        StyleResourceBean.StyleItem style11 = new StyleResourceBean.StyleItem("ic_fingerprint_icon_square_diagonal_2",true,1);
        item1.setStyleResources(new StyleResourceBean.StyleItem[]{style10,style11});
        FP_ICON_DOUBLE_COLORS_STYLE_OPTIONS.put("ic_fingerprint_icon_square_diagonal",item1);

        // Same two-layer shape as the square-diagonal style above: suffixes _1 and _2, both true,
        // ints 0 and 1.
        StyleResourceBean item2 = new StyleResourceBean("ic_fingerprint_icon_parentheses");
        StyleResourceBean.StyleItem style20 = new StyleResourceBean.StyleItem("ic_fingerprint_icon_parentheses_1",true,0);
        StyleResourceBean.StyleItem style21 = new StyleResourceBean.StyleItem("ic_fingerprint_icon_parentheses_2",true,1);
        item2.setStyleResources(new StyleResourceBean.StyleItem[]{style20, style21});
        // The map ends up with three entries, one for each name in
        // FP_ICON_DOUBLE_COLOR_STYLE_OPTIONS.
        FP_ICON_DOUBLE_COLORS_STYLE_OPTIONS.put("ic_fingerprint_icon_parentheses",item2);
    }

    //样式数字&字母图标
    public static final HashMap<String, String> FP_ICON_STYLE_NUMBER_LETTER_OPTIONS = new HashMap<>();
    static {
        // Maps each single character to a glyph icon name: 10 digits, then 26 lower-case letters,
        // then 26 capitals, 62 keys in all. Keys are case-sensitive strings, so "a" and "A" give
        // different icons. A get with a multi-character string, an empty string or any other
        // symbol returns null.
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("0", "ic_fingerprint_icon_number_0");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("1", "ic_fingerprint_icon_number_1");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("2", "ic_fingerprint_icon_number_2");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("3", "ic_fingerprint_icon_number_3");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("4", "ic_fingerprint_icon_number_4");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("5", "ic_fingerprint_icon_number_5");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("6", "ic_fingerprint_icon_number_6");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("7", "ic_fingerprint_icon_number_7");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("8", "ic_fingerprint_icon_number_8");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("9", "ic_fingerprint_icon_number_9");
        // The lower-case letters use the "lower_case_" infix, so "a" maps to
        // ic_fingerprint_icon_number_lower_case_a.
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("a", "ic_fingerprint_icon_number_lower_case_a");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("b", "ic_fingerprint_icon_number_lower_case_b");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("c", "ic_fingerprint_icon_number_lower_case_c");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("d", "ic_fingerprint_icon_number_lower_case_d");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("e", "ic_fingerprint_icon_number_lower_case_e");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("f", "ic_fingerprint_icon_number_lower_case_f");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("g", "ic_fingerprint_icon_number_lower_case_g");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("h", "ic_fingerprint_icon_number_lower_case_h");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("i", "ic_fingerprint_icon_number_lower_case_i");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("j", "ic_fingerprint_icon_number_lower_case_j");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("k", "ic_fingerprint_icon_number_lower_case_k");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("l", "ic_fingerprint_icon_number_lower_case_l");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("m", "ic_fingerprint_icon_number_lower_case_m");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("n", "ic_fingerprint_icon_number_lower_case_n");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("o", "ic_fingerprint_icon_number_lower_case_o");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("p", "ic_fingerprint_icon_number_lower_case_p");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("q", "ic_fingerprint_icon_number_lower_case_q");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("r", "ic_fingerprint_icon_number_lower_case_r");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("s", "ic_fingerprint_icon_number_lower_case_s");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("t", "ic_fingerprint_icon_number_lower_case_t");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("u", "ic_fingerprint_icon_number_lower_case_u");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("v", "ic_fingerprint_icon_number_lower_case_v");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("w", "ic_fingerprint_icon_number_lower_case_w");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("x", "ic_fingerprint_icon_number_lower_case_x");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("y", "ic_fingerprint_icon_number_lower_case_y");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("z", "ic_fingerprint_icon_number_lower_case_z");
        // The capitals use the "capital_" infix, so "A" maps to
        // ic_fingerprint_icon_number_capital_a, distinct from the lower-case name.
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("A", "ic_fingerprint_icon_number_capital_a");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("B", "ic_fingerprint_icon_number_capital_b");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("C", "ic_fingerprint_icon_number_capital_c");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("D", "ic_fingerprint_icon_number_capital_d");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("E", "ic_fingerprint_icon_number_capital_e");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("F", "ic_fingerprint_icon_number_capital_f");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("G", "ic_fingerprint_icon_number_capital_g");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("H", "ic_fingerprint_icon_number_capital_h");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("I", "ic_fingerprint_icon_number_capital_i");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("J", "ic_fingerprint_icon_number_capital_j");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("K", "ic_fingerprint_icon_number_capital_k");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("L", "ic_fingerprint_icon_number_capital_l");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("M", "ic_fingerprint_icon_number_capital_m");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("N", "ic_fingerprint_icon_number_capital_n");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("O", "ic_fingerprint_icon_number_capital_o");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("P", "ic_fingerprint_icon_number_capital_p");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("Q", "ic_fingerprint_icon_number_capital_q");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("R", "ic_fingerprint_icon_number_capital_r");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("S", "ic_fingerprint_icon_number_capital_s");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("T", "ic_fingerprint_icon_number_capital_t");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("U", "ic_fingerprint_icon_number_capital_u");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("V", "ic_fingerprint_icon_number_capital_v");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("W", "ic_fingerprint_icon_number_capital_w");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("X", "ic_fingerprint_icon_number_capital_x");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("Y", "ic_fingerprint_icon_number_capital_y");
        FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.put("Z", "ic_fingerprint_icon_number_capital_z");
    }

    // 常用应用图库分组
    public static final String[] FP_ICON_WECAHT_SCAN_OPTIONS = {"ic_fingeprint_icon_wechat_scan", "ic_fingerprint_big_area_quick_start_app_1", "ic_fingerprint_big_area_quick_start_app_2",
            "ic_fingerprint_big_area_quick_start_app_3", "ic_fingerprint_big_area_quick_start_app_4", "ic_fingerprint_big_area_quick_start_app_5",
            "ic_fingerprint_big_area_quick_start_app_6", "ic_fingerprint_big_area_quick_start_app_7", "ic_fingerprint_big_area_quick_start_app_8",
            "ic_fingerprint_big_area_quick_start_app_9", "ic_fingerprint_big_area_quick_start_app_10", "ic_fingerprint_big_area_quick_start_app_11",
            "ic_fingerprint_big_area_quick_start_app_12", "ic_fingerprint_big_area_quick_start_app_13", "ic_fingerprint_big_area_quick_start_app_14",
            "ic_fingerprint_big_area_quick_start_app_15", "ic_fingerprint_big_area_quick_start_app_16","ic_fingerprint_big_area_quick_start_app_17",
            "ic_fingerprint_big_area_quick_start_app_18","ic_fingerprint_big_area_quick_start_app_19","ic_fingerprint_big_area_quick_start_app_20"};

    /**
     * Every gallery array here has 21 entries. Index 0 is that entry's own default icon, equal to
     * its QUICK_START_*_DEFAULT_ICON constant, and indexes 1 to 20 are the shared big-area app
     * icons in order. For example, index 5 gives "ic_fingerprint_big_area_quick_start_app_5" in
     * every gallery.
     */
    public static final String[] FP_ICON_WECAHT_PAY_CODE_OPTIONS = {"ic_fingerprint_icon_wechat_pay_code", "ic_fingerprint_big_area_quick_start_app_1", "ic_fingerprint_big_area_quick_start_app_2",
            "ic_fingerprint_big_area_quick_start_app_3", "ic_fingerprint_big_area_quick_start_app_4", "ic_fingerprint_big_area_quick_start_app_5",
            "ic_fingerprint_big_area_quick_start_app_6", "ic_fingerprint_big_area_quick_start_app_7", "ic_fingerprint_big_area_quick_start_app_8",
            "ic_fingerprint_big_area_quick_start_app_9", "ic_fingerprint_big_area_quick_start_app_10", "ic_fingerprint_big_area_quick_start_app_11",
            "ic_fingerprint_big_area_quick_start_app_12", "ic_fingerprint_big_area_quick_start_app_13", "ic_fingerprint_big_area_quick_start_app_14",
            "ic_fingerprint_big_area_quick_start_app_15", "ic_fingerprint_big_area_quick_start_app_16","ic_fingerprint_big_area_quick_start_app_17",
            "ic_fingerprint_big_area_quick_start_app_18","ic_fingerprint_big_area_quick_start_app_19","ic_fingerprint_big_area_quick_start_app_20"};

    /**
     * Same 21-entry layout; only index 0, the ride-code default, differs from the arrays above.
     */
    public static final String[] FP_ICON_WECAHT_RIDE_CODE_OPTIONS = {"ic_fingerprint_icon_wechat_ride_code", "ic_fingerprint_big_area_quick_start_app_1", "ic_fingerprint_big_area_quick_start_app_2",
            "ic_fingerprint_big_area_quick_start_app_3", "ic_fingerprint_big_area_quick_start_app_4", "ic_fingerprint_big_area_quick_start_app_5",
            "ic_fingerprint_big_area_quick_start_app_6", "ic_fingerprint_big_area_quick_start_app_7", "ic_fingerprint_big_area_quick_start_app_8",
            "ic_fingerprint_big_area_quick_start_app_9", "ic_fingerprint_big_area_quick_start_app_10", "ic_fingerprint_big_area_quick_start_app_11",
            "ic_fingerprint_big_area_quick_start_app_12", "ic_fingerprint_big_area_quick_start_app_13", "ic_fingerprint_big_area_quick_start_app_14",
            "ic_fingerprint_big_area_quick_start_app_15", "ic_fingerprint_big_area_quick_start_app_16","ic_fingerprint_big_area_quick_start_app_17",
            "ic_fingerprint_big_area_quick_start_app_18","ic_fingerprint_big_area_quick_start_app_19","ic_fingerprint_big_area_quick_start_app_20"};

    /**
     * Same layout; index 0 holds the QUICK_START_ALIAPY_SCAN_DEFAULT_ICON string.
     */
    public static final String[] FP_ICON_ALIPAY_SCAN_OPTIONS = {"ic_fingerprint_icon_alipay_scan", "ic_fingerprint_big_area_quick_start_app_1", "ic_fingerprint_big_area_quick_start_app_2",
            "ic_fingerprint_big_area_quick_start_app_3", "ic_fingerprint_big_area_quick_start_app_4", "ic_fingerprint_big_area_quick_start_app_5",
            "ic_fingerprint_big_area_quick_start_app_6", "ic_fingerprint_big_area_quick_start_app_7", "ic_fingerprint_big_area_quick_start_app_8",
            "ic_fingerprint_big_area_quick_start_app_9", "ic_fingerprint_big_area_quick_start_app_10", "ic_fingerprint_big_area_quick_start_app_11",
            "ic_fingerprint_big_area_quick_start_app_12", "ic_fingerprint_big_area_quick_start_app_13", "ic_fingerprint_big_area_quick_start_app_14",
            "ic_fingerprint_big_area_quick_start_app_15", "ic_fingerprint_big_area_quick_start_app_16","ic_fingerprint_big_area_quick_start_app_17",
            "ic_fingerprint_big_area_quick_start_app_18","ic_fingerprint_big_area_quick_start_app_19","ic_fingerprint_big_area_quick_start_app_20"};

    /**
     * Same layout; index 0 holds the QUICK_START_ALIAPY_PAY_CODE_DEFAULT_ICON string.
     */
    public static final String[] FP_ICON_ALIPAY_PAY_CODE_OPTIONS = {"ic_fingerprint_icon_alipay_pay_code", "ic_fingerprint_big_area_quick_start_app_1", "ic_fingerprint_big_area_quick_start_app_2",
            "ic_fingerprint_big_area_quick_start_app_3", "ic_fingerprint_big_area_quick_start_app_4", "ic_fingerprint_big_area_quick_start_app_5",
            "ic_fingerprint_big_area_quick_start_app_6", "ic_fingerprint_big_area_quick_start_app_7", "ic_fingerprint_big_area_quick_start_app_8",
            "ic_fingerprint_big_area_quick_start_app_9", "ic_fingerprint_big_area_quick_start_app_10", "ic_fingerprint_big_area_quick_start_app_11",
            "ic_fingerprint_big_area_quick_start_app_12", "ic_fingerprint_big_area_quick_start_app_13", "ic_fingerprint_big_area_quick_start_app_14",
            "ic_fingerprint_big_area_quick_start_app_15", "ic_fingerprint_big_area_quick_start_app_16","ic_fingerprint_big_area_quick_start_app_17",
            "ic_fingerprint_big_area_quick_start_app_18","ic_fingerprint_big_area_quick_start_app_19","ic_fingerprint_big_area_quick_start_app_20"};

    /**
     * Same layout; index 0 holds the QUICK_START_ALIAPY_RIDE_CODE_DEFAULT_ICON string.
     */
    public static final String[] FP_ICON_ALIPAY_RIDE_CODE_OPTIONS = {"ic_fingerprint_icon_alipay_ride_code", "ic_fingerprint_big_area_quick_start_app_1", "ic_fingerprint_big_area_quick_start_app_2",
            "ic_fingerprint_big_area_quick_start_app_3", "ic_fingerprint_big_area_quick_start_app_4", "ic_fingerprint_big_area_quick_start_app_5",
            "ic_fingerprint_big_area_quick_start_app_6", "ic_fingerprint_big_area_quick_start_app_7", "ic_fingerprint_big_area_quick_start_app_8",
            "ic_fingerprint_big_area_quick_start_app_9", "ic_fingerprint_big_area_quick_start_app_10", "ic_fingerprint_big_area_quick_start_app_11",
            "ic_fingerprint_big_area_quick_start_app_12", "ic_fingerprint_big_area_quick_start_app_13", "ic_fingerprint_big_area_quick_start_app_14",
            "ic_fingerprint_big_area_quick_start_app_15", "ic_fingerprint_big_area_quick_start_app_16","ic_fingerprint_big_area_quick_start_app_17",
            "ic_fingerprint_big_area_quick_start_app_18","ic_fingerprint_big_area_quick_start_app_19","ic_fingerprint_big_area_quick_start_app_20"};

    /**
     * Same layout; index 0 holds QUICK_START_HEALTH_CODE_DEFAULT_ICON. This is the only gallery
     * not placed in FP_ICON_QUICK_START_APP_OPTIONS.
     */
    public static final String[] FP_ICON_HEALTH_CODE_OPTIONS= {"ic_fingerprint_icon_health_code", "ic_fingerprint_big_area_quick_start_app_1", "ic_fingerprint_big_area_quick_start_app_2",
            "ic_fingerprint_big_area_quick_start_app_3", "ic_fingerprint_big_area_quick_start_app_4", "ic_fingerprint_big_area_quick_start_app_5",
            "ic_fingerprint_big_area_quick_start_app_6", "ic_fingerprint_big_area_quick_start_app_7", "ic_fingerprint_big_area_quick_start_app_8",
            "ic_fingerprint_big_area_quick_start_app_9", "ic_fingerprint_big_area_quick_start_app_10", "ic_fingerprint_big_area_quick_start_app_11",
            "ic_fingerprint_big_area_quick_start_app_12", "ic_fingerprint_big_area_quick_start_app_13", "ic_fingerprint_big_area_quick_start_app_14",
            "ic_fingerprint_big_area_quick_start_app_15", "ic_fingerprint_big_area_quick_start_app_16","ic_fingerprint_big_area_quick_start_app_17",
            "ic_fingerprint_big_area_quick_start_app_18","ic_fingerprint_big_area_quick_start_app_19","ic_fingerprint_big_area_quick_start_app_20"};

    /**
     * Maps the integer keys 1 to 6 to the gallery arrays above. Any other key, including 0 or 7,
     * returns null from get. Each value is the same array object as its field, so a write through
     * the map changes that field's contents too.
     */
    public static final HashMap<Integer, String[] > FP_ICON_QUICK_START_APP_OPTIONS = new HashMap<>();
    static {
        // This block must come after the array declarations. Java rejects reading a static field
        // by its simple name in an initializer placed above that field's declaration.
        FP_ICON_QUICK_START_APP_OPTIONS.put(1, FP_ICON_WECAHT_SCAN_OPTIONS);
        FP_ICON_QUICK_START_APP_OPTIONS.put(2, FP_ICON_WECAHT_PAY_CODE_OPTIONS);
        FP_ICON_QUICK_START_APP_OPTIONS.put(3, FP_ICON_WECAHT_RIDE_CODE_OPTIONS);
        FP_ICON_QUICK_START_APP_OPTIONS.put(4, FP_ICON_ALIPAY_SCAN_OPTIONS);
        FP_ICON_QUICK_START_APP_OPTIONS.put(5, FP_ICON_ALIPAY_PAY_CODE_OPTIONS);
        FP_ICON_QUICK_START_APP_OPTIONS.put(6, FP_ICON_ALIPAY_RIDE_CODE_OPTIONS);
    }

    public static final String FINGERPRINT_ENROLL_ACTION = "android.intent.vivo.fingerprint.enroll";

    // 指纹图标动画
    public static final int CIRCLE_FINGER_ICON_ANIM = 18;
    public static final int SQUARE_FINGER_ICON_ANIM = 19;
    /**
     * A count of 5; the shown code does not check it against anything.
     */
    public static final int FINGERPRINT_MAX_COUNT = 5;

    /**
     * Three size tiers: MAX is 208 by 148, MID 149 by 148, MIN 101 by 102. MAX and MID have the
     * same height, so only the width tells them apart.
     */
    public static final int FP_UNLOCK_AREA_MAX_WIDTH = 208;
    public static final int FP_UNLOCK_AREA_MAX_HEIGHT = 148;
    public static final int FP_UNLOCK_AREA_MID_WIDTH = 149;
    public static final int FP_UNLOCK_AREA_MID_HEIGHT = 148;
    public static final int FP_UNLOCK_AREA_MIN_WIDTH = 101;
    public static final int FP_UNLOCK_AREA_MIN_HEIGHT = 102;
    /**
     * The levels 0, 10 and 20 rise from MIN to MAX in steps of 10, in the same order as the tier
     * widths above.
     */
    public static final int FP_UNLOCK_AREA_MAX = 20;
    public static final int FP_UNLOCK_AREA_MID = 10;
    public static final int FP_UNLOCK_AREA_MIN = 0;
    public static final String PROP_UNLOCK_VERIFY = "sys.fp.unlock.verify";

    public static final String PRIVACY_PASSWORD_CLASS = "com.vivo.settings.secret.ChooseSecretLockGeneric";
    /**
     * Same string as SETTINGS_PACKAGE near the top; the two constants can be used interchangeably.
     */
    public static final String PCK_NAME_PRIVACY = "com.android.settings";

    // 默认来源
    public static final int FROM_DEFAULT = -1;
    // 儿童模式
    public static final int FROM_CHILDREN_MODE = 0;
    // 智能引导处
    public static final int FROM_SETUP_WIZARD = 1;
    // alipay
    public static final int FROM_ALIPAY = 2;
    // suggestion
    public static final int FROM_SUGGESTION = 3;

    /**
     * CALLER_* runs from 1 to 15 without gaps, while FROM_* above runs from -1 to 3. Values 1, 2
     * and 3 appear in both sets, so a bare int cannot show which set it belongs to and must be
     * read under its own extra key.
     */
    public static final int CALLER_FP_UNLOCK = 1;
    // 隐私空间
    public static final int CALLER_PRIVACY = 2;
    public static final int CALLER_ADD_BUTTON = 3;
    public static final int CALLER_SETUP_WIZARD = 4;
    public static final int CALLER_FROM_CHILDREN_APP = 5;
    public static final int CALLER_FROM_CHILDREN_MANAGER = 6;
    // 隐私空间进入单指验证
    public static final int CALLER_FROM_PRIVACY_SINGLE_FINGER = 7;
    // 隐私空间进入双指验证
    public static final int CALLER_FROM_PRIVACY_DOUBLE_FINGER = 8;
    // 免密支付的单双指验证
    public static final int CALLER_FROM_PAY_SINGLE_FINGER = 9;
    public static final int CALLER_FROM_PAY_DOUBLE_FINGER = 10;

    /**
     * 11 and 12 continue the caller sequence after CALLER_FROM_PAY_DOUBLE_FINGER (10).
     */
    public static final int CALLER_FROM_ADD_SINGLE_FINGER = 11;
    public static final int CALLER_FROM_ADD_DOUBLE_FINGER = 12;

    /**
     * 13 to 15 close the caller sequence. Any new caller should take 16 to keep values unique
     * within this set.
     */
    public static final int CALLER_SINGLE_FP_XSPACE_SETTING = 13;
    public static final int CALLER_DOUBLE_FP_XSPACE_SETTING = 14;
    public static final int CALLER_COMMON_FP_XSPACE_SETTING = 15;

    // 图标来源
    public static final int ICON_FROM_KEYGUARD_FP_SETTING = 0;
    /**
     * 0 and 1 match FP_ICON and QUICK_START_APP_ICON further up. They only mean something when
     * compared inside the same group.
     */
    public static final int ICON_FROM_QUICK_START_SETTING = 1;

    /**
     * Each icon size has a font size paired with it, and the font value is the smaller in every
     * pair. Most font sizes are about 0.76 of the icon size (63/82, 58/76, 79/104); STANDARD is
     * the outlier at 52/58 ≈ 0.90. By value the order is MAX 82, MIDDLE 76, MIM 68, STANDARD 58.
     */
    public static final class KeyguardIconSize {

        public static final int MAX_ICON_SIZE = 82;
        public static final int MAX_ICON_FONT_SIZE = 63;

        public static final int MIDDLE_ICON_SIZE = 76;
        public static final int MIDDLE_ICON_FONT_SIZE = 58;

        public static final int STANDARD_ICON_SIZE = 58;
        public static final int STANDARD_ICON_FONT_SIZE = 52;

        public static final int MIM_ICON_SIZE = 68;
        public static final int MIM_ICON_FONT_SIZE = 52;

        /**
         * The quick-start standard pair, 72 and 55, keeps the usual ratio of about 0.76.
         */
        public static final int QUICK_START_STANDARD_ICON_SIZE = 72;
        public static final int QUICK_START_STANDARD_ICON_FONT_SIZE = 55;
        /**
         * 32 and the 22 two lines down have no paired font size.
         */
        public static final int QUICKSTART_SETTING_APP_SIZE = 32;

        public static final int FP_SETTING_QUICKSTART_APP_SIZE = 22;

        /**
         * 104 is the largest icon size in this class; its font size 79 is 0.76 of it.
         */
        public static final int QUICKSTART_SETTING_FP_ICON_SIZE = 104;
        public static final int QUICK_START_SETTTING_ICON_FONT_SIZE = 79;

        // 折叠屏 大小
        public static final int FOLDER_DEVICE_FOLD_ICON_SIZE = 55;
        /**
         * The unfolded size of 49 is smaller than the folded size of 55, and both use the shared
         * FOLDER_DEVICE_FONT_SIZE of 48.
         */
        public static final int FOLDER_DEVICE_UNFOLD_ICON_SIZE = 49;
        public static final int FOLDER_DEVICE_FONT_SIZE = 48;


    }

    // 锁屏工具图标
    public static final String CARD_BAG_NAME = "cardpack";
    public static final String FLASHLIGHT_NAME = "flashlight";
    public static final String BILLEDIT_NAME = "billedit";
    /**
     * Keyed by the three tool-name constants just above, so code should look up with those
     * constants, not with new literals. A get with any other name returns null.
     */
    public static final HashMap<String, String> KEYGUARD_KIT_TOOL_ICON_SET = new HashMap<>();
    static {
        KEYGUARD_KIT_TOOL_ICON_SET.put(CARD_BAG_NAME, "ic_keyguard_kittool_card_bag");
        // The flashlight entry points to its "_close" drawable, the only value here that names a
        // state.
        KEYGUARD_KIT_TOOL_ICON_SET.put(FLASHLIGHT_NAME, "ic_keyguard_kittool_flashlight_close");
        KEYGUARD_KIT_TOOL_ICON_SET.put(BILLEDIT_NAME, "ic_keyguard_kittool_notebook");
    }

    public static final String PKG_NAME_WECHAT = "com.tencent.mm";
    public static final String PKG_NAME_ALIPAY = "com.eg.android.AlipayGphone";
    public static final String PKG_NAME_HEALTHY = "com.vivo.healthcode";
    /**
     * A fully qualified class name under the PKG_NAME_HEALTHY package; together the two strings
     * are enough to build a platform ComponentName.
     */
    public static final String ACTIVITY_NAME_HEALTHY = "com.vivo.healthcode.activity.RequestPermissionLikeDialog";

    /**
     * Two rows of two package names each. Code that reads this array by index depends on that
     * shape: [0][1] is "com.android.mms" and [1][1] is "com.android.mms.service".
     */
    public static final String[][] PKG_CHANGED_ARRAY = {{"com.android.dialer", "com.android.mms"},
            {"com.android.phone", "com.android.mms.service"}};
}
