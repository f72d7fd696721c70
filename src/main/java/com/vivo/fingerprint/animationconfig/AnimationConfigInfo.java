/*
 * Keeps two integer lists parsed from comma-separated strings: style values, filtered against the
 * current theme, and enter-animation values. The loader fills them for each project-config element
 * it parses, and getEnterAnimationType combines the stored user setting with the first list entry.
 */
package com.vivo.fingerprint.animationconfig;

import android.content.Context;

import com.vivo.fingerprint.data.system.SystemSettingUtil;
import com.vivo.fingerprint.util.Constants;

import java.util.ArrayList;

public class AnimationConfigInfo {

    private ArrayList<Integer> projectStyleList = new ArrayList<>();

    private ArrayList<Integer> enterAnimationList = new ArrayList<>();

    public void setProjectStyleList(String variableList) {
        boolean supportPlatatStyle = SystemSettingUtil.getThemeStyle().contains("FIFA");
        // A null string leaves the previous list in place; otherwise the list is replaced, e.g.
        // "0,1,2" gives [0,1,2], minus the FIFA style value when the theme style lacks "FIFA".
        if (variableList != null) {
            String[] projectList = variableList.split(",");
            projectStyleList = new ArrayList<Integer>(projectList.length);
            // Integer.valueOf throws NumberFormatException on any non-numeric piece, such as " 1"
            // with a space.
            for (String project : projectList) {
                // the FIFA style is only offered with the FIFA theme
                if (Integer.valueOf(project) != Constants.EFFECT_STYLE_FIFA
                        || (Integer.valueOf(project) == Constants.EFFECT_STYLE_FIFA && supportPlatatStyle)) {
                    projectStyleList.add(Integer.valueOf(project));
                }
            }
        }
    }

    public ArrayList<Integer> getProjectStyleList() {
        return projectStyleList;
    }

    public void setEnterAnimationList(String variableList) {
        if (variableList != null) {
            String[] projectList = variableList.split(",");
            // Replaces rather than extends the list, unlike setEnterAnimationType, which appends
            // one value.
            enterAnimationList = new ArrayList<Integer>(projectList.length);
            for (String project : projectList) {
                enterAnimationList.add(Integer.valueOf(project));
            }
        }
    }

    public ArrayList<Integer> getEnterAnimationList() {
        return enterAnimationList;
    }

    public void setEnterAnimationType(int enterAnimationType) {
        enterAnimationList.add(enterAnimationType);
    }

    public int getEnterAnimationType(Context context) {
        // A non-zero stored user style wins; otherwise the first configured entry is used, and 0
        // when the list is empty.
        int userStyle = SystemSettingUtil.getFingerIconStyle(context);
        if (userStyle != 0) {
            return userStyle;
        }
        if (enterAnimationList.size() > 0) {
            return enterAnimationList.get(0);
        }
        return 0;
    }
}
