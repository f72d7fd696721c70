/*
 * Keeps the fingerprint settings for a device-to-device transfer in one process-wide singleton
 * that the data chunk shares. On the sending device, prepareTransferData reads the fingerprint
 * type and settings into a JSON object. On the receiving device, restoreOldData parses that JSON
 * and records the received values and this device's current values through DataManager.backup. It
 * then applies the received settings when the sender reported a fingerprint feature.
 * setRestoreData and setStateCode carry the received text and the transfer state between chunk
 * callbacks, markOperation records when and how a restore ended, and dumpBackupData logs whatever
 * records exist.
 */
package com.vivo.fingerprint.easytransfer;

import android.content.Context;

import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupRestoreUtil {
	public static final String TAG = "BackupRestoreUtil";
	/**
	 * Guards lazy creation in getInstance, so concurrent first calls still build a single
	 * instance.
	 */
	private static final Object sLock = new Object();
	private static BackupRestoreUtil sInstance;

	/**
	 * Transfer state codes that codeState2String turns into "success", "failed" and "cancel".
	 */
	public static final int STATE_SUCCESS = 0;
	public static final int STATE_FAILED = -1;
	public static final int STATE_CANCEL = -2;

	// get from old device
	public static final String OLD_FINGERPRINT_TYPE = "old_fp_type";
	public static final String OLD_PRODUCT_MODEL_NAME = "old_product_name";
	public static final String OLD_HAS_FINGERPRINT_FEATURE = "old_has_fp_feature";
	public static final String OLD_SUPPORT_FACE = "old_support_face";
	public static final String OLD_SUPPORT_FACE_ASSISTANT = "old_support_face_at";
	public static final String OLD_HAS_ENROLLED_FPS = "old_has_enrolled_fps";
	public static final String OLD_UNLOCK_STATUS = "old_unlock_status";
	public static final String OLD_NAVIGATION_KEY_ENABLED = "old_navigation_keys_enabled";
	public static final String OLD_FP_TAKE_PHOTO = "old_fp_take_photo";
	public static final String OLD_UNLOCK_ANIM_SHOW_STATUS = "old_udfp_show_status";
	public static final String OLD_UDFP_MOVE_WAKE_FIELD = "old_udfp_move_wake";

	// backup current device for safety
	public static final String PREVIOUS_NAVIGATION_KEY_ENABLED = "previous_navigation_keys_enabled";
	public static final String PREVIOUS_FP_TAKE_PHOTO = "previous_fp_take_photo";
	public static final String PREVIOUS_UNLOCK_ANIM_SHOW_STATUS = "previous_udfp_show_status";
	public static final String PREVIOUS_UDFP_MOVE_WAKE_FIELD = "previous_udfp_move_wake";
	public static final String PREVIOUS_LAST_UDFP_MOVE_WAKE= "previous_last_udfp_move_wake";

	// for record
	public static final String RESTORE_TIME_STAMP = "restore_timestamp";
	public static final String SHARE_STAE = "share_state";
	/**
	 * Keys that dumpBackupData looks up, printed in this order when a value has been recorded.
	 */
	private static final String[] DUMP_LIST = {

			OLD_FINGERPRINT_TYPE, OLD_PRODUCT_MODEL_NAME, OLD_HAS_FINGERPRINT_FEATURE,
			OLD_SUPPORT_FACE, OLD_HAS_ENROLLED_FPS, OLD_UNLOCK_STATUS,
			OLD_NAVIGATION_KEY_ENABLED, OLD_FP_TAKE_PHOTO, OLD_UNLOCK_ANIM_SHOW_STATUS,
			OLD_UDFP_MOVE_WAKE_FIELD,

			PREVIOUS_NAVIGATION_KEY_ENABLED, PREVIOUS_FP_TAKE_PHOTO,
			PREVIOUS_UNLOCK_ANIM_SHOW_STATUS, PREVIOUS_UDFP_MOVE_WAKE_FIELD,
			PREVIOUS_LAST_UDFP_MOVE_WAKE,

			RESTORE_TIME_STAMP,
			SHARE_STAE

	};

	/**
	 * getFpType returns one of these four values; prepareTransferData checks for "back" and "ud"
	 * to decide which optional keys to send.
	 */
	private static final String FP_FRONT = "front";
	private static final String FP_BACK = "back";
	private static final String FP_UD = "ud";
    private static final String FP_FRONT_PRESS = "front_press";

	private Context mContext;
	private boolean mHasFingerprintFeature;
	/**
	 * Full received text, replaced on every onWrite with everything accumulated so far; it stays
	 * null until the first write.
	 */
	private String mRestoreData;
	/**
	 * Starts as STATE_SUCCESS, so if onRestore runs before any onWriteFinish, the received data is
	 * treated as a successful transfer.
	 */
	private int mStateCode = STATE_SUCCESS;
    private FingerprintManagerWrapper mFpManager;
    private DataManager mDataManager;

    public BackupRestoreUtil(Context context) {
        // The application context is kept so that the long-lived singleton does not hold on to the
        // caller's context.
        mContext = context.getApplicationContext();
        // Read once at construction and sent as the sender's feature flag by prepareTransferData.
        mHasFingerprintFeature = FingerprintInfo.hasFingerprintFeature(mContext);
        mFpManager = FingerprintManagerWrapper.getInstance(mContext);
        mDataManager = DataManager.getInstance(mContext);
    }

	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static BackupRestoreUtil getInstance(Context context) {
		synchronized (sLock) {
			if (sInstance == null) {
				sInstance = new BackupRestoreUtil(context);
			}

			return sInstance;
		}
	}

    public void setRestoreData(String data) {
        mRestoreData = data;
    }

    public String getRestoreData() {
        return mRestoreData;
    }

    public void setStateCode(int code) {
        mStateCode = code;
    }

    public int getStateCode() {
        return mStateCode;
    }

	public String prepareTransferData() {
		JSONObject jsonObject = new JSONObject();
		// When mDataManager is null no keys are added and the method returns the text of an empty
		// JSON object.
		if (mDataManager != null) {
			String fpType = getFpType();
			String productName = DataManager.getProductName();
			boolean supportFace = mDataManager.isSupportFace();
			boolean supportFaceUnlockAssistant = mDataManager.isFaceUnlockAssistant();
			boolean hasEnrolledFps = mFpManager.hasEnrolledFingerprints();
			boolean fpUnlockStatus = mDataManager.getFingerprintUnlockStatus(mContext);
			boolean navigationKeyEnabled = mDataManager.getSystemNavigationKeysStatus(mContext);
			boolean fpTakePhotoOpened = mDataManager.isFpTakePhotoOpened(mContext);
			boolean unlockAnimShowStatus = mDataManager.getFingerprintAnimationShowStatus(mContext);
			// The move-wake value is sent as true if either the move-wake setting or the
			// off-screen icon setting is on; restoreOldData writes the received value back to
			// both.
			boolean udFpMoveWakeStatus = mDataManager.getUDFpMoveWakeStatus(mContext) ||
					mDataManager.getOffscreenShowUDFpIconStatusForEasyTransfer(mContext);

			try {
				jsonObject.put(OLD_FINGERPRINT_TYPE, fpType);
				jsonObject.put(OLD_PRODUCT_MODEL_NAME, productName);
				jsonObject.put(OLD_HAS_FINGERPRINT_FEATURE, mHasFingerprintFeature);
				jsonObject.put(OLD_SUPPORT_FACE, supportFace);
				jsonObject.put(OLD_SUPPORT_FACE_ASSISTANT, supportFaceUnlockAssistant);
				jsonObject.put(OLD_HAS_ENROLLED_FPS, hasEnrolledFps);
				jsonObject.put(OLD_UNLOCK_STATUS, fpUnlockStatus);

				// Only back-sensor devices send the navigation-key and take-photo keys, and only
				// under-display devices send the animation and move-wake keys. Front and
				// front_press devices send neither pair, and the receiver detects which keys are
				// present with has checks.
				if (FP_BACK.equals(fpType)) {
					jsonObject.put(OLD_NAVIGATION_KEY_ENABLED, navigationKeyEnabled);
					jsonObject.put(OLD_FP_TAKE_PHOTO, fpTakePhotoOpened);
				}

				if (FP_UD.equals(fpType)) {
					jsonObject.put(OLD_UNLOCK_ANIM_SHOW_STATUS, unlockAnimShowStatus);
					jsonObject.put(OLD_UDFP_MOVE_WAKE_FIELD, udFpMoveWakeStatus);
				}
			} catch (JSONException e) {
				LogUtils.e(TAG, "prepareTransferData error: " + e.getMessage());
			}
		}
		LogUtils.d(TAG, "prepareTransferData: " + jsonObject.toString());

		return jsonObject.toString();
	}

	public boolean restoreOldData(String jsonString) {
		// Both null input and malformed JSON come back as null here and make the method return
		// false.
		JSONObject jsonObject = string2JsonObject(jsonString);

		if (jsonObject == null) {
			LogUtils.e(TAG, "restoreOldData json is null!");
			return false;
		}

		boolean parseSuccess = false;
		// Presence is checked first so that optional keys the sender left out are not parse
		// errors.
		boolean hasNavigationKeys = jsonObject.has(OLD_NAVIGATION_KEY_ENABLED);
		boolean hasFpTakePhoto = jsonObject.has(OLD_FP_TAKE_PHOTO);
		boolean hasUdfpMoveWake = jsonObject.has(OLD_UDFP_MOVE_WAKE_FIELD);
		boolean hasUnlockAnimShow = jsonObject.has(OLD_UNLOCK_ANIM_SHOW_STATUS);

		boolean hasFingerprintFeature = false;
		boolean supportFace = false;
		boolean supportFaceAssistant = false;
		boolean hasEnrolledFps = false;
		boolean unlockStatus = false;
		String fpType = "", productName = "";
		boolean navigationKeyEnabled = false;
		boolean fpTakePhotoOpened = false;
		boolean unlockAnimShowStatus = false;
		boolean udFpMoveWakeStatus = false;

		try {
			// These seven keys are required; if any is missing or has the wrong type, a
			// JSONException is thrown and parseSuccess stays false, so nothing is recorded or
			// applied.
			fpType = jsonObject.getString(OLD_FINGERPRINT_TYPE);
			productName = jsonObject.getString(OLD_PRODUCT_MODEL_NAME);
			hasFingerprintFeature = jsonObject.getBoolean(OLD_HAS_FINGERPRINT_FEATURE);
			supportFace = jsonObject.getBoolean(OLD_SUPPORT_FACE);
			supportFaceAssistant = jsonObject.getBoolean(OLD_SUPPORT_FACE_ASSISTANT);
			hasEnrolledFps = jsonObject.getBoolean(OLD_HAS_ENROLLED_FPS);
			unlockStatus = jsonObject.getBoolean(OLD_UNLOCK_STATUS);

			if (hasNavigationKeys) {
				navigationKeyEnabled = jsonObject.getBoolean(OLD_NAVIGATION_KEY_ENABLED);
			}

			if (hasFpTakePhoto) {
				fpTakePhotoOpened = jsonObject.getBoolean(OLD_FP_TAKE_PHOTO);
			}

			if (hasUnlockAnimShow) {
				unlockAnimShowStatus = jsonObject.getBoolean(OLD_UNLOCK_ANIM_SHOW_STATUS);
			}

			if (hasUdfpMoveWake) {
				udFpMoveWakeStatus = jsonObject.getBoolean(OLD_UDFP_MOVE_WAKE_FIELD);
			}

			parseSuccess = true;
		} catch (JSONException e) {
			LogUtils.e(TAG, "restoreOldData error: " + e.toString());
		}

		// A JSON object whose required keys fail to parse leads to nothing being recorded, the
		// snapshot being skipped and no settings being applied.
		if (mDataManager != null && parseSuccess) {
            mDataManager.backup(OLD_FINGERPRINT_TYPE, fpType);
            mDataManager.backup(OLD_PRODUCT_MODEL_NAME, productName);
            mDataManager.backup(OLD_SUPPORT_FACE, supportFace);
            mDataManager.backup(OLD_SUPPORT_FACE_ASSISTANT, supportFaceAssistant);
            mDataManager.backup(OLD_HAS_ENROLLED_FPS, hasEnrolledFps);
            mDataManager.backup(OLD_UNLOCK_STATUS, unlockStatus);
            mDataManager.backup(OLD_HAS_FINGERPRINT_FEATURE, hasFingerprintFeature);

            // Keys the sender left out are recorded as "?" so a later dump tells absent apart from
            // false.
            mDataManager.backup(OLD_NAVIGATION_KEY_ENABLED, hasNavigationKeys ? Boolean.valueOf(navigationKeyEnabled) : "?");
            mDataManager.backup(OLD_FP_TAKE_PHOTO, hasFpTakePhoto ? Boolean.valueOf(fpTakePhotoOpened) : "?");
            mDataManager.backup(OLD_UNLOCK_ANIM_SHOW_STATUS, hasUnlockAnimShow ? Boolean.valueOf(unlockAnimShowStatus) : "?");
            mDataManager.backup(OLD_UDFP_MOVE_WAKE_FIELD, hasUdfpMoveWake ? Boolean.valueOf(udFpMoveWakeStatus) : "?");

            // The snapshot of this device's own settings is taken before any setter below runs, so
            // it holds the values from before the restore.
            backupPreviousData();

			// This flag comes from the sender's data, not this device; without it the received
			// values are only recorded, never applied.
			if (hasFingerprintFeature) {
				if (hasFpTakePhoto) {
					mDataManager.setFpTakePhotoStatus(mContext, fpTakePhotoOpened);
				}

				if (hasNavigationKeys) {
					mDataManager.setSystemNavigationKeysStatus(mContext, navigationKeyEnabled);
				}

				if (hasUnlockAnimShow) {
					mDataManager.setFingerprintAnimationShowStatus(mContext, unlockAnimShowStatus);
				}

				if (hasUdfpMoveWake) {
					// The received value goes to both the move-wake and the off-screen icon
					// settings, matching the OR used when sending.
					mDataManager.setUDFpMoveWakeStatus(mContext, udFpMoveWakeStatus, true);
					//for new feature
					mDataManager.setOffscreenShowUDFpIconStatus(mContext, udFpMoveWakeStatus);
				}
			} else {
				LogUtils.d(TAG, "not support fingerprint for old device, skip restore!");
			}
		}

		// The result reflects parsing only: it is true even when the sender had no fingerprint
		// feature and nothing was applied.
		return parseSuccess;
	}

	private void backupPreviousData() {
        if (mDataManager != null) {
            boolean navigationKeyEnabled = mDataManager.getSystemNavigationKeysStatus(mContext);
            boolean fpTakePhotoOpened = mDataManager.isFpTakePhotoOpened(mContext);
            boolean unlockAnimShowStatus = mDataManager.getFingerprintAnimationShowStatus(mContext);
            boolean udFpMoveWakeStatus = mDataManager.getUDFpMoveWakeStatus(mContext);
            boolean lastUdFpMoveWakeStatus = mDataManager.getLastUDFpMoveWakeStatus(mContext);
            mDataManager.backup(PREVIOUS_NAVIGATION_KEY_ENABLED, navigationKeyEnabled);
            mDataManager.backup(PREVIOUS_FP_TAKE_PHOTO, fpTakePhotoOpened);
            mDataManager.backup(PREVIOUS_UNLOCK_ANIM_SHOW_STATUS, unlockAnimShowStatus);
            mDataManager.backup(PREVIOUS_UDFP_MOVE_WAKE_FIELD, udFpMoveWakeStatus);
            mDataManager.backup(PREVIOUS_LAST_UDFP_MOVE_WAKE, lastUdFpMoveWakeStatus);
        }
    }

    /**
     * Records a timestamp and the text of the outcome code; for example, code -1 is stored as
     * "failed".
     */
    public void markOperation(int code) {
        if (mDataManager == null) {
            return;
        }
        
        mDataManager.backup(RESTORE_TIME_STAMP, dateToStamp());
        mDataManager.backup(SHARE_STAE, codeState2String(code));
    }

	/**
	 * Returns null when the array is null or when get throws a JSONException, such as for an index
	 * out of range.
	 */
	private JSONObject getObjectFromArray(JSONArray ja, int idx) {
		if (ja == null) {
			return null;
		}

		try {
			return (JSONObject)ja.get(idx);
		} catch (JSONException e) {
			LogUtils.e(TAG, "Exception:" + e.getMessage());
			return null;
		}
	}

	/**
	 * Gives null both for null input and for text that is not a valid JSON object, and logs the
	 * reason.
	 */
	private JSONObject string2JsonObject(String string) {
		if (string == null) {
			LogUtils.e(TAG, "string2JsonObject string is null!");
			return null;
		}

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(string);
		} catch (JSONException e) {
			LogUtils.e(TAG, "string2JsonObject error: " + e.toString());
		}

		return jsonObject;
	}

	/**
	 * Same contract as string2JsonObject, but for JSON arrays.
	 */
	private JSONArray string2JsonArray(String string) {
		if (string == null) {
			LogUtils.e(TAG, "string2JsonArray string is null!");
			return null;
		}

		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(string);
		} catch (JSONException e) {
			LogUtils.e(TAG, "string2JsonArray error: " + e.toString());
		}

		return jsonArray;
	}

	/**
	 * Formats the current local time as year-month-day-hour-minute-second joined by hyphens, with
	 * hours on a 24-hour clock.
	 */
	private static String dateToStamp() {
		SimpleDateFormat simpleDateFormat =
		        new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date date = new Date();
		return simpleDateFormat.format(date);
	}

	private String getFpType() {
		boolean isFrontSensor = FingerprintInfo.isFrontFingerprintSensor(mContext);
		boolean isSupportPressKey = DataManager.isSupportFingerPressKey();

		boolean isUnderDisplay = DataManager.getInstance(mContext.getApplicationContext())
                .isUnderDisplayFpProject();
		// The order of checks decides the type: under-display wins over sensor position, a
		// non-front sensor is "back", and a front sensor is "front_press" only when press keys are
		// supported.
		if (isUnderDisplay) {
			return FP_UD;
		}

		if (!isFrontSensor) {
			return FP_BACK;
		}

		if (isSupportPressKey) {
			return FP_FRONT_PRESS;
		}

		return FP_FRONT;
	}

	/**
	 * For example, -2 gives "cancel" and 7 gives "unkown: 7".
	 */
	public static String codeState2String(int code) {
		String state = "";
		switch (code) {
			case STATE_SUCCESS:
				state =  "success";
				break;
			case STATE_CANCEL:
				state = "cancel";
				break;
			case STATE_FAILED:
				state = "failed";
				break;
			default:
				String unknowState = String.valueOf(code);
				state = "unkown: " + unknowState;
				break;
		}

		return state;
	}

    /**
     * These mode numbers are the same ones onInit switches on.
     */
    public static String mode2String(int mode) {
        String modeString = "";
        switch(mode) {
            case 0:
                modeString = "GET_INFO";
                break;
            case 3:
                modeString = "DATA_RESTORE";
                break;
            case 2:
                modeString = "DATA_BACKUP";
                break;
            case 1:
                modeString = "SET_INFO";
                break;
            case 4:
                modeString = "GET_DATA";
                break;
            case 5:
                modeString = "SET_DATA";
                break;
            default:
                modeString = "unknow: " + mode;
                break;
        }

        return modeString;
    }

	public void dumpBackupData() {
		if (mDataManager == null) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("Dump Backup {\n");
		// "--" is a marker for no record: any key whose lookup returns it is left out of the dump.
		String def = "--";
		String backupValue;
		boolean everRestored = false;
		for (int i = 0; i < DUMP_LIST.length; i++) {
			backupValue = mDataManager.getBackup(DUMP_LIST[i], def);
			if (!def.equals(backupValue)) {
				sb.append(DUMP_LIST[i]);
				sb.append(":");
				sb.append(backupValue);
				sb.append("\n");

				everRestored = true;
			}
		}

		sb.append("}");

		// The dump is logged only when at least one key had a record; otherwise a single line says
		// no restore has happened.
		if (!everRestored) {
			LogUtils.d(TAG, "Never restored before!");
		} else {
			LogUtils.d(TAG, sb.toString());
		}
	}
}
