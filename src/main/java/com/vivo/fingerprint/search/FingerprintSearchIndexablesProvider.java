/*
 * Content provider that feeds the system settings search with this app's entries. Each query
 * method asks the single anonymous provider for a list and copies it row by row into a
 * MatrixCursor, giving XML resources, raw entries or keys to hide. Device and feature checks in
 * that provider decide which preference keys stay out of results. Apart from the static flags,
 * every list is rebuilt from current settings on each query.
 */
package com.vivo.fingerprint.search;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesContract;
import android.provider.SearchIndexablesProvider;
import android.util.ArraySet;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.data.system.SystemSettingUtil;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FingerprintSearchIndexablesProvider  extends SearchIndexablesProvider {
    public static final boolean DEBUG = true;
    private static final String TAG = "FingerprintSearchIndexablesProvider";
	/**
	 * Written into the first column of every row of both the XML and raw cursors.
	 */
	private static final int TYPE_GENERAL_SETTINGS = -3200;

    /**
     * These flags are read once, when the class is initialized, and are not reassigned here, so
     * queries do not see later changes.
     */
    private static boolean IS_OVERSEAS = SystemSettingUtil.isOverseas();
	private static boolean IS_SUPPORT_PAYMENTF = SystemSettingUtil.isSupportFpPayment();

	private static boolean IS_PRESSKEY = DataManager.isSupportFingerPressKey();

    private static final Collection<String> INVALID_KEYS = new ArraySet<>();

    static {
        INVALID_KEYS.add(null);
        INVALID_KEYS.add("");
	}

	/**
	 * 一级搜索入口，可以直接打开的界面.
	 */
	private static final Indexable.SearchIndexProvider SEARCH_INDEX_DATA_PROVIDER_HOMEACTIVITY = new BaseSearchIndexProvider() {
		// On devices without the fingerprint feature this returns an empty list. Otherwise it
		// returns one entry for the home preference XML, whose payload intent is titled
		// fingerprint_home_title when face unlock is supported and app_name when it is not.
		@Override
		public List<VivoSearchIndexableResource> getXmlResourcesToIndex(Context context, boolean enabled) {
			List<VivoSearchIndexableResource> result = new ArrayList<>();
			final VivoSearchIndexableResource sir = new VivoSearchIndexableResource(context);
			if (!FingerprintInfo.hasFingerprintFeature(context)) {
				return result;
			}
			boolean isFaceAbility = DataManager.getInstance(context).isSupportFaceUnlock();
            Intent intent = new Intent("android.intent.vivo.VivoTempSecurity");
            intent.putExtra("to_which_app", "fingerpint");
            if (isFaceAbility) {
                intent.putExtra("screen_title", context.getString(R.string.fingerprint_home_title));
            } else {
                intent.putExtra("screen_title", context.getString(R.string.app_name));
            }
            // queryXmlResources marshals this payload into the extra payload column. The raw entry
            // uses the same action and to_which_app extra, so both kinds of result open the same
            // screen.
            sir.resultPayload = new ResultPayload(intent);
			sir.xmlResId = R.xml.activity_home_preference;
			sir.className = "com.vivo.fingerprint.activity.home.HomeActivity";
			sir.intentAction = "android.intent.vivo.fingerprint";
			sir.intentTargetPackage = "com.vivo.fingerprint";
			result.add(sir);
			return result;
		}

        /**
         * 仅PD1728、PD1710机型检查护眼模式是否开启
         */
        private boolean checkNightPearEnabledIfNeed(Context context) {
            // Every other product gets false, so only on these models can this state hide
            // udfp_move_wake_key.
            boolean isPd1710 = DataManager.getProductName().contains("PD1710");
            if (DataManager.getProductName().contains("PD1728") || isPd1710) {
                return DataManager.isNightPearEnabled(context);
            }
            return false;
        }

		// Keys are only ever added, never removed, so a later rule can hide a key that an earlier
		// rule left visible but cannot bring one back. The list is not deduplicated, so
		// fingerprint_verify or udfp_move_wake_key may appear twice, and each copy gets its own
		// cursor row.
		@Override
		public List<String> getNonIndexableKeys(Context context) {
			List<String> keys = new ArrayList<String>();

            if (!FingerprintInfo.hasFingerprintFeature(context)) {
                return keys;
            }
			DataManager dataManager = DataManager.getInstance(context);
			boolean hasEnrolledFingerprints = FingerprintManagerWrapper.getInstance(context).hasEnrolledFingerprints();
			boolean isEnrolledKeyguard = dataManager.isSetKeyguard();
			boolean isBlockerForNightPearEnabled = checkNightPearEnabledIfNeed(context);
			boolean isUnlockAppOpen = dataManager.getFingerprintUnlockStatus(context);
			boolean isPd1710 = DataManager.getProductName().contains("PD1710");
			boolean isFaceAbility = dataManager.isSupportFaceUnlock();
			boolean isAssistantAbility = dataManager.isFaceUnlockAssistant();
			boolean isSupportSmartUnlockEntry = dataManager.isSupportSmartUnlockEntry();
			boolean isHasPrivacyTerms = FeatureConfig.hasPrivacyTerms();
			boolean supportShowUdfpIconInBlackUi = FeatureConfig.isOffscreenShowUdfpIcon(context);
			boolean IS_FINGERPRINT_DISABLED = FeatureConfig.isFingerprintDisabled(context);
			boolean powerButtonFingerprintSensor = FingerprintInfo.isPowerButtonFingerprintSensor(context);
			boolean isFrontFingerprintSensor = FingerprintInfo.isFrontFingerprintSensor(context);
			boolean ultraBigAreaFpSensor = FingerprintInfo.isUltraBigAreaFpSensor(context);
			boolean isUnderDisplayFingerprintSensor = FingerprintInfo.isUnderDisplayFingerprintSensor(context);

			boolean hasSecurityQuality = false;
			boolean isPasswordQuality = false;
			if (isEnrolledKeyguard) {
				int securityQuality = dataManager.getPrivacyPasswordType(context);
				hasSecurityQuality = true;
				if (securityQuality == 4 ||
					dataManager.getKeyguardQuality() == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
					isPasswordQuality = true;
				}
				keys.add("set_or_delete_keyguard");//修改/开启锁屏密码
			} else {
				keys.add("modify_keyguard_password");
				keys.add("set_or_delete_keyguard_close");//开启密码.
			}
			// Pattern visibility stays searchable only when a lock screen is set, privacy password
			// type is 4 or keyguard quality is PASSWORD_QUALITY_SOMETHING, and face unlock is
			// unsupported. For example, with no lock screen, hasSecurityQuality stays false and
			// the key is hidden.
			if (!hasSecurityQuality || !isPasswordQuality || isFaceAbility) {
				keys.add("keyguard_pattern_visibility");//图案可见性
			}

			//按键触摸唤醒
			if (!IS_PRESSKEY) {
				keys.add("finger_touch_unlock");
			}
			// Without an under-display or ultra-big-area sensor, every under-display setting is
			// hidden. The else-if condition is therefore true whenever it is reached, and its
			// rules depend mostly on whether fingerprint unlock is on.
			if (!isUnderDisplayFingerprintSensor && !ultraBigAreaFpSensor) {
				keys.add("udfp_move_wake_key");
				keys.add("offscreen_show_udfp_icon");
				keys.add("udfp_unlock_effect");
				keys.add("usage_specification");
				//添加指纹，指纹可点击
				keys.add("fingerprint_verify");
				//屏下调整界面
				keys.add("finger_icon_style");
			} else if (isUnderDisplayFingerprintSensor || ultraBigAreaFpSensor){
                //如果是pd1710以及护眼模式中，不显示护眼模式中的指纹相关设置
                if(!isUnlockAppOpen || isBlockerForNightPearEnabled)
                    keys.add("udfp_move_wake_key");

				// With fingerprint unlock off, the wake, icon, unlock-effect and icon-style keys
				// are all hidden. On PD1710 the unlock effect is hidden even with unlock on.
				if(!isUnlockAppOpen)
					keys.add("offscreen_show_udfp_icon");

                if(!isUnlockAppOpen || isPd1710)
					keys.add("udfp_unlock_effect");

            	LogUtils.i(TAG, "unlockOpen : " + isUnlockAppOpen + ", FeatureConfig.supportFingerIconChoose(context) : " + FeatureConfig.supportFingerIconChoose(context));
                //未开启指纹解锁或不支持指纹图标选择时，隐藏此项设置
                if (!isUnlockAppOpen || !FeatureConfig.supportFingerIconChoose(context))
					keys.add("finger_icon_style");

                // fingerprint_verify is hidden until a fingerprint is enrolled. The check repeats
                // below, so with none enrolled the key is added twice.
                if (!hasEnrolledFingerprints)
					keys.add("fingerprint_verify");
                // One of the two entries is always hidden here. Example: with unlock on, black-UI
                // icon supported and no night-pear block, only this rule hides udfp_move_wake_key,
                // and offscreen_show_udfp_icon stays searchable.
                if(supportShowUdfpIconInBlackUi)
					keys.add("udfp_move_wake_key");
				else
					keys.add("offscreen_show_udfp_icon");
                //添加指纹，指纹可点击
                if (!hasEnrolledFingerprints)
					keys.add("fingerprint_verify");
            }
            
            //侧边指纹滑动方式（侧边指纹可用）
            if(powerButtonFingerprintSensor) {
				// The side swipe option stays searchable only on power-button sensors with
				// fingerprint unlock on.
				if (!isUnlockAppOpen)
					keys.add("side_fp_unlock_way");
			} else
				keys.add("side_fp_unlock_way");
            
            // This runs after the keyguard rules above. Overseas builds hide all three password
            // keys whatever was decided earlier. Other builds hide set_keyguard, so it is
            // searchable only overseas without face unlock support.
            if (IS_OVERSEAS) {
				keys.add("set_or_delete_keyguard");//修改/开启锁屏密码
				keys.add("modify_keyguard_password");
				keys.add("set_or_delete_keyguard_close");//开启密码
			} else {
				keys.add("set_keyguard");
			}

			if(!IS_SUPPORT_PAYMENTF)
				keys.add("fingerprint_payment");

			// 拍照手势
			if (isFrontFingerprintSensor || isUnderDisplayFingerprintSensor || powerButtonFingerprintSensor) {
				// These gestures stay searchable only when none of the three sensor checks is true
				// and face unlock is unsupported.
				keys.add("fp_touch_take_photo");
				keys.add("fp_navigation_checkbox");
			}

			// Face unlock support hides every keyguard password key, regardless of the keyguard
			// and overseas rules above.
			if (isFaceAbility) {
                keys.add("set_keyguard");
                keys.add("set_or_delete_keyguard");
                keys.add("set_or_delete_keyguard_close");
                keys.add("modify_keyguard_password");
                keys.add("keyguard_pattern_visibility");
                keys.add("fingerprint_app_encryption_manage");
				keys.add("fp_touch_take_photo");
				keys.add("fp_navigation_checkbox");
            }

			if (!isAssistantAbility) {
                keys.add("face_unlock_assistant");
            }

			if (!isSupportSmartUnlockEntry)
				keys.add("smart_unlock");

			if (!isHasPrivacyTerms)
				keys.add("privacy_terms");

			if (IS_FINGERPRINT_DISABLED)
				keys.add("finger_touch_unlock");

			// Ultra-big-area sensors hide the ordinary app-encryption entry, and all other devices
			// hide the entries specific to that sensor.
			if (ultraBigAreaFpSensor) {
				keys.add("fingerprint_app_encryption");
			} else {
				keys.add("finger_unlocking_area");
				keys.add("finger_quick_start");
				keys.add("ultra_fingerprint_app_encryption");
			}

			// These keys are hidden on every device, whatever the checks above found.
			keys.add("fingerprint_function_category");
			keys.add("add_fingerprint_category");
			keys.add("device_bad_tip");
			keys.add("keyguard_disable");
			keys.add("fp_unlock_category");
			return keys;
		}

		// Adds one raw entry, for closing the lock screen password, and only when a lock screen is
		// set. With a lock screen set, getNonIndexableKeys hides that key only in overseas builds
		// or with face unlock support.
		@Override
		public List<SearchIndexableRaw> getRawDataToIndex(Context context, boolean enabled) {
			final List<SearchIndexableRaw> result = new ArrayList<SearchIndexableRaw>();
			if (!FingerprintInfo.hasFingerprintFeature(context)) {
				return result;
			}
			final Resources res = context.getResources();
			DataManager dataManager = DataManager.getInstance(context);
			boolean isEnrolledKeyguard = dataManager.isSetKeyguard();
			if (isEnrolledKeyguard) {
				SearchIndexableRaw data = new SearchIndexableRaw(context);
                Intent intent = new Intent("android.intent.vivo.VivoTempSecurity");
                intent.putExtra("to_which_app", "fingerpint");
                data.resultPayload = new ResultPayload(intent);
                data.className = "com.vivo.fingerprint.activity.home.HomeActivity";
                data.intentAction = "android.intent.vivo.fingerprint";
                data.intentTargetPackage = "com.vivo.fingerprint";
				data.key = "set_or_delete_keyguard_close";//开启密码
				data.title = res.getString(R.string.close_lock_screen_password);
				data.screenTitle = res.getString(R.string.app_name);
				result.add(data);
			}

			return result;
		}
	};

	@Override
	public Cursor queryXmlResources(String[] projection) {
		List<VivoSearchIndexableResource> resList = new ArrayList<>();
		// The projection is ignored, and every row carries all contract columns plus payload.
		resList.addAll(SEARCH_INDEX_DATA_PROVIDER_HOMEACTIVITY.getXmlResourcesToIndex(getContext(), true));
		// Values go by position, so their order must match INDEXABLES_XML_RES_COLUMNS, plus the
		// payload column after them.
		String[] columns = Arrays.copyOf(SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS,
				SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS.length + 1);
		columns[columns.length - 1] = "payload";
		MatrixCursor cursor = new MatrixCursor(columns);
		Object[] ref;
		for (VivoSearchIndexableResource val : resList) {
			ref = new Object[columns.length];
			ref[0] = TYPE_GENERAL_SETTINGS;
			ref[1] = val.xmlResId;
			ref[2] = val.className;
			ref[3] = val.iconResId;
			ref[4] = val.intentAction;
			ref[5] = val.intentTargetPackage;
			ref[6] = val.intentTargetClass;
            // marshall returns null for a null payload, and that null is stored in the payload
            // column.
            ref[7] = ResultPayloadUtils.marshall(val.resultPayload);
			cursor.addRow(ref);
		}
		return cursor;
	}

	@Override
	public Cursor queryRawData(String[] projection) {
		MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
		Object[] ref;
		if (DEBUG)
			LogUtils.i(TAG, "queryRawData");
		// A provider may return null here, so this check yields an empty cursor instead of failing
		// in the loop.
		List<SearchIndexableRaw> resultList = SEARCH_INDEX_DATA_PROVIDER_HOMEACTIVITY.getRawDataToIndex(getContext(), true);
		if (resultList == null) {
			return cursor;
		}
		for (SearchIndexableRaw val : resultList) {
			// Indices up to 15 are written, so the contract must define at least sixteen columns,
			// or the assignment throws ArrayIndexOutOfBoundsException.
			ref = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
			ref[0] = TYPE_GENERAL_SETTINGS;
			ref[1] = val.title;
			ref[2] = val.summaryOn;
			ref[3] = val.summaryOff;
			ref[4] = val.entries;
			ref[5] = val.keywords;
			ref[6] = val.screenTitle;
			ref[7] = val.className;
			ref[8] = val.iconResId;
			ref[9] = val.intentAction;
			ref[10] = val.intentTargetPackage;
			ref[11] = val.intentTargetClass;
			ref[12] = val.key;
			ref[13] = val.userId;
			ref[14] = 0;
            ref[15] = ResultPayloadUtils.marshall(val.resultPayload);
			cursor.addRow(ref);
		}
		return cursor;
	}

	@Override
	public Cursor queryNonIndexableKeys(String[] projection) {
		// Each key becomes a one-column row, duplicates included, in the order getNonIndexableKeys
		// added them.
		MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
		List<String> tmp = new ArrayList<>();
		tmp.addAll(SEARCH_INDEX_DATA_PROVIDER_HOMEACTIVITY.getNonIndexableKeys(getContext()));
		for (String val : tmp){
            cursor.addRow(new Object[]{val});
        }
        return cursor;
    }

	/**
	 * No setup is done here, and every query reads current settings through getContext when it
	 * runs.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

}
