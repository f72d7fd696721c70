/*
 * Keeps every preference a home screen wires up in one of four key-indexed maps, so that
 * subclasses can later hide or show an item by its key alone. The init methods look up each key
 * with findPreference, attach the given listener and store the result. removePreferenceBase and
 * addPreferenceBase then choose a map by key, checking the checkbox and plain maps before
 * categories and radio groups. Removing an item records its parent group in mPreferenceGroupCache,
 * and adding it back reads that cache first, so the item returns to the group it left.
 * initContainer must run before any add or remove, because both fall back to mContainer.
 */
package com.vivo.fingerprint.activity.home.base;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.util.ArrayMap;

import com.vivo.fingerprint.BasePreferenceFragment;
import com.vivo.fingerprint.support.widget.BlueTitlePreference;
import com.vivo.fingerprint.support.widget.RadioPreferenceGroup;
import com.vivo.fingerprint.support.common.LogUtils;

import java.util.Map;

public class BaseFingerprintHomeFragment extends BasePreferenceFragment {
    public static final String TAG = "BaseFingerprintHomeFragment";

    // map维护所有preference的含义以及映射的key:
    //  checkbox(类型不为CategoryPreference):
    //  保存在mCheckBoxMap中(因为checkbox的状态发生变化时都有具体的业务需要实现, 所以统一保存在一个map中)
    //  CategoryPreference: 保存在mCategoryMap中(保持其含义: 控制开关的分类用于控制一大类开关显示与否)
    //  普通Preference(点击或者长按会跳转): 保存在mPreferenceMAp中
    //  RadioPreferenceGroup: 保存在mRadioPreferenceGroupMap中
    protected Map<String, CheckBoxPreference> mCheckBoxMap = new ArrayMap<>();
    protected Map<String, PreferenceCategory> mCategoryMap = new ArrayMap<>();
    protected Map<String, Preference> mPreferenceMap = new ArrayMap<>();
    /**
     * Values are typed as Preference, so the add and remove methods cast each entry back to
     * RadioPreferenceGroup.
     */
    protected Map<String, Preference> mRadioPreferenceGroupMap = new ArrayMap<>();
    protected PreferenceScreen mContainer;
    /**
     * Maps a removed preference to the group it sat in; only cachePreferenceGroup writes to it
     * here.
     */
    protected final Map<Preference, PreferenceGroup> mPreferenceGroupCache = new ArrayMap<>();

    protected void initContainer(String key) {
        // The cast assumes the key names a PreferenceScreen; every fallback add or remove below
        // goes through this field.
        mContainer = (PreferenceScreen) findPreference(key);
    }

    protected void initCheckBox(String[] array, Preference.OnPreferenceChangeListener changeListener) {
        for (String key : array) {
            // Each key must name a CheckBoxPreference; a key that is not found gives null, and the
            // listener call on the next line then throws.
            CheckBoxPreference pref = (CheckBoxPreference) findPreference(key);
            pref.setOnPreferenceChangeListener(changeListener);
            // A repeated key overwrites the earlier entry for that key.
            mCheckBoxMap.put(key, pref);
        }
    }

    protected void initCategory(String[] array) {
        for (String key : array) {
            PreferenceCategory category = (PreferenceCategory) findPreference(key);
            // No listener is attached; a category is only shown or hidden as a whole through the
            // add and remove methods.
            mCategoryMap.put(key, category);
        }
    }

    /**
     * 初始化带有选择状态普通{@link Preference}
     */
    protected void initRadioPreference(String[] array) {
        Preference pref = null;
        for (String key : array) {
            // Unlike initPreference, no click listener is set, yet the entry still goes into
            // mPreferenceMap, so add and remove treat it like any plain preference.
            pref = findPreference(key);
            if (pref instanceof BlueTitlePreference) {
                ((BlueTitlePreference) pref).addDividerView();
            }

            mPreferenceMap.put(key, pref);
        }
    }

    protected void initPreference(String[] array, Preference.OnPreferenceClickListener pocl) {
        for (String key : array) {
            LogUtils.i(TAG, "initPreference : " + key);
            Preference pref = findPreference(key);
            if (pref instanceof BlueTitlePreference) {
                ((BlueTitlePreference) pref).addDividerView();
            }
            // A key that findPreference cannot resolve throws here, before anything reaches the
            // map.
            pref.setOnPreferenceClickListener(pocl);
            mPreferenceMap.put(key, pref);
        }
    }

