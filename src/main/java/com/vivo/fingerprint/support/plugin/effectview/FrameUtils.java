/*
 * Gets animation style id lists from the app's animation config loader and maps adapter positions
 * to style ids and back. The constructor loads the enter-animation list and the project style
 * list. getAnimationConfigList appends ids parsed from resource items and stores the merged list,
 * and the "new" position, id and count methods read that list, so they see an empty list until it
 * has been called. getInstance returns a new object each time, so no state is shared between
 * callers.
 */
package com.vivo.fingerprint.support.plugin.effectview;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.fingerprint.Dependency;
import com.vivo.fingerprint.activity.effectstyle.ires.ResItem;
import com.vivo.fingerprint.animationconfig.AnimationConfigInfo;
import com.vivo.fingerprint.animationconfig.AnimationConfigLoader;
import com.vivo.fingerprint.support.common.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FrameUtils {

    private static final String TAG = "FrameUtils";
    public static final int FRAME_GAP_TIME = 16 + 17;

    /**
     * Starts empty and stays empty if no config loader is available.
     */
    private List<Integer> mStyleMap = new ArrayList<>(1);

    private List<Integer> mIconStyleMap = new ArrayList<>(1);

    private List<Integer> mNewConfigList = new ArrayList<>();

    private Context mContext;

    private AnimationConfigInfo mConfigInfo;

    public FrameUtils(Context context) {
        mContext = context;
        initConfigList();
    }

    public static FrameUtils getInstance(Context context) {
        return new FrameUtils(context);
    }

    /**
     * When the loader is missing, mConfigInfo stays null, so getDefaultEnterAnimationType returns
     * 0 and both lists stay empty.
     */
    private void initConfigList() {
        AnimationConfigLoader configLoader = Dependency.getInstance().getAnimationConfigLoader();
        if (null != configLoader) {
            mConfigInfo = configLoader.getAnimationResInfo();
            mIconStyleMap = mConfigInfo.getEnterAnimationList();
            mStyleMap = mConfigInfo.getProjectStyleList();
        } else {
            LogUtils.i(TAG, "initConfigList failed.");
        }
    }

    /**
     * Returns the base style ids followed by each item's resId parsed as an int, skipping empty
     * ids. For example, base [1, 2] and items "7", "" and "9" give [1, 2, 7, 9]. A non-numeric
     * resId throws NumberFormatException. With no items, the base list itself is returned and
     * stored, not a copy.
     */
    public List<Integer> getAnimationConfigList(ArrayList<ResItem> animationInfo) {

        List<Integer> styleMap = mStyleMap;
        List<Integer> newConfigList = new ArrayList<>();
        newConfigList.clear();
        if (null != animationInfo && animationInfo.size() > 0) {
            List<Integer> mXmlStyleList;
            mXmlStyleList = new ArrayList<>();
            mXmlStyleList.clear();
            for (int i = 0; i < animationInfo.size(); i++) {
                if (!TextUtils.isEmpty(animationInfo.get(i).getResId())) {
                    mXmlStyleList.add(Integer.parseInt(animationInfo.get(i).getResId()));
                }
            }
            newConfigList.addAll(styleMap);
            newConfigList.addAll(mXmlStyleList);
            styleMap = newConfigList;
        }
        mNewConfigList = styleMap;
        return styleMap;
    }

    public List<Integer> getIconStyleMap() {
        return mIconStyleMap;
    }

    public int getDefaultEnterAnimationType(Context context) {
        int enterType = 0;
        if (null != mConfigInfo) {
            enterType = mConfigInfo.getEnterAnimationType(context);
        }
        return enterType;
    }

    /**
     * Looks up a string resource by name in the app's own package and returns "" for a null or
     * unknown name.
     */
    public String getAnimationName(String attrName) {
        if (attrName != null) {
            int attrId = mContext.getResources().getIdentifier(attrName, "string",
                    mContext.getPackageName());
            if (attrId != 0) {
                return mContext.getString(attrId);
            } else {
                LogUtils.d(TAG, "getAnimationName: " + attrName + " not found!");
            }
        }
        return "";
    }

    public int getNewTotalStyleNum() {
        int totalStyleNum = mNewConfigList.size();
        LogUtils.d(TAG, "totalStyleNum: " + totalStyleNum);
        return totalStyleNum;
    }

    /**
     * Any position at or beyond the merged list's size maps to style id 0.
     */
    public int position2StyleId(int position) {
        if (position < getNewTotalStyleNum()) {
            return mNewConfigList.get(position);
        } else {
            return 0;
        }
    }

    /**
     * indexOf finds the first match, and an unknown id is logged and mapped to position 0.
     */
    public int styleId2Position(int styleId) {
        int index = mNewConfigList.indexOf(styleId);
        if (index == -1) {
            LogUtils.e(TAG, "No style found: " + styleId);
            index = 0;
        }
        return index;
    }

    public int getTotalStyleNum() {
        int totalStyleNum = mStyleMap.size();
        LogUtils.d(TAG, "totalStyleNum: " + totalStyleNum);
        return totalStyleNum;
    }

    public int position2IconStyleId(int position) {
        if (position < getTotalIconStyleNum()) {
            return mIconStyleMap.get(position);
        } else {
            return 0;
        }
    }

    public int iconStyleId2Position(int styleId) {
        int index = mIconStyleMap.indexOf(styleId);
        if (index == -1) {
            LogUtils.e(TAG, "No icon style found: " + styleId);
            index = 0;
        }
        return index;
    }

    public int getTotalIconStyleNum() {
        int totalStyleNum = mIconStyleMap.size();
        LogUtils.d(TAG, "totalIconStyleNum: " + totalStyleNum);
        return totalStyleNum;
    }

    /**
     * Any positive setting other than 300 maps linearly, for example 1 to 500 and 3 to (3 − 1) ×
     * 10 + 500 = 520; 0, negative values and 300 map to 300.
     */
    public static int transferEnterAnimationType(int settingsType) {
        int openAnimationType = 0;
        if (settingsType != 300 && settingsType > 0) {
            openAnimationType = (settingsType - 1) * 10 + 500;
        } else {
            openAnimationType = 300;
        }
        return openAnimationType;
    }
}
