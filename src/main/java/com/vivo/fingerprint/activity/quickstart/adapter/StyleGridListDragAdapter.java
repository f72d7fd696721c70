/*
 * Shows a grid of StyleBean layout choices, each row an image preview plus a RadioButton that
 * mirrors the bean's checked flag. The preview drawable depends on styleId (0 to 4) and night
 * mode. When FeatureConfig.isOverRom13() is true it also depends on whether the bean is checked,
 * because the radio button is hidden there and the image carries the selected look. Tapping a
 * row's tag area forwards the bound position to the OnItemClickListener unless that entry is
 * already checked. The adapter never changes the checked flags itself, so a new selection appears
 * only after the beans change and the adapter is notified.
 */
package com.vivo.fingerprint.activity.quickstart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.quickstart.StyleBean;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.util.ThemeUtils;

import java.util.ArrayList;

public class StyleGridListDragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private ArrayList<StyleBean> mStyleList;
    /**
     * May be null, in which case taps on unchecked rows do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public StyleGridListDragAdapter(Context context, ArrayList<StyleBean> styleList) {
        mContext = context;
        mStyleList = styleList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StyleDragViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_style_grid_list_drag, viewGroup, false));
    }

    /**
     * The click listener below uses the position passed to this bind call rather than reading the
     * holder's current adapter position; the matching lint warning is suppressed.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StyleDragViewHolder viewHolder = (StyleDragViewHolder) holder;

        // A null or empty list, a null entry or a null holder returns before the image, radio
        // state and click listener are set. The view then keeps the values from its previous
        // binding.
        if (mStyleList == null || mStyleList.size() == 0) {
            return;
        }

        if (mStyleList.get(position) == null) {
            return;
        }

        if (viewHolder == null) {
            return;
        }

        // styleId 0 to 4 select the left-two, right-two, left-one, right-one and top-two previews.
        // Above ROM 13 the checked flag adds the _select variant; below it only night mode
        // matters, because the visible RadioButton shows the selection. An id outside 0..4 sets no
        // image.
        if (mStyleList.get(position).styleId == 0) {
            if (FeatureConfig.isOverRom13()) {
                if (ThemeUtils.isNightMode(mContext)) {
                    if (mStyleList.get(position).isChecked()) {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_left_two_night_select);
                    } else {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_left_two_night);
                    }
                } else {
                    if (mStyleList.get(position).isChecked()) {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_left_two_select);
                    } else {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_left_two);
                    }
                }
            } else {
                if (ThemeUtils.isNightMode(mContext)) {
                    viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_left_two_night);
                } else {
                    viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_left_two);
                }
            }
        } else if (mStyleList.get(position).styleId == 1) {
            if (FeatureConfig.isOverRom13()) {
                if (ThemeUtils.isNightMode(mContext)) {
                    if (mStyleList.get(position).isChecked()) {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_right_two_night_select);
                    } else {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_right_two_night);
                    }
                } else {
                    if (mStyleList.get(position).isChecked()) {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_right_two_select);
                    } else {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_right_two);
                    }
                }
            } else {
                if (ThemeUtils.isNightMode(mContext)) {
                    viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_right_two_night);
                } else {
                    viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_right_two);
                }
            }
        } else if (mStyleList.get(position).styleId == 2) {
            if (FeatureConfig.isOverRom13()) {
                if (ThemeUtils.isNightMode(mContext)) {
                    if (mStyleList.get(position).isChecked()) {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_left_one_night_select);
                    } else {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_left_one_night);
                    }
                } else {
                    if (mStyleList.get(position).isChecked()) {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_left_one_select);
                    } else {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_left_one);
                    }
                }
            } else {
                if (ThemeUtils.isNightMode(mContext)) {
                    viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_left_one_night);
                } else {
                    viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_left_one);
                }
            }
        } else if (mStyleList.get(position).styleId == 3) {
            if (FeatureConfig.isOverRom13()) {
                if (ThemeUtils.isNightMode(mContext)) {
                    if (mStyleList.get(position).isChecked()) {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_right_one_night_select);
                    } else {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_right_one_night);
                    }
                } else {
                    if (mStyleList.get(position).isChecked()) {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_right_one_select);
                    } else {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_right_one);
                    }
                }
            } else {
                if (ThemeUtils.isNightMode(mContext)) {
                    viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_right_one_night);
                } else {
                    viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_right_one);
                }
            }
        } else if (mStyleList.get(position).styleId == 4) {
            if (FeatureConfig.isOverRom13()) {
                if (ThemeUtils.isNightMode(mContext)) {
                    if (mStyleList.get(position).isChecked()) {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_top_two_night_select);
                    } else {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_top_two_night);
                    }
                } else {
                    if (mStyleList.get(position).isChecked()) {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_top_two_select);
                    } else {
                        viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_top_two);
                    }
                }
            } else {
                if (ThemeUtils.isNightMode(mContext)) {
                    viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_top_two_night);
                } else {
                    viewHolder.mIvStyleTagImage.setImageResource(R.drawable.ic_quick_start_style_top_two);
                }
            }
        }

        // The radio button only reflects state. It is made non-clickable so taps reach
        // mLlStyleTag's listener, and kept enabled so it draws in the normal, not disabled, style.
        viewHolder.mRbSetStyle.setChecked(mStyleList.get(position).isChecked());
        viewHolder.mRbSetStyle.setClickable(false);
        viewHolder.mRbSetStyle.setEnabled(true);

        // Tapping an already checked entry only re-asserts the radio check and does not notify.
        // For example, tapping the checked row at position 2 calls nothing, while tapping an
        // unchecked row at position 3 calls onClick(3).
        viewHolder.mLlStyleTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the bean at tap time, so the checked test sees any change to the list
                // made after binding, at the position captured when this row was bound.
                if (mStyleList.get(position) != null && mStyleList.get(position).isChecked()) {
                    viewHolder.mRbSetStyle.setChecked(true);
                } else {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so no bind is ever requested for it.
        if (mStyleList != null && mStyleList.size() > 0) {
            return mStyleList.size();
        }
        return 0;
    }

    /**
     * Receives the bound position of a tapped row whose bean was not checked at tap time.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    class StyleDragViewHolder extends RecyclerView.ViewHolder{

        LinearLayout mLlStyleTag;
        ImageView mIvStyleTagImage;
        RadioButton mRbSetStyle;

        public StyleDragViewHolder(View itemView) {
            super(itemView);

            mLlStyleTag = itemView.findViewById(R.id.ll_style_tag);
            mIvStyleTagImage = itemView.findViewById(R.id.iv_style_tag_image);
            mRbSetStyle = itemView.findViewById(R.id.rb_set_style);

            // Above ROM 13 the radio button is INVISIBLE, so it keeps its layout space while the
            // _select preview drawables show the selection instead.
            if (FeatureConfig.isOverRom13()) {
                mRbSetStyle.setVisibility(View.INVISIBLE);
            } else {
                mRbSetStyle.setVisibility(View.VISIBLE);
            }

            // Applied once per created holder, not on each bind, so it affects only the preview
            // image of holders made after this point.
            ThemeUtils.setNightMode(mContext, mIvStyleTagImage, 0);
        }

    }
}
