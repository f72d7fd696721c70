/*
 * Lists the fingerprints of type XSPACE_FINGERPRINT_TYPE as tappable rows under a guide video, and
 * closes the host activity when the list is empty, the screen turns off, the keyguard state
 * changes, or home or recents is pressed. onViewCreated builds the rows from
 * FingerprintManagerWrapper.getXSpaceFingerprints and registers the receiver that onDestroy
 * unregisters. Tapping a row opens FingerprintEditActivity for a result. onActivityResult saves
 * renames through the wrapper, retitles the row, and may finish the host when DataManager reports
 * verify way 0. mActivity is set in onAttach and cleared in onDetach, so every path that calls
 * mActivity.finish assumes the fragment is still attached.
 */
package com.vivo.fingerprint.activity.xspace;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.hardware.fingerprint.Fingerprint;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.vivo.fingerprint.BasePreferenceFragment;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.fingerprintedit.FingerprintEditActivity;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.helper.ActivityHelper;
import com.vivo.fingerprint.support.plugin.xspace.VideoPreference;
import com.vivo.fingerprint.support.widget.FpItemPreference;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import java.lang.reflect.Method;
import java.util.List;

public class ManageExclusiveFpFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener{

    private static final String TAG = "ManageExclusiveFpFragment";

    private Context mContext;
    private PreferenceScreen mContainer;
    private PreferenceCategory mNormalFpCategory;
    private MyBroadcastReceiver mMyBroadcastReceiver;
    private VideoPreference mVideoPreference;
    private FingerprintManagerWrapper mFpManagerWrapper;
    private Preference mEditPreference;
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate");
        // onAttach runs before onCreate and has already stored the attach context here, so from
        // now on mContext holds the application context instead.
        mContext = getActivity().getApplicationContext();
        final TypedArray ar = mContext.obtainStyledAttributes(R.styleable.CustomDescription);
        ar.recycle();
        mFpManagerWrapper = FingerprintManagerWrapper.getInstance(mContext);
        // The XML must define the keys "x_space_manage_fp", "fingerprints_category" and
        // "guide_video", because initFingerprintList looks them up and casts them to fixed types.
        addPreferencesFromResource(R.xml.activity_x_space_manage_fp);
        setTitle(getString(R.string.use_double_finger_verify));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs first, so if updateFpList finishes the host for an empty list, the receiver is
        // still registered and onDestroy removes it.
        init(view);
        initReceiver();
    }

    private void init(View rootView) {
        final ListView listView = rootView.findViewById(android.R.id.list);
        listView.setDivider(null);
        disableHoldingMode(listView);
        initFingerprintList();
    }

    /**
     * Looks up setHoldingModeEnabled(boolean) by reflection, so it only takes effect on list
     * implementations that expose that method; elsewhere the lookup fails and only a log line is
     * written.
     */
    private void disableHoldingMode(final ListView listView) {
        if (listView != null) {
            Class<?> cls = listView.getClass();
            try {
                Method disableHolding = cls.getMethod("setHoldingModeEnabled", boolean.class);
                disableHolding.invoke(listView, false);
            } catch (NoSuchMethodException e) {
                LogUtils.e(TAG, "Unable to find method");
            } catch (Exception e) {
                LogUtils.e(TAG, "Unknown exception");
            }
        }
    }

    private void initFingerprintList() {
        mContainer = (PreferenceScreen) findPreference("x_space_manage_fp");
        mNormalFpCategory = (PreferenceCategory) findPreference("fingerprints_category");
        mVideoPreference = (VideoPreference) findPreference("guide_video");
        // The animation also restarts in onResume and is paused in onPause.
        mVideoPreference.startAnim();
        updateFpList();
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("com.vivo.action.KEYGUARD_STATE_CHANGED");
        // An existing receiver instance is reused, so a second onViewCreated registers the same
        // object again.
        if (mMyBroadcastReceiver == null) {
            mMyBroadcastReceiver = new MyBroadcastReceiver();
        }
        getContext().registerReceiver(mMyBroadcastReceiver, filter);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveBroadcaster(intent);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtils.i(TAG, "onPreferenceClick preference : " + preference.getKey());
        if (preference instanceof FpItemPreference) {
            mEditPreference = preference;
            Intent intent = new Intent(mContext, FingerprintEditActivity.class);
            intent.putExtra("fingerprint_id", Integer
                    .parseInt(preference.getKey()));
            intent.putExtra("fingerprint_name", preference
                    .getTitle());
            intent.putExtra("fingerprint_type", FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE);
            intent.putExtra("fingerprint_edit_from", "xspace_manage");
            startActivityForResult(intent, Constants.RQCODE_EDIT_FINGERPRINT);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.RQCODE_EDIT_FINGERPRINT) {
            if (resultCode == Constants.RESULT_CODE_RENAME_FINGERPRINT && data != null) {
                int id = data.getIntExtra("fingerprint_id", 0);
                String name = data.getStringExtra("fingerprint_name");
                int id2 = data.getIntExtra("2rd_fingerprint_id", 0);
                String name2 = data.getStringExtra("2rd_fingerprint_name");
                LogUtils.i(TAG, "rename fingerprint id: " + id + ", new name: " + name
                        + ", 2rd fingerprint id: " + id2 + ", new name : " + name2);
                if (id != 0 && name != null && !TextUtils.isEmpty(name)) {
                    mFpManagerWrapper.renameFingerprint(id, name);
                    if (id2 == 0) {
                        updateFingerprintPreference(id, name);
                    }
                }
                if (id2 != 0 && name2 != null && !TextUtils.isEmpty(name2)) {
                    mFpManagerWrapper.renameFingerprint(id2, name2);
                }
            }
            // 验证方式为单指验证时，返回结果并关闭页面
            if (DataManager.getInstance(mContext).getXSpaceVerifyWay(mContext) == 0) {
                Intent intent = new Intent();
                mActivity.setResult(4, intent);
                mActivity.finish();
            }
        }
    }

    /**
     * Retitles the preference clicked last when its key is the id. Otherwise it looks up
     * the key built from the id (12 gives "12"). If nothing is found, nothing changes.
     */
    public void updateFingerprintPreference(int fingerId, String newName) {
        // The cached row is reused only when its key equals the id as text; otherwise the category
        // is searched, and the result may be null.
        if (mEditPreference == null || !(fingerId + "").equals(mEditPreference.getKey())) {
            mEditPreference = getFingerprintPreference(fingerId + "");
        }
        LogUtils.i(TAG, "updateFingerprintPreference : " + mEditPreference + ", newName : " + newName);
        if (mEditPreference != null){
            mEditPreference.setTitle(newName);
        }
    }

    private Preference getFingerprintPreference(String fpId) {
        LogUtils.i(TAG, "getFingerprintPreference.. fpId: " + fpId);
        if (TextUtils.isEmpty(fpId))
            return null;
        return findPreferenceFromCategory(fpId, mNormalFpCategory);
    }

    /**
     * 先用findPreference查找，找不到时再逐个比较子项的key
     */
    private Preference findPreferenceFromCategory(String key, PreferenceCategory pref) {
        if (pref == null) {
            return null;
        }
        Preference preference = pref.findPreference(key);
        if (preference != null) {
            return preference;
        }

        for (int i = 0; i < pref.getPreferenceCount(); i++) {
            Preference p = pref.getPreference(i);
            if (key.equals(p.getKey())) {
                return p;
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DataManager.getInstance(mContext).getXSpaceVerifyWay(mContext) == 0) {
            mActivity.finish();
        }
        mVideoPreference.startAnim();
    }

    @Override
    public void onReceiveBroadcaster(Intent intent) {
        String action = intent.getAction();
        LogUtils.i(TAG, "action:" + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            mActivity.finish();
        } else if ("com.vivo.action.KEYGUARD_STATE_CHANGED".equals(action)) {
            mActivity.finish();
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            LogUtils.i(TAG, "reason: " + reason);
            if (TextUtils.equals("homekey", reason)) {
                ActivityHelper.startDesktop(mContext);
                mActivity.finish();
            } else if (TextUtils.equals("recentapps", reason)) {
                mActivity.finish();
            }
        }
    }

    /**
     * Keys rows by String.valueOf(biometric id), so id 12 becomes "12", the same form that
     * onPreferenceClick parses and updateFingerprintPreference builds. Fingerprints of any other
     * type are skipped.
     */
    public void addFingerprintPreference(Fingerprint bean) {
        if (bean != null) {
            int fingerprintType = FingerprintManagerWrapper.getFingerprintType(bean);
            int fingerId = bean.getBiometricId();
            String fingerName = (String) bean.getName();
            LogUtils.i(TAG, "addFingerprintPreference,data: [type: " + fingerprintType
                    + ", fpId: " + fingerId + ", groupId: " + bean.getGroupId() + ", name: "
                    + fingerName + "]");
            String key = String.valueOf(fingerId);
            if (fingerprintType == FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE) {
                addFpPreferenceToCategory(key, fingerName, mNormalFpCategory, fingerprintType);
            }
        }
    }

    /**
     * Scans the direct children for an equal key, so adding the same fingerprint twice still
     * yields one row.
     */
    private void addFpPreferenceToCategory(String key, String name,
            PreferenceCategory fpCategory, int type) {
        if (fpCategory == null)
            return;
        boolean isContains = false;
        int count = fpCategory.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference preferenceItem = fpCategory.getPreference(i);
            if (key != null && key.equals(preferenceItem.getKey())) {
                LogUtils.i(TAG, "addFingerprintPreference already has the data, not being added..");
                isContains = true;
                break;
            }
        }
        if (!isContains) {
            // Each new row gets the arrow widget and this fragment as its click listener, which is
            // how taps reach onPreferenceClick.
            FpItemPreference preference = new FpItemPreference(mActivity,true);
            preference.setTitle(name);
            preference.setKey(key);
            preference.setWidgetLayoutResource(R.layout.preference_arrow);
            preference.setOnPreferenceClickListener(this);
            mNormalFpCategory.addPreference(preference);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "fingerprint home activity onPause");
        mVideoPreference.pauseAnim();
    }

    @Override
    public void onDestroy() {
        // Any exception from unregistering, as when no receiver was registered, is ignored before
        // the fields are cleared.
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
        try {
            getContext().unregisterReceiver(mMyBroadcastReceiver);
        } catch (Exception e) {
        }
        mMyBroadcastReceiver = null;
        mContext = null;
    }

    /**
     * Rows are added in the order the wrapper returns them; addFingerprintPreference also skips
     * entries already present.
     */
    private void updateFpList() {
        List<Fingerprint> fps = mFpManagerWrapper.getXSpaceFingerprints();
        // 没有指纹时退出列表
        if (fps == null || fps.size() <= 0) {
            mActivity.finish();
            return;
        }
        for (Fingerprint fp : fps) {
            int fingerprintType = FingerprintManagerWrapper.getFingerprintType(fp);
            LogUtils.i(TAG, "updateFpList fpType " + fingerprintType);
            if (fingerprintType != FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE) {
                continue;
            }
            addFingerprintPreference(fp);
        }
    }
}
