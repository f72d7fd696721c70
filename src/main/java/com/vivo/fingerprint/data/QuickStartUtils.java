/*
 * Builds the bitmaps and sizes for the fingerprint icon and the quick-start app icons shown on the
 * keyguard and in settings. The style names, colors and style type come from DataManager
 * preferences, and drawables are resolved by name through Resources.getIdentifier. Depending on
 * the stored style type, the fingerprint icon is either a stack of tinted drawable layers, a
 * single tinted drawable, or text drawn onto a blank bitmap. Pixel sizes come from
 * getKeyguardFpIconSize and getKeyguardFpIconFontSize, which convert fixed dp constants.
 * initQuickStartAppIcon writes defaults for any empty preference, so the icon getters usually run
 * after it.
 */
package com.vivo.fingerprint.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.bean.ColorResourceBean;
import com.vivo.fingerprint.data.bean.StyleResourceBean;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.DensityUtils;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.util.FoldDisplayUtils;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.PicUtil;
import com.vivo.fingerprint.util.ThemeUtils;

import java.util.ArrayList;

public class QuickStartUtils {
    private static final String TAG = "QuickStartBean";

    /**
     * Maps quick-start type 1 through 7 to a label string.
     */
    public static String getAPPName(Context context, int mType) {
        // This initial value makes any type outside 1 to 7, such as 0, return the type 1 label.
        int resId = R.string.finger_quick_start_wechat_scan;
        switch (mType) {
            case 1:
                resId = R.string.finger_quick_start_wechat_scan;
                break;
            case 2:
                resId = R.string.finger_quick_start_wechat_payment_code;
                break;
            case 3:
                resId = R.string.finger_quick_start_wechat_ride_code;
                break;
            case 4:
                resId = R.string.finger_quick_start_alipay_scan;
                break;
            case 5:
                resId = R.string.finger_quick_start_alipay_payment_code;
                break;
            case 6:
                resId = R.string.finger_quick_start_alipay_riding_code;
                break;
            case 7:
                resId = R.string.finger_quick_start_health_code;
                break;
        }
        return context.getString(resId);
    }

    /**
     * Only FP_ICON is treated specially; every other type gets an app-icon size. Every branch
     * converts a dp constant to pixels through DensityUtils.
     */
    public static int getKeyguardFpIconSize(Context context,
                                            boolean isQuickStart,
                                            boolean isUd2,
                                            int fpSize,
                                            int type,
                                            int fromWhere) {
        LogUtils.i(TAG, "getBitmapResource resId : " + ",isBigAreaFingerprint :" + isQuickStart
                + ", isQuickStartSwitchOpen : " + isUd2 + ", bigAreaFpIconSize : "
                + fpSize + ", type : " + type + ", fromwhere : " + fromWhere);
        // Keyguard-setting requests have the most variants; any other fromWhere gets one of only
        // two sizes.
        if (fromWhere == Constants.ICON_FROM_KEYGUARD_FP_SETTING) {
            if (type == Constants.FP_ICON) {
                // With isUd2 set, fpSize is ignored; without it, fpSize must equal MAX or MID
                // exactly, and any other value falls to the minimum size.
                if (isQuickStart) {
                    if (isUd2) {
                        return DensityUtils.dip2px(context, Constants.KeyguardIconSize.QUICK_START_STANDARD_ICON_SIZE);
                    }
                    if (fpSize == Constants.FP_UNLOCK_AREA_MAX) {
                        return DensityUtils.dip2px(context, Constants.KeyguardIconSize.MAX_ICON_SIZE);
                    } else if (fpSize == Constants.FP_UNLOCK_AREA_MID) {
                        return DensityUtils.dip2px(context, Constants.KeyguardIconSize.MIDDLE_ICON_SIZE);
                    } else {
                        return DensityUtils.dip2px(context, Constants.KeyguardIconSize.MIM_ICON_SIZE);
                    }
                } else {
                    // For a non-quick-start icon, the fold check comes first, and a foldable uses
                    // different sizes for its folded and unfolded states.
                    if (FoldDisplayUtils.isFoldPhone()) {
                        if (FoldDisplayUtils.isFolderState(context)) {
                            return DensityUtils.dip2px(context, Constants.KeyguardIconSize.FOLDER_DEVICE_FOLD_ICON_SIZE);
                        }
                        return DensityUtils.dip2px(context, Constants.KeyguardIconSize.FOLDER_DEVICE_UNFOLD_ICON_SIZE);
                    }
                    return DensityUtils.dip2px(context, Constants.KeyguardIconSize.STANDARD_ICON_SIZE);
                }
            }
            // This is reached by any non-FP type in the keyguard-setting branch.
            return DensityUtils.dip2px(context, Constants.KeyguardIconSize.FP_SETTING_QUICKSTART_APP_SIZE);
        } else {
            // For other callers, the only choice is between a fingerprint icon size and an app
            // icon size.
            if (type == Constants.FP_ICON) {
                return DensityUtils.dip2px(context, Constants.KeyguardIconSize.QUICKSTART_SETTING_FP_ICON_SIZE);
            }
            return DensityUtils.dip2px(context, Constants.KeyguardIconSize.QUICKSTART_SETTING_APP_SIZE);
        }

    }

