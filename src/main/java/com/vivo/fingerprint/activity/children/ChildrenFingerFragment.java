/*
 * Shows the children-fingerprint settings screen as a preference list and acts as the passive view
 * of ChildrenFingerPresenter. Lifecycle callbacks, broadcasts, checkbox changes, item clicks and
 * activity results are forwarded to the presenter. The presenter answers through the IView methods
 * to add, rename or remove fingerprint items, enable the add entry, set the unlock checkbox,
 * launch enrollment or editing, show the limit dialog, or finish. mEditPreference links a click on
 * an item to the later edit result that renames or deletes it.
 */
package com.vivo.fingerprint.activity.children;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.Fingerprint;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.fingerprintedit.FingerprintEditActivity;
import com.vivo.fingerprint.activity.home.PreferenceConstant;
import com.vivo.fingerprint.activity.home.base.BaseFingerprintHomeFragment;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.support.widget.FpItemPreference;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

/**
 * 儿童指纹界面
 */
public class ChildrenFingerFragment extends BaseFingerprintHomeFragment
        implements IChildrenFingerContract.IView,
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private static final String TAG = IChildrenFingerContract.CHILDREN_FINGERPRINT_TAG;
    private Context mApplicationContext;
    private Activity mActivity;
    /**
     * Kept while the count-limit dialog may be on screen; reset to null when cancelled so
     * showFingerCountMaxDialog builds a fresh one next time.
     */
    private AlertDialog mCountMaxDialog = null;
    /**
     * Set by a click on a fingerprint item; remove and update reuse it only when its key equals
     * the result id, and otherwise replace it with a lookup by id.
     */
    private Preference mEditPreference; // 当前编辑的指纹项
    private IChildrenFingerContract.IPresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.children_finger_preference);
        mActivity = getActivity();
        mApplicationContext = mActivity.getApplicationContext();
        mPresenter = new ChildrenFingerPresenter(mApplicationContext, this);
        // start() reads the launch intent and obtains the managers that the presenter's onResume
        // and click handling depend on, so it has to run here, before any of those callbacks.
        mPresenter.start(mActivity.getIntent());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPreferences();
        setActivityTitle();
    }

    // 初始化界面中的各类Preference
    private void initPreferences() {
        // Setup goes through base-class helpers keyed by the listed names; passing this hands the
        // fragment to them as listener, which is how checkbox changes and item clicks reach the
        // handlers below.
        initContainer("preference_container");
        // PreferenceCategory
        initCategory(PreferenceConstant.CHILDREN_CATEGORIES);
        // CheckBoxPreference
        initCheckBox(PreferenceConstant.CHILDREN_CHECKBOXES, this);
        // Preference
        initPreference(PreferenceConstant.CHILD_PREFERENCE, this);
    }

    public void setActivityTitle() {
        mActivity.setTitle(getString(R.string.children_fingerprint));
    }

    @Override
    public void onReceiveBroadcaster(Intent intent) {
        // The presenter decides whether the broadcast closes the screen; the null check covers
        // broadcasts arriving before onCreate has built it.
        if (mPresenter != null) {
            mPresenter.onReceiveBroadcaster(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Releasing the presenter's data source also makes its onActivityResult ignore later
            // results, because it checks that source for null first.
            mPresenter.releaseSource();
        }
        // 取消弹窗
        cancelDialog();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Parsing the text form accepts either a Boolean or the string "true"; any other value
        // counts as false.
        boolean newStatus = Boolean.parseBoolean(newValue.toString());
        LogUtils.d(TAG, "onPreferenceChange: " + preference.getTitle() + ", new: " + newStatus);
        if ("finger_unlock_children".equals(preference.getKey())) {
            mPresenter.clickUnlockChildrenCheckbox(newStatus);
        }
        // Returning true lets the checkbox keep the new state even when the presenter starts
        // enrollment instead of storing it.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtils.d(TAG, "onPreferenceClick: " + preference.getTitle());
        // Any key other than the add entry is treated as a fingerprint item, whose key is the
        // fingerprint id as text.
        if ("fingerprint_add".equals(preference.getKey())) {
            mPresenter.clickAddFingerprint();
        } else {
            // The clicked item is remembered so that a later delete or rename result acts on it
            // when its id matches.
            mEditPreference = preference;
            startEditFingerprintActivity();
        }
        // Returning false leaves the click unconsumed, so default preference handling still runs
        // after the edit screen is started.
        return false;
    }


    @Override
    public void finishActivity() {
        // The dialog is closed before finishing so it is not left attached to a finishing
        // activity.
        cancelDialog();
        // 关闭Activity
        mActivity.finish();
    }

    private void cancelDialog() {
        if (mCountMaxDialog != null) {
            if (mCountMaxDialog.isShowing()) {
                mCountMaxDialog.cancel();
            }
            mCountMaxDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.i(TAG, "onActivityResult-requestCode: " + requestCode
                + "  resultCode: " + resultCode);
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void setAddFingerprintEnable(boolean enable) {
        // A missing entry is ignored, so this call has no effect until the base class has
        // registered the add preference.
        Preference addPreference = mPreferenceMap.get("fingerprint_add");
        if (addPreference != null) {
            addPreference.setEnabled(enable);
        }
    }

    @Override
    public void setUnlockChildrenCheckBoxStatus(boolean checked, boolean enabled) {
        CheckBoxPreference mUnlockChildrenCheckBox = mCheckBoxMap
                .get("finger_unlock_children");
        if (mUnlockChildrenCheckBox != null) {
            mUnlockChildrenCheckBox.setChecked(checked);
            mUnlockChildrenCheckBox.setEnabled(enabled);
        }
    }

    @Override
    public void addChildrenFingerprintPreference(Fingerprint fingerprint) {
        // Both a null fingerprint and a missing category make the call a no-op.
        PreferenceCategory fpCategory = mCategoryMap.get("add_fingerprint_category");
        if (fingerprint != null && fpCategory != null) {
            LogUtils.i(TAG, "addChildrenFingerprints,data: [fpId: " +
                    fingerprint.getBiometricId() + ", groupId: " + fingerprint.getGroupId()
                    + ", name: " + fingerprint.getName() + "]");
            // The biometric id becomes the item key, e.g. id 5 gives key "5"; the scan below finds
            // that key on a repeated call and returns, so the presenter can re-send the full list
            // on every resume without duplicating items.
            String fpId = String.valueOf(fingerprint.getBiometricId());
            int count = fpCategory.getPreferenceCount();
            // 判断是否添加过这个数据
            for (int i = 0; i < count; i++) {
                Preference preference = fpCategory.getPreference(i);
                if (fpId.equals(preference.getKey())) {
                    LogUtils.i(TAG, "addFingerprintPreference already has the data, not being added..");
                    return;
                }
            }

            FpItemPreference newFpPreference = new FpItemPreference(mActivity, false);
            newFpPreference.setTitle(fingerprint.getName());
            newFpPreference.setKey(fpId);
            newFpPreference.setWidgetLayoutResource(R.layout.preference_arrow);
            // Registering this routes taps on the new item to onPreferenceClick, which opens the
            // edit screen for it.
            newFpPreference.setOnPreferenceClickListener(this);
            fpCategory.addPreference(newFpPreference);
        }
    }

    @Override
    public void startEnrollFingerprintActivity(int addFrom) {
        // Enrollment starts only while a token is held; otherwise nothing is launched and no add
        // result is delivered.
        if (TokenHelper.getToken() != null) {
            // 进入录入流程
            Intent intent = new Intent("android.intent.vivo.fingerprint.enroll");
            // The caller origin travels with the request; the presenter also keeps it to judge the
            // add result.
            intent.putExtra("open_function", addFrom);
            startActivityForResult(intent, Constants.RQCODE_ADD_FINGERPRINT);
        }
    }

    /**
     * Finds a fingerprint item by scanning the category for a matching key; returns null for a
     * null or empty id, a missing category, or no match.
     */
    private Preference getFingerprintPreference(String fpId) {
        LogUtils.i(TAG, "getFingerprintPreference.. fpId: " + fpId);
        PreferenceCategory fpCategory = mCategoryMap.get("add_fingerprint_category");
        if (fpId == null || fpId.equals("") || fpCategory == null) {
            return null;
        }
        int count = fpCategory.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference preference = fpCategory.getPreference(i);
            if (fpId.equals(preference.getKey())) {
                return preference;
            }
        }
        return null;
    }

    @Override
    public void removeFingerprintPreference(int fpId) {
        // An id of 0 is ignored.
        if (fpId != 0) {
            // An item remembered from a click is used only when its key matches fpId; otherwise
            // the item is looked up by fpId.
            if (mEditPreference == null || !(fpId + "").equals(mEditPreference.getKey())) {
                mEditPreference = getFingerprintPreference(fpId + "");
            }
            if (mEditPreference != null) {
                // The item is removed through its own parent group; an item without a parent is
                // left as it is.
                PreferenceGroup fpCategory = mEditPreference.getParent();
                if (fpCategory != null) {
                    fpCategory.removePreference(mEditPreference);
                }
            }
        }
    }

    @Override
    public void updateFingerprintPreference(int fpId, String newName) {
        // Unlike removal there is no zero check here, so id 0 is looked up as key "0".
        if (mEditPreference == null || !(fpId + "").equals(mEditPreference.getKey())) {
            mEditPreference = getFingerprintPreference(fpId + "");
        }
        if (mEditPreference != null) {
            mEditPreference.setTitle(newName);
        }
    }

    @Override
    public void removeFpSensorBadTip() {
        removePreference("device_bad_tip");
    }

    public void startEditFingerprintActivity() {
        if (mEditPreference != null) {
            Intent intent = new Intent(mActivity, FingerprintEditActivity.class);
            // The key set in addChildrenFingerprintPreference is parsed back to the integer
            // fingerprint id; the current title is passed along as the name.
            intent.putExtra("fingerprint_id",
                    Integer.parseInt(mEditPreference.getKey()));
            intent.putExtra("fingerprint_type",
                    FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE);
            intent.putExtra("fingerprint_name",
                    mEditPreference.getTitle());
            startActivityForResult(intent, Constants.RQCODE_EDIT_FINGERPRINT);
        }
    }

    @Override
    public void showFingerCountMaxDialog() {
        // A new dialog is built only when none is showing, so repeated taps on the add entry do
        // not stack dialogs.
        if (mCountMaxDialog == null || !mCountMaxDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
                    51314692);
            builder.setMessage(R.string.finger_count_max_dialog_tips);
            // The neutral button has no listener; clicking it just closes the dialog.
            builder.setNeutralButton(R.string.btn_iknown_text, null);
            mCountMaxDialog = builder.show();
        }
    }

    @Override
    public void removePreference(String preferenceName) {
        removePreferenceBase(preferenceName);
    }

    @Override
    public void addPreference(String preferenceName) {
       addPreferenceBase(preferenceName);
    }

}
