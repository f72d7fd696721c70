/*
 * Holds the identifiers used when reporting fingerprint settings events: one shared application id
 * and a set of event ids derived from it. Each event id is that application id, a vertical bar and
 * a five-digit code, joined when the class is compiled. The reporting class passes each id
 * together with the application id to the event proxy.
 */
package com.vivo.fingerprint.data.datareprot;

public class DataReportConstants {
    /**
     * Every report call passes this value as its first argument alongside an event id. It is also
     * the prefix of every event id below, so changing it changes both at once.
     */
    public static final String ULTRA_FINGER_EVENT_ID = "A660";
    /**
     * All parts are compile-time constants, so the joined result is a constant too, here the
     * string "A660|10001". Each event id below follows the same pattern with its own code.
     */
    public static final String FINGER_UNLOCK_SWITCH_CLICK = ULTRA_FINGER_EVENT_ID + "|" + "10001"; //"启用屏幕指纹解锁"
    public static final String FINGER_UNLOCK_SWITCH_STATUS = ULTRA_FINGER_EVENT_ID + "|" + "10002"; //"启用屏幕指纹解锁状态"
    public static final String FINGER_PRIVACY_OPTIONS_CLICK = ULTRA_FINGER_EVENT_ID + "|" + "10003"; //"指纹解锁支持密码权限选项点击"
    public static final String FINGER_PRIVACY_OPTIONS_STATUS = ULTRA_FINGER_EVENT_ID + "|" + "10004"; //"指纹解锁支持密码权限选项状态"
    public static final String FINGER_PAY_OPTIONS_CLICK = ULTRA_FINGER_EVENT_ID + "|" + "10005"; //"外屏指纹支付开关点击"
    public static final String FINGER_PAY_OPTIONS_STATUS = ULTRA_FINGER_EVENT_ID + "|" + "10006"; //"外屏指纹支付开关状态"
    public static final String FINGER_UNLOCK_AREA_OPTIONS_CLICK = ULTRA_FINGER_EVENT_ID + "|" + "10007"; //"屏幕指纹解锁区域选项点击"
    public static final String FINGER_UNLOCK_AREA_OPTIONS_STATUS = ULTRA_FINGER_EVENT_ID + "|" + "10008"; //"屏幕指纹解锁区域选项状态"
    public static final String FINGER_ICON_STYLE_CHANGE = ULTRA_FINGER_EVENT_ID + "|" + "10009"; //"指纹图标样式点击"
    public static final String FINGER_ICON_STYLE_STATUS = ULTRA_FINGER_EVENT_ID + "|" + "10010"; //"指纹图标样式状态"
    public static final String FINGER_ANIM_STYLE_CHANGE = ULTRA_FINGER_EVENT_ID + "|" + "10011"; //"屏幕指纹解锁动画样式点击"
    public static final String FINGER_ANIM_STYLE_STATUS = ULTRA_FINGER_EVENT_ID + "|" + "10012"; //"屏幕指纹解锁动画样式状态"
    public static final String FINGER_QUICK_START_SWITCH_CLICK = ULTRA_FINGER_EVENT_ID + "|" + "10013"; //"指纹导航设置开关点击"
    public static final String FINGER_QUICK_START_SWITCH_STATUS = ULTRA_FINGER_EVENT_ID + "|" + "10014"; //"指纹导航设置开关状态"
    public static final String FINGER_QUICK_START_APP_APPLY_CLICK = ULTRA_FINGER_EVENT_ID + "|" + "10015"; //"指纹导航功能设置点击"
    public static final String FINGER_OFFSCREEN_UNLOCK_SWITCH_CLICK = ULTRA_FINGER_EVENT_ID + "|" + "10016"; //"外屏指纹解锁开关点击"
    public static final String FINGER_OFFSCREEN_UNLOCK_SWITCH_STATUS = ULTRA_FINGER_EVENT_ID + "|" + "10017"; //"外屏指纹解锁开关状态"
    public static final String FINGER_ADD_FINGER_CLICK = ULTRA_FINGER_EVENT_ID + "|" + "10018"; //"添加指纹点击"
    public static final String FINGER_HAD_ADD_NUMBERS = ULTRA_FINGER_EVENT_ID + "|" + "10019"; //"已添加指纹个数"
    public static final String FINGER_UD_USAGE_CLICK = ULTRA_FINGER_EVENT_ID + "|" + "10020"; //"屏幕指纹使用情况"
    public static final String KEYGUARD_FP_ICON_STATUS = ULTRA_FINGER_EVENT_ID + "|" + "10022"; //"锁屏指纹解锁图标"
    public static final String SMALL_AREA_ENROLL_DATA = ULTRA_FINGER_EVENT_ID + "|" + "10023"; //"小面积注册数据"
    /**
     * String.valueOf makes this the text "168", not an int, so callers must handle it as a string.
     * Because it is a method call and not a constant expression, the value is set when the class
     * is initialized rather than inlined into callers.
     */
    public static final String PERIODIC_REPORTING_INTERVAL = String.valueOf(24 * 7);
}