    /**
     * Text size pairs with getKeyguardFpIconSize, for example 63 dp text for an 82 dp icon when
     * fpSize is 20. Any nonzero fromWhere gives 79 dp.
     */
    public static int getKeyguardFpIconFontSize(Context context,
                                                boolean isQuickStart,
                                                boolean isUd2,
                                                int fpSize,
                                                int fromWhere) {
        // Mirrors the branch order of getKeyguardFpIconSize but takes no type, so app icons and
        // fingerprint icons share one text size.
        if (fromWhere == Constants.ICON_FROM_KEYGUARD_FP_SETTING) {
            if (isQuickStart) {
                if (isUd2) {
                    return DensityUtils.dip2px(context, Constants.KeyguardIconSize.QUICK_START_STANDARD_ICON_FONT_SIZE);
                }
                if (fpSize == Constants.FP_UNLOCK_AREA_MAX) {
                    return DensityUtils.dip2px(context, Constants.KeyguardIconSize.MAX_ICON_FONT_SIZE);
                } else if (fpSize == Constants.FP_UNLOCK_AREA_MID) {
                    return DensityUtils.dip2px(context, Constants.KeyguardIconSize.MIDDLE_ICON_FONT_SIZE);
                }
                return DensityUtils.dip2px(context, Constants.KeyguardIconSize.MIM_ICON_FONT_SIZE);
            } else {
                // Unlike the icon size, the font size does not distinguish folded from unfolded
                // state.
                if (FoldDisplayUtils.isFoldPhone()) {
                    return DensityUtils.dip2px(context, Constants.KeyguardIconSize.FOLDER_DEVICE_FONT_SIZE);
                }
                return DensityUtils.dip2px(context, Constants.KeyguardIconSize.STANDARD_ICON_FONT_SIZE);
            }
        } else {
            return DensityUtils.dip2px(context, Constants.KeyguardIconSize.QUICK_START_SETTTING_ICON_FONT_SIZE);
        }
    }

    /**
     * Each app-icon getter follows one pattern: read the stored drawable name, tint it with the
     * shared icon color, and scale it to the quick-start app icon size. A missing resource gives
     * null.
     */
    public static Bitmap getWechatScanIcon(Context context) {
        LogUtils.i(TAG, "getWechatScanIcon");
        return getBitmapIcon(context,
                getIconColor(context),
                DataManager.getInstance(context).getFpWechatScanStyle(context),
                Constants.QUICK_START_APP_ICON);
    }

    public static Bitmap getWechatPayCodeIcon(Context context) {
        LogUtils.i(TAG, "getWechatPayCodeIcon");
        return getBitmapIcon(context,
                getIconColor(context),
                DataManager.getInstance(context).getFpWechatPayCodeStyle(context),
                Constants.QUICK_START_APP_ICON);
    }

    public static Bitmap getWechatRideCodeIcon(Context context) {
        LogUtils.i(TAG, "getWechatRideCodeIcon");
        return getBitmapIcon(context,
                getIconColor(context),
                DataManager.getInstance(context).getFpWechatRideCodeStyle(context),
                Constants.QUICK_START_APP_ICON);
    }

