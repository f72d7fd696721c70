/*
 * Builds an AnimationConfigInfo by reading one XML file once, in the constructor, so
 * getAnimationResInfo only returns already-parsed data. A pull parser finds the first config
 * element, hands each project-config element under it to parseProjectConfig, and that method
 * writes the chosen item's lists into the shared mConfigInfo. A missing file or any exception
 * leaves mConfigInfo as it stood.
 */
package com.vivo.fingerprint.animationconfig;

import android.util.Xml;

import com.vivo.fingerprint.Dependency;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.support.common.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AnimationConfigLoader {

    private static final String TAG = "AnimationConfigLoader";
    /**
     * Field initializers run before the constructor body, so this and mConfigInfo are set when
     * loadAnimationConfig reads them.
     */
    private String PROJECT_NAME = DataManager.getRealProductName();
    private AnimationConfigInfo mConfigInfo = new AnimationConfigInfo();

    public AnimationConfigLoader() {
        loadAnimationConfig();
    }

    private void loadAnimationConfig(){
        File file = new File(Dependency.systemRoot(), AnimationConfigConstants.ANIMATION_CONFIG_FILE_SYSTEM_PATH + AnimationConfigConstants.ANIMATION_CONFIG_FILE_V2_NAME + ".xml");
        if (file.exists()){
            FileInputStream fileIn = null;
            try {
                fileIn = new FileInputStream(file);
                parseConfig(fileIn);
            } catch (Exception e) {
                // on failure the config keeps its defaults
                LogUtils.e(TAG, "loadAnimationConfig failed: " + e);
            } finally {
                if (fileIn != null) {
                    try {
                        fileIn.close();
                    } catch (IOException e) {
                        LogUtils.e(TAG, "close config file failed: " + e);
                    }
                }
            }
        }
    }

    public AnimationConfigInfo getAnimationResInfo() {
        return mConfigInfo;
    }

    private void parseConfig(InputStream fileStream) {
        if (fileStream == null) {
            return;
        }
        final XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(fileStream, "utf-8");
            parseXmlLocked(parser);
        } catch (XmlPullParserException | IOException e) {
            LogUtils.e(TAG, "parseConfig failed: " + e);
        }
    }

    private void parseXmlLocked(XmlPullParser parser) throws IOException, XmlPullParserException {
        int type;
        // Depth is 0 before the root, so this walks the whole document; next() yields only start
        // tags, end tags, text and end of document, so any event past the skip is a start tag.
        final int depth = parser.getDepth();
        while (((type = parser.next()) != XmlPullParser.END_DOCUMENT) && ((type != XmlPullParser.END_TAG) || (parser.getDepth() > depth))) {
            if ((type == XmlPullParser.END_TAG) || (type == XmlPullParser.TEXT)) {
                continue;
            }
            // A config element nested inside other elements is still found, because the loop
            // descends through every element.
            if (parser.getName().equals(AnimationConfigConstants.TAG_CONFIG)) {
                // only the first config element is read
                parseInternal(parser); //get real config value
                return;
            }
        }
    }

    private void parseInternal(XmlPullParser parser) throws IOException, XmlPullParserException {
        int type;
        final int depth = parser.getDepth();
        // Stops at the config element's own end tag; project-config elements are matched at any
        // depth below it.
        while (((type = parser.next()) != XmlPullParser.END_DOCUMENT) && ((type != XmlPullParser.END_TAG) || (parser.getDepth() > depth))) {
            if ((type == XmlPullParser.END_TAG) || (type == XmlPullParser.TEXT)) {
                continue;
            }
            // Each project-config element is parsed in turn and each can overwrite
            // projectStyleList, so a later one wins for styles, while a single enter-animation
            // value is appended rather than replacing.
            if (parser.getName().equals(AnimationConfigConstants.TAG_PROJECT_CONFIG)) {
                // need to check if project name match config name
                parseProjectConfig(parser);
            }
        }
    }

    private void parseProjectConfig(XmlPullParser parser) throws IOException, XmlPullParserException {
        int type;
        boolean hasFindConfig = false;
        // Fallbacks used when no item's projects attribute matches the product name or default.
        String animationList = AnimationConfigConstants.DEFAULT_ANIMATION_LIST;
        String enterAnimation = AnimationConfigConstants.DEFAULT_ENTER_ANIMATION;
        String enterAnimationlist = null;

        final int depth = parser.getDepth();
        configTag: while (((type = parser.next()) != XmlPullParser.END_DOCUMENT)
                && ((type != XmlPullParser.END_TAG) || (parser.getDepth() > depth))) {
            if ((type == XmlPullParser.END_TAG) || (type == XmlPullParser.TEXT)){
                continue;
            }
            if (parser.getName().equals(AnimationConfigConstants.TAG_ITEM)) {
                // A fragment matches when it is a substring of the product name, e.g. "PD20"
                // matches "PD2001"; an attribute missing from the item yields null.
                final String projects = parser.getAttributeValue(null, AnimationConfigConstants.TAG_PROJECTS);
                String[] projectList = projects.split(",");
                for (String project : projectList) {
                    if (PROJECT_NAME.contains(project)) {
                        animationList = parser.getAttributeValue(null, AnimationConfigConstants.TAG_ANIMATION_LIST);
                        enterAnimation = parser.getAttributeValue(null, AnimationConfigConstants.TAG_ENTER_ANIMATION);
                        enterAnimationlist = parser.getAttributeValue(null, AnimationConfigConstants.TAG_ENTER_ANIMATION_LIST);
                        hasFindConfig = true;
                    }
                    // A default item is taken only until a real match is found and does not stop
                    // the search, so a later matching item replaces it; with two default items and
                    // no match, the later one wins.
                    if ("default".equals(project)) {
                        // project=default explains general setting for all project
                        if (hasFindConfig) {
                            continue;
                        }
                        animationList = parser.getAttributeValue(null, AnimationConfigConstants.TAG_ANIMATION_LIST);
                        enterAnimation = parser.getAttributeValue(null, AnimationConfigConstants.TAG_ENTER_ANIMATION);
                        enterAnimationlist = parser.getAttributeValue(null, AnimationConfigConstants.TAG_ENTER_ANIMATION_LIST);
                    }
                    if (hasFindConfig){
                        LogUtils.d(TAG, "project config found!!");
                        // Leaves all remaining items. Example: a default item with animation-list
                        // "0,1", then projects="PD20,PD21" with animation-list "0,2" and icon-list
                        // "3,4", on product PD2001 gives styles [0,2] and enter list [3,4].
                        break configTag;
                    }
                }
            }
        }
        mConfigInfo.setProjectStyleList(animationList);
        // When icon-list is present it replaces the enter list; otherwise the single
        // enter-animation value is appended using Integer.parseInt.
        if (enterAnimationlist != null) {
            mConfigInfo.setEnterAnimationList(enterAnimationlist);
        } else {
            mConfigInfo.setEnterAnimationType(Integer.parseInt(enterAnimation));
        }
    }
}
