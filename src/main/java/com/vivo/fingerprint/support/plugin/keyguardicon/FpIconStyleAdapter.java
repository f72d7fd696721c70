/*
 * Builds a fingerprint icon style picker in which each StyleBean becomes a 40dp preview bitmap in
 * a RecyclerView row. Position 0 is always an add button, dimmed once the user icon count reaches
 * USER_DEFINE_ICON_MAX. Other rows render according to the bean's iconType: custom icons are drawn
 * as text by getBitmapResource, number or letter images and single-color system icons become
 * drawables tinted with mColor, and double-color styles stack several layers tinted from the color
 * pair that mDoubleColor selects. setData supplies all of this state and must run before binding;
 * the context comes from onCreateViewHolder. Taps, and long presses on user icons, are reported
 * through OnItemClickListener.
 */
package com.vivo.fingerprint.support.plugin.keyguardicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.bean.ColorResourceBean;
import com.vivo.fingerprint.data.bean.StyleBean;
import com.vivo.fingerprint.data.bean.StyleResourceBean;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.DensityUtils;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.PicUtil;
import com.vivo.fingerprint.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class FpIconStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FpIconStyleAdapter";
    /**
     * Values matched against StyleBean.iconType while binding; at any position other than 0, a
     * type that is not CUSTOM_ICON, CUSTOM_ICON_IMAGE or SYSTEM_SINGLE_COLOR_ICON falls through to
     * the double-color rendering.
     */
    public static final int ADD_ICON = 0;
    public static final int CUSTOM_ICON = 1;
    public static final int SYSTEM_SINGLE_COLOR_ICON = 2;
    public static final int SYSTEM_DOUBLE_COLOR_ICON = 3;
    public static final int CUSTOM_ICON_IMAGE = 4;
    /**
     * Once mUserIconLength reaches 5 or more, the add button is drawn at ADD_ICON_DISABLE_ALPHA.
     */
    private static final int USER_DEFINE_ICON_MAX = 5;
    /**
     * Every non-add row is reset to this alpha as well, because a recycled holder may have been
     * the dimmed add button.
     */
    private static final float ADD_ICON_ENABLE_ALPHA = 0.99f;
    private static final float ADD_ICON_DISABLE_ALPHA = 0.3f;
    private Context mContext;
    private List<StyleBean> mList;
    private OnItemClickListener mOnItemClickListener;

    /**
     * User-defined icons occupy positions 1 through mUserIconLength, right after the add button;
     * the long-press range and getItemViewType both rely on that layout.
     */
    private int mUserIconLength;
    private String mCurrentStyle;
    private int mPosition = -1;
    /**
     * Tint for custom text icons, number or letter images and single-color system icons.
     */
    private int mColor;
    private boolean hasUserImage = false;
    /**
     * Key into Constants.FP_ICON_DOUBLE_COLOR_SET that selects the color pair for double-color
     * layers.
     */
    private int mDoubleColor;

    public void setListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()
        ).inflate(R.layout.fp_style_icon_item, parent, false);
        return new FpIconStyleItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mList == null)
            return;
        StyleBean item = mList.get(position);
        if (item == null) return;
        if (item.isChecked)
            ((FpIconStyleItemHolder) holder).fp_icon_style_checked.setVisibility(View.VISIBLE);
        else
            ((FpIconStyleItemHolder) holder).fp_icon_style_checked.setVisibility(View.INVISIBLE);
        int type = item.iconType;

        FpIconStyleItemHolder itemHolder = ((FpIconStyleItemHolder) holder);
        ThemeUtils.setNightMode(mContext, itemHolder.fp_icon_style_background, 0);
        // Position 0 is the add button whatever its bean's iconType, and only it shows the margin
        // placeholder as a leading gap.
        if (position == 0) {
            itemHolder.margin_place_holder.setVisibility(View.VISIBLE);
            itemHolder.fp_icon_style_pic.setImageResource(R.drawable.ic_add_fingerprint_icon_button);
            // Example: with 5 user icons the button is at 0.3 alpha, with 4 at 0.99; only its look
            // changes and the click listener is still attached.
            if (mUserIconLength >= USER_DEFINE_ICON_MAX) {
                itemHolder.fp_icon_style_pic.setAlpha(ADD_ICON_DISABLE_ALPHA);
            } else {
                itemHolder.fp_icon_style_pic.setAlpha(ADD_ICON_ENABLE_ALPHA);
            }
        } else {
            itemHolder.fp_icon_style_pic.setAlpha(ADD_ICON_ENABLE_ALPHA);
            itemHolder.margin_place_holder.setVisibility(View.GONE);
            // For custom icons, styleId is the text itself, which is rendered into a bitmap
            // instead of being looked up.
            if (type == CUSTOM_ICON) {
                String name = mList.get(position).styleId;
                itemHolder.fp_icon_style_pic.setImageBitmap(getBitmapResource(name));
            } else if (type == CUSTOM_ICON_IMAGE) {//图片
                String name = mList.get(position).styleId;
                // styleId is a key into the number and letter options; the drawable name it maps
                // to is resolved in a fixed package other than the app's, and a missing key or an
                // id of 0 leaves the previous image in place.
                String imgName = Constants.FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.get(name);
                if (imgName != null) {
                    int icon = mContext.getResources().getIdentifier(imgName, "drawable",
                            "vivo");
                    if (icon > 0) {
                        Drawable drawable = mContext.getDrawable(icon);
                        // SRC_ATOP replaces the color of the drawable's opaque pixels with mColor
                        // and keeps its transparent shape.
                        drawable.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
                        if (drawable != null) {
                            // The tinted drawable is rasterized to a 40dp square, the common
                            // preview size for every row type.
                            Bitmap bitmap = PicUtil.zoomDrawable(drawable, DensityUtils.dip2px(mContext, 40),
                                    DensityUtils.dip2px(mContext, 40));
                            itemHolder.fp_icon_style_pic.setImageBitmap(bitmap);
                        }
                        hasUserImage = true;
                    }
                }
            } else if (type == SYSTEM_SINGLE_COLOR_ICON) {
                String name = mList.get(position).styleId;
                if (!TextUtils.isEmpty(name)) {
                    int resId;
                    // Only this name maps to the app's own drawable; every other name is resolved
                    // in the same fixed external package.
                    if (name.equals("ic_fingerprint_icon_half_circle")) {
                        resId = R.drawable.ic_keyguard_half_circle;
                    } else {
                        resId = mContext.getResources().getIdentifier(name, "drawable", "vivo");
                    }
                    if (resId > 0) {
                        Drawable drawable = mContext.getDrawable(resId);
                        drawable.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
                        if (drawable != null) {
                            Bitmap bitmap = PicUtil.zoomDrawable(drawable, DensityUtils.dip2px(mContext, 40),
                                    DensityUtils.dip2px(mContext, 40));
                            itemHolder.fp_icon_style_pic.setImageBitmap(bitmap);
                        }
                    }
                }
            } else {
                String styleId = mList.get(position).styleId;
                if (!TextUtils.isEmpty(styleId)) {
                    // Each lookup in this chain (style options, then the color set) can miss, and
                    // any miss leaves the row's previous image.
                    StyleResourceBean resourceBean = Constants.FP_ICON_DOUBLE_COLORS_STYLE_OPTIONS.get(styleId);
                    if (resourceBean != null) {
                        StyleResourceBean.StyleItem[] styleItems =
                                resourceBean.StyleResources;
                        if (styleItems != null && styleItems.length > 0) {
                            ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
                            ColorResourceBean colorResourceBean = Constants.FP_ICON_DOUBLE_COLOR_SET.get(mDoubleColor);
                            if (colorResourceBean != null) {
                                // Layers with indexColor 0 use colorIds[0], and any other index
                                // uses colorIds[1]; for example an indexColor of 2 still gets the
                                // second color.
                                int[] colorIds = colorResourceBean.getColorArr();
                                for (int i = 0; i < styleItems.length; i++) {
                                    StyleResourceBean.StyleItem item1 = styleItems[i];
                                    if (item1 == null) continue;
                                    String resString = item1.styleResName;
                                    if (TextUtils.isEmpty(resString)) continue;
                                    int colorId;
                                    if (item1.indexColor == 0) {
                                        colorId = colorIds[0];
                                    } else {
                                        colorId = colorIds[1];
                                    }
                                    int resId = mContext.getResources().getIdentifier(resString, "drawable", "vivo");
                                    if (resId > 0) {
                                        Drawable drawable = mContext.getDrawable(resId);
                                        // Layers with isChangeColor false keep their own drawable
                                        // colors and are stacked untinted.
                                        if (item1.isChangeColor) {
                                            drawable.setColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);
                                        }
                                        if (drawable != null) {
                                            Bitmap bitmap = PicUtil.zoomDrawable(drawable, DensityUtils.dip2px(mContext, 40),
                                                    DensityUtils.dip2px(mContext, 40));
                                            bitmapArrayList.add(bitmap);
                                        }
                                    }
                                }
                                // Layers that failed to resolve are simply absent, and
                                // PicUtil.toConformBitmap merges whatever was collected into one
                                // 40dp image.
                                Bitmap bitmap = PicUtil.toConformBitmap(bitmapArrayList, DensityUtils.dip2px(mContext, 40));
                                itemHolder.fp_icon_style_pic.setImageBitmap(bitmap);
                            }
                        }
                    }
                }
            }
        }
        // notifyDataSetChanged rebinds every row, so the check mark that stays visible comes from
        // each bean's isChecked and not from the direct visibility change. The callback gets this
        // bind's position and the bean's iconType and styleId.
        itemHolder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPosition = holder.getAdapterPosition();
                ((FpIconStyleItemHolder) holder).fp_icon_style_checked.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mList.get(position).getIconType(),
                            mList.get(position).styleId);
                }
            }
        });
        itemHolder.layout_main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only user icons respond. For example, with 3 user icons positions 1 to 3 qualify
                // and 0 and 4 onward do not. The view and its window coordinates are passed along.
                if (position > 0 && position < mUserIconLength + 1) {
                    if (mOnItemClickListener != null) {
                        int[] location = new int[2];
                        view.getLocationInWindow(location);
                        mOnItemClickListener.onLongClick(position, mList.get(position).styleId,
                                view, location);
                    }
                }
                // Returning false leaves the long press unconsumed, so the framework may still
                // deliver a click when the finger lifts.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Only stores state and triggers no rebind. userIconLength fixes which positions count as user
     * icons, and color and doubleColor drive every tint.
     */
    public void setData(List<StyleBean> list, int userIconLength, int color, int doubleColor, String styleId) {
        mList = list;
        mUserIconLength = userIconLength;
        mCurrentStyle = styleId;
        mColor = color;
        mDoubleColor = doubleColor;
    }

    public static class FpIconStyleItemHolder extends RecyclerView.ViewHolder {
        public ImageView fp_icon_style_pic;
        public ImageView fp_icon_style_checked;
        public RelativeLayout layout_main;
        public RelativeLayout margin_place_holder;
        public ImageView fp_icon_style_background;

        public FpIconStyleItemHolder(@NonNull View itemView) {
            super(itemView);
            margin_place_holder = itemView.findViewById(R.id.margin_place_holder);
            fp_icon_style_pic = itemView.findViewById(R.id.fp_icon_style_pic);
            fp_icon_style_checked = itemView.findViewById(R.id.fp_icon_style_checked);
            fp_icon_style_background = itemView.findViewById(R.id.fp_icon_style_background);
            layout_main = itemView.findViewById(R.id.fp_icon_style_layout);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int iconType, String styleId);

        void onLongClick(int position, String styleId, View view, int[] location);
    }

    @Override
    public int getItemViewType(int position) {
        if (mList != null) {
            // Positions 0 through mUserIconLength report CUSTOM_ICON and later ones
            // SYSTEM_SINGLE_COLOR_ICON; binding itself branches on each bean's iconType.
            if (position <= mUserIconLength) {
                return CUSTOM_ICON;
            } else {
                return SYSTEM_SINGLE_COLOR_ICON;
            }
        }
        return super.getItemViewType(position);
    }


    /**
     * Draws the given text centered on a transparent 40dp ARGB_8888 bitmap, using mColor at 35dp
     * text size and a weight 850 font variation. If loading the font file throws, the error is
     * logged and the paint keeps its default typeface.
     */
    private Bitmap getBitmapResource(String name) {
        Bitmap bitmap = Bitmap.createBitmap(DensityUtils.dip2px(mContext, 40), DensityUtils.dip2px(mContext, 40),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ThemeUtils.invokeMethod(canvas, "setNightMode", new Class[]{Integer.TYPE}, new Object[]{0});
        Paint textPaint = new Paint();
        try {
            Typeface typeface = Typeface.createFromFile("system/fonts//DroidSansFallbackMonster.ttf");
            textPaint.setTypeface(typeface);
        } catch (Exception e) {
            LogUtils.e(TAG, "cant find font");
        }
        textPaint.setFontVariationSettings("'wght' " + 850);

        textPaint.setTextSize(DensityUtils.dip2px(mContext, 35));
        textPaint.setColor(mColor);
        textPaint.setAntiAlias(true);
        Rect bounds = new Rect();
        textPaint.getTextBounds(name, 0, name.length(), bounds);
        Paint.FontMetricsInt fontMetrics1 = textPaint.getFontMetricsInt();
        float textWidth = textPaint.measureText(name);
        // Centers the font's ascent-to-descent box vertically: box top = (height - (descent -
        // ascent)) / 2, baseline = top - ascent. For example, height 120, ascent -90, descent 24
        // gives top 3 and baseline 93, so the box spans 3 to 117.
        int baseLine1 = (canvas.getHeight() - fontMetrics1.descent + fontMetrics1.ascent) / 2 - fontMetrics1.ascent;
        // Horizontal centering uses the measured advance width rather than the bounds rect filled
        // two lines earlier.
        canvas.drawText(name, canvas.getWidth() / 2 - textWidth / 2, baseLine1, textPaint);
        return bitmap;
    }
}