    public static Bitmap getAlipayScanIcon(Context context) {
        LogUtils.i(TAG, "getAlipayScanIcon");
        return getBitmapIcon(context,
                getIconColor(context),
                DataManager.getInstance(context).getFpAlipayScanStyle(context),
                Constants.QUICK_START_APP_ICON);
    }

    public static Bitmap getAlipayPayCodeIcon(Context context) {
        LogUtils.i(TAG, "getAlipayPayCodeIcon");
        return getBitmapIcon(context,
                getIconColor(context),
                DataManager.getInstance(context).getFpAlipayPayCodeStyle(context),
                Constants.QUICK_START_APP_ICON);
    }

    public static Bitmap getAlipayRideCode(Context context) {
        LogUtils.i(TAG, "getAlipayRideCode");
        return getBitmapIcon(context,
                getIconColor(context),
                DataManager.getInstance(context).getFpAlipayRideCodeStyle(context),
                Constants.QUICK_START_APP_ICON);
    }

    /**
     * Same flow as the other app-icon getters, only without the log line.
     */
    public static Bitmap getHealthCodeIcon(Context context) {
        return getBitmapIcon(context,
                getIconColor(context),
                DataManager.getInstance(context).getHealthCodeStyle(context),
                Constants.QUICK_START_APP_ICON);
    }

    /**
     * Chooses the rendering path from the stored style type: 3 gives layered double-color
     * drawables, 2 or 4 give a single named drawable, and any other value draws the icon string as
     * text.
     */
    public static Bitmap getFpIcon(Context context, int pos) {
        LogUtils.i(TAG, "getFpIcon");
        int style = DataManager.getInstance(context).getFpIconStyleType(context);
        String icon = DataManager.getInstance(context).getFpIconStyle(context);
        LogUtils.i(TAG, "getFpIcon fingerprintType : " + style + ", icon : " + icon);
        String defIcon = "ic_fingerprint_icon_circle";
        // An empty stored name falls back to the circle icon name, so every path has a name to
        // look up.
        String realIcon = TextUtils.isEmpty(icon) ? defIcon : icon;
        // Returns null whenever the style option, its layers or the stored color pair cannot be
        // found.
        if (style == 3) {
            int doubleColorPos = DataManager.getInstance(context).getFpIconDoubleColor(context);
            StyleResourceBean styleResourceBean = Constants.FP_ICON_DOUBLE_COLORS_STYLE_OPTIONS.get(realIcon);
            if (styleResourceBean == null) {
                return null;
            }
            StyleResourceBean.StyleItem[] mDoubleColorStyleBeans = styleResourceBean.StyleResources;
            if (mDoubleColorStyleBeans != null && mDoubleColorStyleBeans.length > 0) {
                ArrayList<Bitmap> bitmap = new ArrayList<>();
                // The stored double-color position selects the color pair; each layer's indexColor
                // then picks between its two entries.
                ColorResourceBean doubleColor = Constants.FP_ICON_DOUBLE_COLOR_SET.get(doubleColorPos);
                if (doubleColor != null) {
                    int[] colors = doubleColor.getColorArr();
                    for (int i = 0; i < mDoubleColorStyleBeans.length; i++) {
                        StyleResourceBean.StyleItem mStyleResourceBean = mDoubleColorStyleBeans[i];
                        if (mStyleResourceBean != null) {
                            String str = mStyleResourceBean.styleResName;
                            if (!TextUtils.isEmpty(str)) {
                                // An indexColor of 0 takes the first color, and any other value
                                // takes the second.
                                int color = mStyleResourceBean.indexColor == 0 ? colors[0] : colors[1];
                                int id = context.getResources()
                                        .getIdentifier(str, "drawable", "vivo");
                                if (id > 0) {
                                    Drawable drawable = context.getDrawable(id);
                                    // Layers without isChangeColor keep their own drawable colors.
                                    if (mStyleResourceBean.isChangeColor) {
                                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                    }
                                    if (drawable != null) {
                                        // Each layer is scaled to the quick-start-setting
                                        // fingerprint icon size, so all layers line up when they
                                        // are stacked.
                                        bitmap.add(PicUtil.zoomDrawable(drawable,
                                                        getIconWidthOrHeight(context, Constants.FP_ICON, Constants.ICON_FROM_QUICK_START_SETTING),
                                                        getIconWidthOrHeight(context, Constants.FP_ICON, Constants.ICON_FROM_QUICK_START_SETTING)));
                                    }
                                }
                            }
                        }
                    }
                    // Composites the layers in array order at the same size; layers whose names
                    // are empty or that resolve to no drawable are left out.
                    return PicUtil.toConformBitmap(bitmap, getIconWidthOrHeight(context, Constants.FP_ICON, Constants.ICON_FROM_QUICK_START_SETTING));
                }
            }
            return null;
        } else if (style == 4 || style == 2) {
            // Translates the style name through the number-letter table; a name with no entry is
            // used as the drawable name itself.
            String number = Constants.FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.get(realIcon);
            if (number == null) {
                number = realIcon;
            }
            // Only the half-circle name depends on pos; it becomes a left or right variant through
            // getRealResName.
            return getBitmapIcon(context, getIconColor(context),
                    TextUtils.equals(number, "ic_fingerprint_icon_half_circle")
                            ? getRealResName(pos, number)
                            : number,
                    Constants.FP_ICON);
        } else {
            // Here the icon string is rendered as text rather than resolved as a drawable, at the
            // maximum unlock-area settings.
            return getBitmapResource(context,
                    realIcon,
                    getIconColor(context),
                    true,
                    true,
                    Constants.FP_UNLOCK_AREA_MAX,
                    Constants.FP_ICON,
                    Constants.ICON_FROM_QUICK_START_SETTING);
        }
    }

