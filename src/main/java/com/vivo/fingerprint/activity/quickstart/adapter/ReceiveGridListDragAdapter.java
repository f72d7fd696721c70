/*
 * Adapts a list of ReceiveNameBean entries into RecyclerView rows, inflating
 * item_receive_grid_list_drag for each row and picking the row's icon from the bean's id. The item
 * layout and background are fixed when a holder is created: the holder constructor calls
 * setReceiveTagImageMargin, which reads mStyle, the keyguard flag and the finger icon style from
 * DataManager. After that, onBindViewHolder only swaps the icon image. The list is stored by
 * reference, so when the caller reorders the same list and notifies the adapter, the next bind
 * reads the new order.
 */
package com.vivo.fingerprint.activity.quickstart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.quickstart.ReceiveNameBean;
import com.vivo.fingerprint.activity.quickstart.app.AppImageView;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.QuickStartUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.ThemeUtils;

import java.util.ArrayList;

public class ReceiveGridListDragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private ArrayList<ReceiveNameBean> mReceiveList;
    /**
     * Layout style code. Only 0, 1 and 4 change the item margin and background in
     * setReceiveTagImageMargin; any other value leaves the inflated layout as it is.
     */
    private int mStyle;
    /**
     * When true, icons come as bitmaps built by QuickStartUtils and the item background is left
     * alone. When false, icons are drawable resources whose day or night variant follows
     * ThemeUtils.isNightMode.
     */
    private boolean mIsKeyguardB;

    /**
     * Keeps the caller's list itself rather than a copy, so getItemCount and onBindViewHolder
     * always read its current contents.
     */
    public ReceiveGridListDragAdapter(Context context, ArrayList<ReceiveNameBean> receiveList, int style, boolean isKeyguardB) {
        mContext = context;
        mReceiveList = receiveList;
        mStyle = style;
        mIsKeyguardB = isKeyguardB;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passes attachToRoot as false so the RecyclerView attaches the view itself. The
        // style-dependent margin and background are applied inside the holder constructor, once
        // per created holder.
        return new ReceiveDragViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_receive_grid_list_drag, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ReceiveDragViewHolder viewHolder = (ReceiveDragViewHolder) holder;

        // A null or empty list, a null entry or a null holder returns before any image is set, so
        // a recycled view keeps whatever icon it showed before.
        if (mReceiveList == null || mReceiveList.size() == 0) {
            return;
        }

        if (mReceiveList.get(position) == null) {
            return;
        }

        if (viewHolder == null) {
            return;
        }

        // Each id from 1 to 7 maps to exactly one icon: in keyguard mode a bitmap from the
        // matching QuickStartUtils getter, otherwise a day or night drawable. An id outside 1..7
        // sets no image at all.
        if (mReceiveList.get(position).id == 1) {
            if (mIsKeyguardB) {
                viewHolder.mIvReceiveTagImage.setImageBitmap(QuickStartUtils.getWechatScanIcon(mContext));
            } else {
                if (ThemeUtils.isNightMode(mContext)) {
                    viewHolder.mIvReceiveTagImage.setImageResource(R.drawable.ic_quick_start_wechat_scan_bg_night);
                } else {
                    viewHolder.mIvReceiveTagImage.setImageResource(R.drawable.ic_quick_start_wechat_scan_bg);
                }
            }
        } else if (mReceiveList.get(position).id == 2) {
            if (mIsKeyguardB) {
                viewHolder.mIvReceiveTagImage.setImageBitmap(QuickStartUtils.getWechatPayCodeIcon(mContext));
            } else {
                if (ThemeUtils.isNightMode(mContext)) {
                    viewHolder.mIvReceiveTagImage.setImageResource(R.drawable.ic_quick_start_wechat_payment_code_bg_night);
                } else {
                    viewHolder.mIvReceiveTagImage.setImageResource(R.drawable.ic_quick_start_wechat_payment_code_bg);
                }
            }
        } else if (mReceiveList.get(position).id == 3) {
            if (mIsKeyguardB) {
                viewHolder.mIvReceiveTagImage.setImageBitmap(QuickStartUtils.getWechatRideCodeIcon(mContext));
            } else {
                if (ThemeUtils.isNightMode(mContext)) {
                    viewHolder.mIvReceiveTagImage.setImageResource(R.drawable.ic_quick_start_wechat_ride_code_bg_night);
                } else {
                    viewHolder.mIvReceiveTagImage.setImageResource(R.drawable.ic_quick_start_wechat_ride_code_bg);
                }
            }
        } else if (mReceiveList.get(position).id == 4) {
            if (mIsKeyguardB) {
                viewHolder.mIvReceiveTagImage.setImageBitmap(QuickStartUtils.getAlipayScanIcon(mContext));
            } else {
                if (ThemeUtils.isNightMode(mContext)) {
                    viewHolder.mIvReceiveTagImage.setImageResource(R.drawable.ic_quick_start_alipay_scan_bg_night);
                } else {
                    viewHolder.mIvReceiveTagImage.setImageResource(R.drawable.ic_quick_start_alipay_scan_bg);
                }
            }
        } else if (mReceiveList.get(position).id == 5) {
            if (mIsKeyguardB) {
                viewHolder.mIvReceiveTagImage.setImageBitmap(QuickStartUtils.getAlipayPayCodeIcon(mContext));
            } else {
                if (ThemeUtils.isNightMode(mContext)) {
                    viewHolder.mIvReceiveTagImage.setImageResource(R.drawable.ic_quick_start_alipay_payment_code_bg_night);
                } else {
                    viewHolder.mIvReceiveTagImage.setImageResource(R.drawable.ic_quick_start_alipay_payment_code_bg);
                }
            }
        } else if (mReceiveList.get(position).id == 6) {
            if (mIsKeyguardB) {
                viewHolder.mIvReceiveTagImage.setImageBitmap(QuickStartUtils.getAlipayRideCode(mContext));
            } else {
                if (ThemeUtils.isNightMode(mContext)) {
                    viewHolder.mIvReceiveTagImage.setImageResource(R.drawable.ic_quick_start_alipay_riding_code_bg_night);
                } else {
                    viewHolder.mIvReceiveTagImage.setImageResource(R.drawable.ic_quick_start_alipay_riding_code_bg);
                }
            }
        } else if (mReceiveList.get(position).id == 7) {
            if (mIsKeyguardB) {
                viewHolder.mIvReceiveTagImage.setImageBitmap(QuickStartUtils.getHealthCodeIcon(mContext));
            } else {
                if (ThemeUtils.isNightMode(mContext)) {
                    viewHolder.mIvReceiveTagImage.setImageResource(R.drawable.ic_quick_start_health_code_bg_night);
                } else {
                    viewHolder.mIvReceiveTagImage.setImageResource(R.drawable.ic_quick_start_health_code_bg);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the RecyclerView never asks to bind a position for
        // it.
        if (mReceiveList != null && mReceiveList.size() > 0) {
            return mReceiveList.size();
        }
        return 0;
    }

    /**
     * Sets the tag container's margins and, outside keyguard mode, the item background. Styles 0
     * and 1 share the left/right two-item backgrounds, and style 4 uses the top-two backgrounds.
     * Within each, an icon style equal to Constants.CIRCLE_FINGER_ICON_ANIM picks the circular
     * set, any other value the square set, and night mode picks the _night variant. Because this
     * runs only from the holder constructor, a later theme or icon-style change affects only newly
     * created holders.
     */
    private void setReceiveTagImageMargin(RelativeLayout rlItemReceiveTag, RelativeLayout rlItemReceive) {
        int iconStyle = DataManager.getInstance(mContext).getFingerIconStyle(mContext);
        if (mStyle == 0) {
            // All three handled styles apply the same margins: 26dp on top and 0 on the other
            // sides. At a density of 3.0 that top margin is 26 * 3.0 + 0.5 = 78.5, truncated to 78
            // px.
            setMargin(rlItemReceiveTag, dip2px(0), dip2px(26), dip2px(0), dip2px(0));
            if (!mIsKeyguardB) {
                if (iconStyle == Constants.CIRCLE_FINGER_ICON_ANIM) {
                    if (ThemeUtils.isNightMode(mContext)) {
                        rlItemReceive.setBackgroundResource(R.drawable.ic_quick_start_circular_left_right_two_bg_night);
                    } else {
                        rlItemReceive.setBackgroundResource(R.drawable.ic_quick_start_circular_left_right_two_bg);
                    }
                } else {
                    if (ThemeUtils.isNightMode(mContext)) {
                        rlItemReceive.setBackgroundResource(R.drawable.ic_quick_start_square_left_right_two_bg_night);
                    } else {
                        rlItemReceive.setBackgroundResource(R.drawable.ic_quick_start_square_left_right_two_bg);
                    }
                }
            }
        } else if (mStyle == 1) {
            setMargin(rlItemReceiveTag, dip2px(0), dip2px(26), dip2px(0), dip2px(0));
            if (!mIsKeyguardB) {
                if (iconStyle == Constants.CIRCLE_FINGER_ICON_ANIM) {
                    if (ThemeUtils.isNightMode(mContext)) {
                        rlItemReceive.setBackgroundResource(R.drawable.ic_quick_start_circular_left_right_two_bg_night);
                    } else {
                        rlItemReceive.setBackgroundResource(R.drawable.ic_quick_start_circular_left_right_two_bg);
                    }
                } else {
                    if (ThemeUtils.isNightMode(mContext)) {
                        rlItemReceive.setBackgroundResource(R.drawable.ic_quick_start_square_left_right_two_bg_night);
                    } else {
                        rlItemReceive.setBackgroundResource(R.drawable.ic_quick_start_square_left_right_two_bg);
                    }
                }
            }
        } else if (mStyle == 4) {
            setMargin(rlItemReceiveTag, dip2px(0), dip2px(26), dip2px(0), dip2px(0));
            if (!mIsKeyguardB) {
                if (iconStyle == Constants.CIRCLE_FINGER_ICON_ANIM) {
                    if (ThemeUtils.isNightMode(mContext)) {
                        rlItemReceive.setBackgroundResource(R.drawable.ic_quick_start_circular_top_two_bg_night);
                    } else {
                        rlItemReceive.setBackgroundResource(R.drawable.ic_quick_start_circular_top_two_bg);
                    }
                } else {
                    if (ThemeUtils.isNightMode(mContext)) {
                        rlItemReceive.setBackgroundResource(R.drawable.ic_quick_start_square_top_two_bg_night);
                    } else {
                        rlItemReceive.setBackgroundResource(R.drawable.ic_quick_start_square_top_two_bg);
                    }
                }
            }
        }

    }

    /**
     * The view's layout params must be MarginLayoutParams, otherwise the cast throws
     * ClassCastException. setLayoutParams is called again so the view requests a new layout with
     * the changed margins.
     */
    private void setMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. Adding 0.5 before the int cast turns
     * truncation into rounding for positive values: 26dp at density 2.75 gives 71.5 + 0.5 = 72.0,
     * so 72 px.
     */
    private int dip2px(float dpValue) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int)(dpValue * density + 0.5F);
    }

    /**
     * Holds the three views of one row. The constructor looks them up once and applies the
     * style-dependent margin and background, which leaves binding with only the icon to change.
     */
    class ReceiveDragViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout mRlItemReceiveTag;
        RelativeLayout mRlItemReceive;
        AppImageView mIvReceiveTagImage;

        public ReceiveDragViewHolder(View itemView) {
            super(itemView);

            // The lookups use the ids of item_receive_grid_list_drag. setReceiveTagImageMargin
            // below needs both RelativeLayouts present and holding margin layout params.
            mRlItemReceiveTag = itemView.findViewById(R.id.rl_item_receive_tag);
            mRlItemReceive = itemView.findViewById(R.id.rl_item_receive);
            mIvReceiveTagImage = itemView.findViewById(R.id.iv_receive_tag_image);
            setReceiveTagImageMargin(mRlItemReceiveTag, mRlItemReceive);
        }
    }
}
