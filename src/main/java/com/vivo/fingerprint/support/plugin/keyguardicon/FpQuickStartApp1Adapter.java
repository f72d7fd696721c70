/*
 * Shows quick-start app icons: each QuickStartAppBean names a drawable that is resolved by name,
 * tinted with one color and scaled to a 32dp bitmap. setData supplies the appId, the list and the
 * tint, and must be called before the list is bound; the context is taken in onCreateViewHolder. A
 * tap reports the position, the appId and the bean's resource name to OnItemClickListener, and any
 * change of checked state is left to the receiver.
 */
package com.vivo.fingerprint.support.plugin.keyguardicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.bean.QuickStartAppBean;
import com.vivo.fingerprint.util.DensityUtils;
import com.vivo.fingerprint.util.PicUtil;

import java.util.ArrayList;

public class FpQuickStartApp1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<QuickStartAppBean> mList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Never interpreted here; it is echoed back in every tap callback so the receiver can tell
     * which list was tapped.
     */
    private int mAppId;
    private int mColor;

    public void setListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();

        View view = LayoutInflater.from(parent.getContext()
        ).inflate(R.layout.fp_icon_quick_start_app_item, parent, false);
        return new FpIconStyleItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mList == null)
            return;
        QuickStartAppBean item = mList.get(position);
        if (item == null) return;

        // The first item shows the margin placeholder as a leading gap, and every other item hides
        // it, since holders are recycled across positions.
        if (position == 0) {
            ((FpIconStyleItemHolder) holder).margin_place_holder.setVisibility(View.VISIBLE);

        } else {
            ((FpIconStyleItemHolder) holder).margin_place_holder.setVisibility(View.GONE);

        }
        // INVISIBLE keeps the check mark's space, so item sizes do not change with selection.
        if (item.getIsChecked())
            ((FpIconStyleItemHolder) holder).fp_icon_style_checked.setVisibility(View.VISIBLE);
        else
            ((FpIconStyleItemHolder) holder).fp_icon_style_checked.setVisibility(View.INVISIBLE);

        // The name is resolved at runtime in a fixed package other than the app's; an id of 0
        // leaves whatever bitmap a recycled holder already showed.
        int resId = mContext.getResources().getIdentifier(mList.get(position).getResString(),
                "drawable", "vivo");
        if (resId > 0) {
            Drawable drawable = mContext.getDrawable(resId);
            // SRC_ATOP recolors only opaque pixels with mColor. The result is scaled to 32dp,
            // smaller than the 40dp previews in FpIconStyleAdapter.
            drawable.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
            if (drawable != null) {
                Bitmap bitmap = PicUtil.zoomDrawable(drawable, DensityUtils.dip2px(mContext, 32),
                        DensityUtils.dip2px(mContext, 32));
                ((FpIconStyleItemHolder) holder).fp_icon_style_pic.setImageBitmap(bitmap);
            }
        }

        ((FpIconStyleItemHolder) holder).layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The resource name, not the list index, identifies the chosen app icon to the
                    // receiver.
                    mOnItemClickListener.onItemClick(position, mAppId, mList.get(position).getResString());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // mList is null until setData runs, so setData must precede attaching the adapter.
        return mList.size();
    }

    /**
     * Only stores the values; the caller must notify the adapter for visible rows to rebind with a
     * new list or tint.
     */
    public void setData(int appId, ArrayList<QuickStartAppBean> list, int color) {
        mAppId = appId;
        mList = list;
        mColor = color;
    }

    /**
     * A separate nested class from the one in FpIconStyleAdapter despite the same name; it holds
     * no background view.
     */
    public static class FpIconStyleItemHolder extends RecyclerView.ViewHolder {
        public ImageView fp_icon_style_pic;
        public ImageView fp_icon_style_checked;
        public RelativeLayout layout_main;
        public RelativeLayout margin_place_holder;

        public FpIconStyleItemHolder(@NonNull View itemView) {
            super(itemView);
            fp_icon_style_pic = itemView.findViewById(R.id.fp_icon_style_pic);
            fp_icon_style_checked = itemView.findViewById(R.id.fp_icon_style_checked);
            layout_main = itemView.findViewById(R.id.fp_icon_style_layout);
            margin_place_holder = itemView.findViewById(R.id.margin_place_holder);
        }
    }

    public interface OnItemClickListener {
        /**
         * appId is whatever was last given to setData, not a per-item value.
         */
        void onItemClick(int position, int appId, String resString);
    }
}
