/*
 * Feeds a RecyclerView with quick-start app icons taken from a list of QuickStartAppBean, which
 * setData supplies along with an app id and a tint color. onCreateViewHolder inflates each item
 * and caches the parent's context. onBindViewHolder then uses that context for resource lookups,
 * so binding depends on a holder having been created first. Each bound item resolves its bean's
 * resource string to a drawable, tints it and scales it into a bitmap. Tapping an item marks it,
 * rebinds the whole list and reports the position, the app id and the resource string to the
 * registered listener.
 */
package com.vivo.fingerprint.support.plugin.keyguardicon;

import android.content.Context;
import android.content.res.Resources;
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

/**
 * adapter for fp quick start app icons
 */
public class FpQuickStartApp2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed unchanged to every click callback, and only setData changes it.
     */
    private int mAppId;
    private OnItemClickListener mOnItemClickListener;
    private ArrayList<QuickStartAppBean> mList;
    private Context mContext;
    /**
     * Applied with SRC_ATOP, so the icon's opaque pixels take this color while their alpha is
     * kept.
     */
    private int mColor;


    /**
     * Receives the tapped item's position, the adapter's current app id and that item's resource
     * string.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, int appId, String resId);
    }

    public void setListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fp_icon_quick_start_app_item, parent, false);
        return new FpIconStyleItemHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Bail out when no data has been set yet, although getItemCount already reports zero in
        // that case.
        if (mList == null) {
            return;
        }
        QuickStartAppBean appBean = mList.get(position);
        if (appBean == null) {
            return;
        }
        // Only the first item shows the spacer, which gives the row a leading margin. GONE on the
        // other items makes the spacer take no space.
        if (position == 0) {
            ((FpIconStyleItemHolder) holder).margin_place_holder.setVisibility(View.VISIBLE);
        } else {
            ((FpIconStyleItemHolder) holder).margin_place_holder.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the check mark's space, so icons do not shift as the
        // selection changes.
        if (appBean.getIsChecked()) {
            ((FpIconStyleItemHolder) holder).fp_icon_style_checked.setVisibility(View.VISIBLE);
        } else {
            ((FpIconStyleItemHolder) holder).fp_icon_style_checked.setVisibility(View.INVISIBLE);
        }
        Resources res = mContext.getResources();
        int mResId;
        // getIdentifier returns 0 when the "vivo" package has no drawable by that name, and the
        // check below then leaves the image unchanged.
        mResId = res.getIdentifier(mList.get(position).getResString(), "drawable", "vivo");
        if (mResId > 0) {
            Drawable drawable  = mContext.getDrawable(mResId);
            // set icon color
            drawable.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
            if (drawable != null) {
                // The icon is scaled to a 32dp square, converted to pixels for the current display
                // density.
                Bitmap bitmap = PicUtil.zoomDrawable(drawable, DensityUtils.dip2px(mContext, 32),
                        DensityUtils.dip2px(mContext, 32));
                ((FpIconStyleItemHolder) holder).fp_icon_style_pic.setImageBitmap(bitmap);
            }
        }
        ((FpIconStyleItemHolder) holder).layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FpIconStyleItemHolder) holder).fp_icon_style_checked.setVisibility(View.VISIBLE);
                // Rebinding every row resets each check mark from its own bean's getIsChecked
                // value. The setVisibility call just above only shows the mark until that rebind
                // happens.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    // The position is the one captured when this row was bound, not a value looked
                    // up at click time.
                    mOnItemClickListener.onItemClick(position, mAppId, mList.get(position).getResString());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the four subviews once per inflated item, so binding does not search the view tree
     * again.
     */
    public static class FpIconStyleItemHolder extends RecyclerView.ViewHolder {
        public ImageView fp_icon_style_pic;
        public ImageView fp_icon_style_checked;
        public RelativeLayout layout_main;
        public RelativeLayout margin_place_holder;

        public FpIconStyleItemHolder(@NonNull View view) {
            super(view);
            fp_icon_style_pic = (ImageView)view.findViewById(R.id.fp_icon_style_pic);
            fp_icon_style_checked = (ImageView)view.findViewById(R.id.fp_icon_style_checked);
            layout_main = (RelativeLayout) view.findViewById(R.id.fp_icon_style_layout);
            margin_place_holder = (RelativeLayout) view.findViewById(R.id.margin_place_holder);
        }
    }

    /**
     * set app id / app list
     *
     * @param appId app id
     * @param list  icon list
     * @param color icon tint color
     */
    public void setData(int appId, ArrayList<QuickStartAppBean> list, int color) {
        // Only stores the values and does not notify the adapter, so the change appears on the
        // next refresh the caller triggers.
        this.mAppId = appId;
        this.mList = list;
        this.mColor = color;
    }
}