    /**
     * 初始化{@link RadioPreferenceGroup}
     * @param array {@link RadioPreferenceGroup}的key的集合
     * @param ccl {@link RadioPreferenceGroup}组中的状态改变的回调
     */
    protected void initRadioPreferenceGroup(String[] array, RadioPreferenceGroup.OnCheckedChangeListener ccl) {
        for (String key : array) {
            final RadioPreferenceGroup group = (RadioPreferenceGroup) findPreference(key);
            // Every group shares the one callback, which therefore has to tell the groups apart
            // itself.
            group.setOnCheckedChangeListener(ccl);
            mRadioPreferenceGroupMap.put(key, group);
        }
    }

    /**
     * 移除key对应的Preference
     */
    public void removePreferenceBase(String key) {
        // The checkbox map is checked first, so a key present in both maps resolves to the
        // checkbox.
        if (mCheckBoxMap.containsKey(key) || mPreferenceMap.containsKey(key)) {
            final Preference pref;
            if (mCheckBoxMap.containsKey(key)) {
                pref = mCheckBoxMap.get(key);
            } else {
                pref = mPreferenceMap.get(key);
            }
            if (pref != null) {
                PreferenceGroup preferenceGroup = pref.getParent();
                if (preferenceGroup != null) {
                    // cache the preference group first, the next time we add the group, it still can
                    // be added to the original category
                    cachePreferenceGroup(pref, preferenceGroup);
                    preferenceGroup.removePreference(pref);
                    // 如果分类下没有Preference, 同样删除分类
                    if (preferenceGroup.getPreferenceCount() == 0) {
                        // An emptied parent is detached from mContainer, which assumes that the
                        // parent is a direct child of the container.
                        mContainer.removePreference(preferenceGroup);
                    }
                } else {
                    // A preference without a parent is removed from the top-level container
                    // itself.
                    mContainer.removePreference(pref);
                }
            }
        } else if (mCategoryMap.containsKey(key)) {

            PreferenceCategory categoryPref = mCategoryMap.get(key);
            if (categoryPref != null) {
                mContainer.removePreference(categoryPref);
            }
        } else if (mRadioPreferenceGroupMap.containsKey(key)) {
            final RadioPreferenceGroup group = (RadioPreferenceGroup) mRadioPreferenceGroupMap.get(key);
            if (group != null) {
                mContainer.removePreference(group);
            }
        } else {
            // An unknown key is only logged, with no exception.
            LogUtils.e(TAG, String.format("remove preference failed, key(%s) not in map", key));
        }
    }

    public void addPreferenceBase(String key) {
        LogUtils.i(TAG, "addPreferenceBase : " + key + ", mPreferenceMap.containsKey(key) : "
                + mPreferenceMap.containsKey(key));
        if (mCheckBoxMap.containsKey(key) || mPreferenceMap.containsKey(key)) {
            final Preference pref;
            if (mCheckBoxMap.containsKey(key)) {
                pref = mCheckBoxMap.get(key);
            } else {
                pref = mPreferenceMap.get(key);
            }
            // Example: an item removed while inside group G is cached as G, and its getParent() is
            // now null, so this returns G and the item goes back into G. Adding the item alone
            // does not reattach an emptied G to mContainer; that needs a separate add of the
            // category key.
            PreferenceGroup preferenceGroup = getPreferenceGroup(pref);
            LogUtils.i(TAG, "pref : " + pref + ", getPreferenceGroup(pref) : " + getPreferenceGroup(pref));
            if (preferenceGroup != null) {
                preferenceGroup.addPreference(pref);
            } else {
                // Reached only when no group was cached for the item and it has no parent.
                mContainer.addPreference(pref);
            }
        } else if (mCategoryMap.containsKey(key)) {
            final PreferenceCategory categoryPref = mCategoryMap.get(key);
            // Categories and radio groups are always attached at the top level of mContainer.
            mContainer.addPreference(categoryPref);
        } else if (mRadioPreferenceGroupMap.containsKey(key)) {
            final RadioPreferenceGroup group = (RadioPreferenceGroup) mRadioPreferenceGroupMap.get(key);
            mContainer.addPreference(group);
        } else {
            LogUtils.e(TAG, String.format("add preference failed, key(%s) not in map", key));
        }
    }

    private void cachePreferenceGroup(final Preference pref, final PreferenceGroup group) {
        // Only the first group is kept, so a later removal cannot replace the recorded group.
        if (!mPreferenceGroupCache.containsKey(pref)) {
            mPreferenceGroupCache.put(pref, group);
        }
    }

    /**
     * @param pref
     * @return the parent group of the pref, if it was removed before,
     *         get the group from cache
     */
    private PreferenceGroup getPreferenceGroup(Preference pref) {
        // A null preference gives null, which sends addPreferenceBase to its mContainer branch.
        if (pref == null) {
            return null;
        }
        if (mPreferenceGroupCache.containsKey(pref)) {
            return mPreferenceGroupCache.get(pref);
        }
        return pref.getParent();
    }
}
