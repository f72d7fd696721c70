/*
 * A category that turns its RadioPreference children into a single-choice group. addPreference
 * records each child once in mPreferenceList and installs a click listener on it. On
 * RadioPreference children it also installs a check-change listener that forwards to the group's
 * own OnCheckedChangeListener. Clicking one RadioPreference, or calling performPreferenceClick
 * with it, checks it and unchecks every other RadioPreference in the list.
 */
package com.vivo.fingerprint.support.widget;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RadioPreferenceGroup extends PreferenceCategory {

    private static final String TAG = "RadioPreferenceGroup";
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private List<Preference> mPreferenceList = new ArrayList<>();

    public RadioPreferenceGroup(Context context) {
        super(context);
    }

    public RadioPreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioPreferenceGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RadioPreferenceGroup(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Preference preference, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        mOnCheckedChangeListener = l;
    }

    @Override
    public boolean addPreference(Preference preference) {
        // This replaces any click listener set on the preference earlier. A preference already in
        // the list is not hooked again, but super.addPreference is still called for it.
        synchronized (this) {
            if (!mPreferenceList.contains(preference)) {
                 mPreferenceList.add(preference);
                 preference.setOnPreferenceClickListener((curPreference) -> {
                     return onPreferenceClick(curPreference);
                 });

                 if (preference instanceof RadioPreference) {
                     ((RadioPreference)preference).setOnRadioCheckedChangeListener(
                             (radioPreference,  isChecked) -> {
                                 onCheckedChanged(radioPreference, isChecked);
                             });
                 }
            }
        }
        return super.addPreference(preference);
    }

    @Override
    public boolean removePreference(Preference preference) {
        synchronized (this) {
            // Only the list entry is dropped; the listeners installed by addPreference stay on the
            // removed preference.
            if (mPreferenceList.contains(preference)) {
                mPreferenceList.remove(preference);
            }
        }
        return super.removePreference(preference);
    }

    /**
     * Lets code select a member without a user click; preferences that were not added through this
     * group are ignored.
     */
    public void performPreferenceClick(Preference preference) {
        if (mPreferenceList.contains(preference)) {
            onPreferenceClick(preference);
        }
    }

    private void onCheckedChanged(Preference preference, boolean isChecked) {
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(preference, isChecked);
        }
    }

    private boolean onPreferenceClick(Preference curPreference) {
        if (!(curPreference instanceof RadioPreference)) {
            return false;
        }

        // Walks the list in the order preferences were added. With A, B and C where A is checked,
        // clicking B unchecks A and then checks B. With views bound, the group listener hears A
        // false and then B true, and C reports nothing because it was already unchecked.
        for (int i = 0; i < mPreferenceList.size(); i++) {
            Preference preference = mPreferenceList.get(i);
            if (!(preference instanceof RadioPreference)) {
                continue;
            }

            if (preference.equals(curPreference)) {
                ((RadioPreference)preference).setChecked(true);
            } else {
                ((RadioPreference)preference).setChecked(false);
            }
        }
        // Returning false lets the Preference carry on with its default click handling.
        return false;
    }
}