    /**
     * 获取应用的icon
     */
    private static Bitmap getBitmapIcon(Context context,
                                        int iconColor,
                                        String icon,
                                        int iconType) {
        // A null or empty name returns null before any resource lookup.
        if (TextUtils.isEmpty(icon)) {
            LogUtils.i(TAG, "resource id error");
            return null;
        }
        LogUtils.i(TAG, "getBitmapIcon icon : " + icon);
        // getIdentifier returns 0 for an unknown name, so id > 0 means the drawable exists in the
        // named package.
        int id = context.getResources().getIdentifier(icon, "drawable", "vivo");
        if (id > 0) {
            Drawable drawable = context.getDrawable(id);
            // SRC_ATOP keeps the drawable's alpha shape and replaces its color with iconColor.
            drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            // The size is requested with from value 1, so it depends only on iconType.
            return PicUtil.zoomDrawable(drawable,
                    getIconWidthOrHeight(context, iconType, 1),
                    getIconWidthOrHeight(context, iconType, 1));
        }
        LogUtils.i(TAG, "getBitmapIcon NULL");
        return null;
    }

    /**
     * Double-color styles take their tint from the color pair; every other style uses the stored
     * single color.
     */
    private static int getIconColor(Context context) {
        if (DataManager.getInstance(context).getFpIconStyleType(context) == 3) {
            int doubleColor = DataManager.getInstance(context).getFpIconDoubleColor(context);
            ColorResourceBean doubleColorResourceBean = Constants.FP_ICON_DOUBLE_COLOR_SET.get(doubleColor);
            if (doubleColorResourceBean != null) {
                int[] colors = doubleColorResourceBean.getColorArr();
                // A pair returns its second entry, a single-entry array returns its only entry,
                // and an empty array falls through to the single-color logic.
                if (colors.length > 1) {
                    return colors[1];
                } else if (colors.length == 1) {
                    return colors[0];
                }
            }
        }

        int iconColor = DataManager.getInstance(context).getFpIconColor(context);
        // A stored 0 means unset and gives opaque white, while a stored opaque white gives the
        // wallpaper color. For example, 0 returns 0xffffffff, and 0xffffffff returns whatever
        // getFpIconWallpaperColor holds.
        iconColor = iconColor == 0 ? 0xffffffff :
                (iconColor == 0xffffffff ? DataManager.getInstance(context).getFpIconWallpaperColor(context)
                        : iconColor);
        return iconColor;
    }

