package com.vivo.fingerprint.util;

import com.vivo.fingerprint.support.common.LogUtils;
import android.content.Context;
import android.util.Log;

import com.vivo.fingerprint.data.system.SystemSettingUtil;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import java.util.HashMap;

/**
 * Collects fingerprint statistics and hands them to EventTransferProxy; on GDPR models every event
 * is dropped in insertEvent.
 */
public class FingerprintEvaluateTool {
    private static final String TAG = "FingerprintEvaluateTool";
    public static final String EVENT_ID = "1073";
    public static final String COUNT_LABEL_ID = "10739";

    public static final String DELETE = "delete";
    public static final String INSERT = "add";
    public static final String DELETE_ALL = "delete_all";
    public static final String SYNC = "synchronous";
    public static final String EFFECT_SETTING_TRIGGER = "effect_setting_trigger";

    public static final String REASON = "reason";
    public static final String NUMBER = "number";

    public static final String FINGER_OVERLAY = "finger_overlay"; //使用了悬浮球或其他手机覆盖在指纹识别区上面
    public static final String TOO_FAST = "too_fast"; //按压过快次数
    public static final String LOW_COVER = "low_cover"; //指纹覆盖范围不足
    public static final String IMAGER_DIRTY = "imager_dirty"; //指纹图像脏污次数
    public static final String ALREADY_ENROLLED = "already_enrolled"; //已录入指纹再次录入的指纹数量
    public static final String ENROLL_NUM = "enroll_num"; //录入成功指纹数量
    public static final String FP_IMAGE_DRY = "fp_image_dry"; //干手 录入样本为干手 上报 数量代表手指数量
    public static final String FP_IMAGE_WAT = "fp_image_wet"; //湿手 录入样本为湿手 上报 数量代表手指数量
    public static final String FP_IMAGE_SUNLIGHT = "fp_image_sunlight";  //日光 录入样本为日光状态（指纹亮度过高） 上报 数量代表手指数量
    public static final String FP_DIRTY_SCREEN = "fp_dirty_screen";  //脏屏 录入样本是脏屏幕 上报 数量代表手指数量
    public static final String FP_ANOMALY_DETECTED = "fp_anomaly_detected";  //指纹像素比较异常 上报 数量代表手指数量

    public static final String FIRST_CHOOSE_EFFECT_STYLE = "first_choose_effect_style"; //初次选择的特效样式
    public static final String CHANGE_NEXT_EFFECT_COUNT = "change_next_effect_count";  //切换下一个特效的次数

    public static final String FP_MODULE_TYPE = "fp_module_type"; //指纹模组类型

    private static FingerprintEvaluateTool sInstance;

    /** @hide */
    public static final String EFFECT_EVENT_ID = "1023";
    public static final String EFFECT_SUB_EVENT_ID = "1023282";
    public static final String APPLY_EFFECT_STYLE = "fingerprint_styleid"; //应用的指纹特效样式

    private Context mContext;

    public FingerprintEvaluateTool(Context cx) {
        mContext = cx;
    }

    /**
     * The context from the first call is kept for every later caller.
     */
    public static FingerprintEvaluateTool getInstance(Context cx) {
        if (sInstance == null) {
            sInstance = new FingerprintEvaluateTool(cx);
        }
        return sInstance;
    }

    public void insertEvent(final String event, final String label, final HashMap<String, String> params) {
        // Checked here too, so callers without their own GDPR check still send nothing on those
        // models.
        if (FeatureConfig.IS_GDPR) {
            return;
        }
        LogUtils.i(TAG, "event:" + event + " label:" + label);
        try {
            // Each event is sent on a new thread so the caller never waits; the catch covers only
            // starting the thread, not errors inside it.
            new Thread(() -> {
                // Only events whose id is EVENT_ID are forwarded; any other id is dropped without
                // a log.
                if (EVENT_ID.equals(event)) {
                    EventTransferProxy.singleEvent(EVENT_ID, label,
                            System.currentTimeMillis(), 0, params);
                }
            }).start();
        } catch (Exception e) {
            Log.e(TAG, "write data failed.");
        }
    }

    /**
     * @hide
     * 指纹数量变化事件
     * @param reason 变化原因
     * @param number 当前指纹数
     */
    public void setFingerprintNumEvent(String reason, int number) {
        if (FeatureConfig.IS_GDPR) {
            return;
        }
        LogUtils.d(TAG, "setFingerprintNumEvent: type=" + reason + " number=" + number);
        // NUMBER carries the fingerprint count after the change, e.g. "3" after adding a third
        // finger.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(NUMBER, String.valueOf(number));
        // reason must be non-null. A value other than the four known ones sends only the count,
        // without REASON.
        if (reason.equals(SYNC))
            map.put(REASON, SYNC);
        else if (reason.equals(DELETE))
            map.put(REASON, DELETE);
        else if (reason.equals(DELETE_ALL))
            map.put(REASON, DELETE_ALL);
        else if (reason.equals(INSERT))
            map.put(REASON, INSERT);
        insertEvent(EVENT_ID, COUNT_LABEL_ID, map);
    }

    /**
     * @hide
     * 打点收集指纹录入情况
     * @param fpCount 录制指纹数量
     * @param map 参数
     */
    public void setEnrollEvent(int fpCount, HashMap<String, String> map) {
        if (FeatureConfig.IS_GDPR) {
            return;
        }
        if (map == null) {
            return;
        }
        String fpType = SystemSettingUtil.getFpModuleType(mContext);
        LogUtils.d(TAG, "setEnrollEvent "
                + " fpCount: " + fpCount
                + ",enrollCnt: " + map.get(ENROLL_NUM)
                + ",overlay: " + map.get(FINGER_OVERLAY)
                + ",tooFast: " + map.get(TOO_FAST)
                + ",lowCover: " + map.get(LOW_COVER)
                + ",imgDirty: " + map.get(IMAGER_DIRTY)
                + ",enrolled: " + map.get(ALREADY_ENROLLED));
        // Writes into the caller's map, overwriting any REASON, NUMBER or FP_MODULE_TYPE already
        // there.
        map.put(REASON, INSERT);
        map.put(NUMBER, String.valueOf(fpCount));
        map.put(FP_MODULE_TYPE, fpType);
        insertEvent(EVENT_ID, COUNT_LABEL_ID, map);
    }

    /**
     * @hide
     * 记录初次选择的特效样式及切换下一个特效的次数
     * @param styleId 指纹效果类型
     * @param count 切换下一个特效的次数
     */
    public void setEffectEvent(int styleId, int count) {
        // No GDPR check here; insertEvent applies it.
        LogUtils.d(TAG, "setEffectEvent style: " + styleId + ", changeNext: " + count);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(CHANGE_NEXT_EFFECT_COUNT, String.valueOf(count));
        map.put(FIRST_CHOOSE_EFFECT_STYLE, String.valueOf(styleId));
        insertEvent(EVENT_ID, COUNT_LABEL_ID, map);
    }

    /**
     * @hide
     * 记录下应用的指纹特效
     */
    public void applyEffectEvent(int style) {
        LogUtils.d(TAG, "applyEffectEvent style: " + style);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(APPLY_EFFECT_STYLE, String.valueOf(style));
        insertEvent(EFFECT_EVENT_ID, EFFECT_SUB_EVENT_ID, map);
    }

    /**
     * 记录指纹特效设置被触发
     */
    public void effectSettingTriggered() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(REASON, EFFECT_SETTING_TRIGGER);
        insertEvent(EVENT_ID, COUNT_LABEL_ID, map);
    }
}
