/*
 * Turns a list of ColorBean entries into color swatches in a RecyclerView, in one of two modes
 * chosen through setData. In single-color mode each swatch is a 36dp oval filled with the entry's
 * colorId, except position 0, which shows a fixed auto drawable. In double-color mode colorId is
 * instead a key into Constants.FP_ICON_DOUBLE_COLOR_SET, whose resource name is resolved to a
 * drawable. The context is captured in onCreateViewHolder and reused while binding, and setData
 * must run before the list is laid out. Taps are not acted on here: they go to the registered
 * OnItemClickListener.
 */
package com.vivo.fingerprint.support.plugin.keyguardicon;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.bean.ColorBean;
import com.vivo.fingerprint.data.bean.ColorResourceBean;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.DensityUtils;
import com.vivo.fingerprint.util.ThemeUtils;

import java.util.List;

public class FpIconColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values passed as colorType to setData; only SINGLE_COLOR is tested, so every other value
     * selects the double-color rendering.
     */
    public static final int SINGLE_COLOR = 1;
    public static final int DOUBLE_COLOR = 2;
    /**
     * Taken from the parent in each onCreateViewHolder; binding reads it for drawables, resources
     * and dp conversion.
     */
    private Context mContext;
    private List<ColorBean> mList;
    /**
     * Defaults to 0 until setData runs, which means the double-color branch, not single-color.
     */
    private int mColorType;
    private OnItemClickListener mOnItemClickListener;

    public void setListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fp_icon_color_item,
                parent, false);
        return new FpIconColorItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null entry returns early, so a recycled holder keeps whatever the previous binding
        // left on it.
        if (mList == null || mList.get(position) == null)
            return;
        ColorBean item = mList.get(position);
        if (item == null) return;
        // INVISIBLE rather than GONE keeps the check mark's space, so checked and unchecked items
        // stay the same size.
        if (item.isChecked)
            ((FpIconColorItemHolder) holder).fp_icon_color_checked.setVisibility(View.VISIBLE);
        else
            ((FpIconColorItemHolder) holder).fp_icon_color_checked.setVisibility(View.INVISIBLE);

        FpIconColorItemHolder itemHolder = ((FpIconColorItemHolder) holder);
        ThemeUtils.setNightMode(mContext, itemHolder.fp_icon_color_background, 0);
        if (mColorType == SINGLE_COLOR) {
            // Position 0 is the automatic entry and ignores its colorId; only it shows the margin
            // placeholder, which gives the first swatch a leading gap.
            if (position == 0) {
                itemHolder.fp_icon_color_background.setBackgroundDrawable(mContext.
                        getDrawable(R.drawable.ic_fingerprint_color_auto));
                itemHolder.fp_icon_auto.setVisibility(View.GONE);
                itemHolder.margin_place_holder.setVisibility(View.VISIBLE);
            } else {
                itemHolder.fp_icon_auto.setVisibility(View.GONE);
                itemHolder.margin_place_holder.setVisibility(View.GONE);
                // A new oval is built on every bind; its 36dp size goes through
                // DensityUtils.dip2px so the swatch is the same physical size on any screen
                // density.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.OVAL);
                gradientDrawable.setSize(DensityUtils.dip2px(mContext, 36),
                        DensityUtils.dip2px(mContext, 36));
                gradientDrawable.setColor(mList.get(position).colorId);
                itemHolder.fp_icon_color_background.setBackgroundDrawable(gradientDrawable);
            }
        } else {
            if (position == 0) {
                itemHolder.margin_place_holder.setVisibility(View.VISIBLE);
            } else {
                itemHolder.margin_place_holder.setVisibility(View.GONE);
            }
            // Here colorId is a lookup key, not a color; a missing entry, empty name or unresolved
            // id leaves the image a recycled holder already showed.
            ColorResourceBean resourceBean = Constants.FP_ICON_DOUBLE_COLOR_SET.get(item.colorId);
            if (resourceBean != null) {
                String resName = resourceBean.resName;
                if (!TextUtils.isEmpty(resName)) {
                    // getIdentifier resolves the drawable by name in the app's own package at
                    // runtime and returns 0 when no such resource exists.
                    int id = mContext.getResources().getIdentifier(resName, "drawable", mContext.getPackageName());
                    if (id != 0) {
                        itemHolder.fp_icon_color_background.setImageResource(id);
                    }
                }
            }
        }
        // The listener is reattached on every bind with this bind's position and receives the
        // adapter's current list and mode, so changing checked state is up to the receiver.
        itemHolder.fp_icon_color_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mList, mColorType);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // mList is null until setData is called, so setData must come before the adapter is
        // attached.
        return mList.size();
    }

    /**
     * Only stores the values; the caller must notify the adapter afterwards for visible rows to
     * rebind.
     */
    public void setData(List<ColorBean> list, int colorType) {
        mList = list;
        mColorType = colorType;
    }

    public static class FpIconColorItemHolder extends RecyclerView.ViewHolder {
        public ImageView fp_icon_color_background;
        public ImageView fp_icon_color_checked;
        public RelativeLayout fp_icon_color_layout;
        public RelativeLayout margin_place_holder;
        /**
         * Hidden for every position in single-color mode and never touched in double-color mode,
         * so it keeps its layout visibility there.
         */
        public TextView fp_icon_auto;

        public FpIconColorItemHolder(@NonNull View itemView) {
            super(itemView);
            margin_place_holder = itemView.findViewById(R.id.margin_place_holder);
            fp_icon_color_background = itemView.findViewById(R.id.fp_icon_color_background);
            fp_icon_color_checked = itemView.findViewById(R.id.fp_icon_color_checked);
            fp_icon_color_layout = itemView.findViewById(R.id.fp_icon_color_layout);
            fp_icon_auto = itemView.findViewById(R.id.fp_icon_auto);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped position together with the whole list and the mode, so one handler
         * can serve both color modes.
         */
        void onItemClick(int position, List<ColorBean> mList, int mColorType);
    }
}