    /**
     * 这里根据不同应用icon的类型来获取不同图片的size
     */
    private static int getIconWidthOrHeight(Context mContext,
                                      int iconType,
                                      int from) {
        // The flags are always true, true and MAX, so keyguard-setting fingerprint icons always
        // get the quick-start standard size, and only iconType and from change the result.
        return getKeyguardFpIconSize(mContext, true, true, Constants.FP_UNLOCK_AREA_MAX, iconType, from);
    }

    /**
     * Draws resId as text, not as a resource, centered on a square bitmap. The bitmap size ignores
     * isQuickStart, isUd2 and fpSize, while the text size uses them.
     */
    public static Bitmap getBitmapResource(Context context,
                                           String resId,
                                           int iconColor,
                                           boolean isQuickStart,
                                           boolean isUd2,
                                           int fpSize,
                                           int type,
                                           int from) {
        LogUtils.i(TAG, "getBitmapResource resId : " + resId + ",isBigAreaFingerprint :" + isQuickStart
                + ", isQuickStartSwitchOpen : " + isUd2 + ", bigAreaFpIconSize : "
                + fpSize + ", type : " + type + ", fromwhere : " + from);
        // Create scaled bitmap according to device density
        Bitmap bitmap = Bitmap.createBitmap(getIconWidthOrHeight(context, type, from),
                getIconWidthOrHeight(context, type, from),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Calls setNightMode(0) on the canvas by reflection through ThemeUtils, with night mode
        // passed as 0.
        ThemeUtils.invokeMethod(canvas, "setNightMode", new Class[]{Integer.TYPE}, new Object[]{0});
        Paint paint = new Paint();
        try {
            // If the font file cannot be loaded, the paint keeps its default typeface and drawing
            // still goes ahead.
            paint.setTypeface(Typeface.createFromFile("system/fonts//DroidSansFallbackMonster.ttf"));
        } catch (Exception e) {
            LogUtils.e(TAG, "cant find font");
        }

        // 设置字体变体轴的字重
        paint.setFontVariationSettings("'wght' 850");

        // Text size comes from the font-size table, which matches the icon sizes only when the
        // same flags are passed.
        paint.setTextSize(getKeyguardFpIconFontSize(context, isQuickStart, isUd2, fpSize, from));
        paint.setColor(iconColor);
        paint.setAntiAlias(true);

        Rect rect = new Rect();
        final int length = resId.length();
        paint.getTextBounds(resId, 0, length, rect);

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        final float textWidth = paint.measureText(resId);
        // Centers the ascent-to-descent box vertically. For example, height 100, ascent -80 and
        // descent 20 give (100 - 20 - 80) / 2 + 80 = 80, so the glyph box spans 0 to 100.
        int baseline = (canvas.getHeight() - fontMetrics.descent + fontMetrics.ascent) / 2 - fontMetrics.ascent;
        // Horizontal centering uses the measured advance width, not the tight bounds found above.
        canvas.drawText(resId, (canvas.getWidth() / 2) - (textWidth / 2), baseline, paint);
        return bitmap;
    }

    //设置默认值
    public static void initQuickStartAppIcon(Context context) {
        // Each app-icon style name is written only when it is empty, so choices the user already
        // made are kept.
        LogUtils.i(TAG, "initQuickStartAppIcon");
        if (TextUtils.isEmpty(DataManager.getInstance(context).getFpWechatScanStyle(context))) {
            DataManager.getInstance(context).setFpWechatScanStyle(context,
                    "ic_fingeprint_icon_wechat_scan");
        }
        if (TextUtils.isEmpty(DataManager.getInstance(context).getFpWechatPayCodeStyle(context))) {
            DataManager.getInstance(context).setFpWechatPayCodeStyle(context,
                    "ic_fingerprint_icon_wechat_pay_code");
        }
        if (TextUtils.isEmpty(DataManager.getInstance(context).getFpWechatRideCodeStyle(context))) {
            DataManager.getInstance(context).setFpWechatRideCodeStyle(context,
                    "ic_fingerprint_icon_wechat_ride_code");
        }
        if (TextUtils.isEmpty(DataManager.getInstance(context).getFpAlipayScanStyle(context))) {
            DataManager.getInstance(context).setFpAlipayScanStyle(context,
                    "ic_fingerprint_icon_alipay_scan");
        }
        if (TextUtils.isEmpty(DataManager.getInstance(context).getFpAlipayPayCodeStyle(context))) {
            DataManager.getInstance(context).setFpAlipayPayCodeStyle(context,
                    "ic_fingerprint_icon_alipay_pay_code");
        }
        if (TextUtils.isEmpty(DataManager.getInstance(context).getFpAlipayRideCodeStyle(context))) {
            DataManager.getInstance(context).setFpAlipayRideCodeStyle(context,
                    "ic_fingerprint_icon_alipay_ride_code");
        }
        if (TextUtils.isEmpty(DataManager.getInstance(context).getHealthCodeStyle(context))) {
            DataManager.getInstance(context).setHealthCodeStyle(context,
                    "ic_fingerprint_icon_health_code");
        }


        String icon = DataManager.getInstance(context).getFpIconStyle(context);
        // Reads the effective color, which has already passed through getIconColor's mapping of 0
        // to white, and not the raw stored value.
        int iconColor = getIconColor(context);
        int style = DataManager.getInstance(context).getFpIconStyleType(context);
        // On custom-icon builds, defaults are written only when no icon name is stored, and the
        // style type is set at the same time as the name.
        if (FeatureConfig.isIQOOCustomIcon()) {
            // This variant defaults to a double-color style, type 3, with its own color pair
            // position.
            if (FeatureConfig.isBMWCustomIcon()) {
                if (TextUtils.isEmpty(icon)) {
                    DataManager.getInstance(context).setFpIconStyle(context, "ic_fingerprint_icon_square_diagonal");
                    DataManager.getInstance(context).setFpIconDoubleColor(context, Constants.BMW_CUSTOM_DEFAULT_COLOR);
                    DataManager.getInstance(context).setFpIconStyleType(context, 3);
                    style = 3;
                }
            } else {
                // The other custom variant defaults to the circle drawable, style type 2, and its
                // own single color.
                if (TextUtils.isEmpty(icon)) {
                    DataManager.getInstance(context).setFpIconStyle(context, "ic_fingerprint_icon_circle");
                    DataManager.getInstance(context).setFpIconColor(context, Constants.IQOO_DEFAULT_COLOR);
                    DataManager.getInstance(context).setFpIconStyleType(context, 2);
                    style = 2;
                }

            }
        } else {
            // On standard builds, the name, the color and the style type are each checked and
            // defaulted separately.
            if (TextUtils.isEmpty(icon)) {
                DataManager.getInstance(context).setFpIconStyle(context, "ic_fingerprint_icon_circle");
            }
            if (iconColor == 0) {
                DataManager.getInstance(context).setFpIconColor(context, 0xffffffff);
            }
            // A style type of 0 means unset and becomes 2, the single-drawable path in getFpIcon.
            if (style == 0) {
                DataManager.getInstance(context).setFpIconStyleType(context, 2);
                style = 2;
            }
        }

        LogUtils.i(TAG, "style : " + style);
    }

    private void getQuickStartIcon(Context mContext, int mType) {
        switch (mType) {
            case 1:
                DataManager.getInstance(mContext).getFpWechatScanStyle(mContext);
                break;
            case 2:
                DataManager.getInstance(mContext).getFpWechatPayCodeStyle(mContext);
                break;
            case 3:
                DataManager.getInstance(mContext).getFpWechatRideCodeStyle(mContext);
                break;
            case 4:
                DataManager.getInstance(mContext).getFpAlipayScanStyle(mContext);
                break;
            case 5:
                DataManager.getInstance(mContext).getFpAlipayPayCodeStyle(mContext);
                break;
            case 6:
                DataManager.getInstance(mContext).getFpAlipayRideCodeStyle(mContext);
                break;
            case 7:
                DataManager.getInstance(mContext).getHealthCodeStyle(mContext);
                break;
        }
    }

    /**
     * Positions 0 and 2 give the left half-circle, 1 and 3 give the right one, and any other
     * position returns defRes unchanged.
     */
    public static String getRealResName(int position, String defRes) {
        String res = defRes;
        switch(position) {
            case 0 :
            case 2 :
                res = "ic_fingerprint_icon_half_circle_left";
                break;
            case 1 :
            case 3 :
                res = "ic_fingerprint_icon_half_circle_right";
                break;
        }
        return res;
    }
}
