/*
 * Shows a pop-up bubble beside an anchor view, using either a caller-supplied view or a default
 * layout with message text and an optional icon. The setters, or the nested Builder, store
 * settings in fields. create(type) then builds the content view, picks the animation style and
 * sets wrap-content sizing, and it must run before showBubble. showBubble measures the content,
 * reads the anchor's screen position and calls showAtLocation at one of six placements above or
 * below the anchor, shifted by the offsets.
 */
package com.vivo.fingerprint.support.plugin.effectview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.ThemeUtils;

public class BubbleView extends PopupWindow {
    /**
     * 顶部 左边
     */
    public static final int TOP_LEFT = 0;

    /**
     * 顶部 右边
     */
    public static final int TOP_RIGHT = 1;

    /**
     * 顶部 居中
     */
    public static final int TOP_CENTER = 2;

    /**
     * Y轴显示在底部时，箭头居于左边
     */
    public static final int BOTTOM_LEFT = 4;

    /**
     * Y轴显示在底部时，箭头居于右边
     */
    public static final int BOTTOM_RIGHT = 5;

    /**
     * Y轴显示在底部时，箭头居于中间
     */
    public static final int BOTTOM_CENTER = 6;

    /**
     * 内容视图
     */
    private View mContentView;
    /**
     * 箭头图标指向
     */
    private int mArrowLocation;

    /**
     * 左右偏移 默认为 0
     */

    private int mOffsetX = 0;
    /**
     * 上下偏移 默认为 0
     */

    private int mOffsetY = 0;

    /**
     * Only the default layouts read this, and only when create builds one; null or empty text
     * leaves the layout's own text in place.
     */
    private String mMessageText;

    /**
     * Only the non-type-1 default layout shows this; when it is null, the layout's own icon stays.
     */
    private Drawable mIcon;

    /**
     * Read once in create, so changing it afterwards has no effect on an already created bubble.
     */
    private boolean mIsOutsideTouchableVar = true;

    private Context mContext;

    /**
     * Self-reference; showBubble reads the popup's configured width and height through it to build
     * measure specs.
     */
    private BubbleView mBubbleView;

    private static String TAG = "BubbleView";

    public BubbleView(Context context, int arrowLocation) {
        super(context);
        mContext = context;
        mBubbleView = this;
        setArrowLocation(arrowLocation);
    }

    public BubbleView(Context context) {
        this(context, BOTTOM_CENTER);
    }

    /**
     * Read each time showBubble runs, so changing it after create still moves the next showing.
     */
    public void setArrowLocation(int arrowLocation) {
        mArrowLocation = arrowLocation;
    }

    public void setMessage(String message) {
        mMessageText = message;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public void setView(View view) {
        mContentView = view;
    }

    public void setOffsetX(int offsetx) {
        mOffsetX = offsetx;
    }

    public void setOffsetY(int offsety) {
        mOffsetY = offsety;
    }

    /**
     * Private, so the Builder's setter is the only way to change this from outside.
     */
    private void setOutsideTouchableVar(boolean isOutside) {
        mIsOutsideTouchableVar = isOutside;
    }

    /**
     * Type 1 picks the default text-only layout and one animation style; every other type picks
     * the icon layout and the second style. getIdentifier returns 0 when a style name is not
     * found.
     */
    private BubbleView create(int type) {

        // A view set through setView takes precedence, so in that case the message and icon are
        // ignored.
        if (mContentView == null) {
            mContentView = createDefaultView(mContext, type);
        }

        setContentView(mContentView);
        if (type == 1) {
            setAnimationStyle(mContext.getResources().getIdentifier("vigour_list_popwindow_animation", "style", "vivo"));
        } else {
            setAnimationStyle(mContext.getResources().getIdentifier("BubbleViewUpCenterAnim", "style", "com.vivo.fingerprint"));
        }
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(false);
        setOutsideTouchable(mIsOutsideTouchableVar);
        // Colour 0 is fully transparent, so only the content view's own drawables are visible.
        setBackgroundDrawable(new ColorDrawable(0));

        return this;
    }

    /**
     * Returns null when the context or the inflater service is missing. An exception is logged and
     * whatever view was inflated so far is still returned, which may be null.
     */
    private View createDefaultView(Context context, int type) {
        if (context == null) {
            return null;
        }
        final LayoutInflater inflater;
        View mDefaultView = null;
        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return null;
            }
            if (type == 1) {
                mDefaultView = inflater.inflate(R.layout.effect_popup_window_bubble, null);
                TextView textView = mDefaultView.findViewById(R.id.guide_text);
                // Chooses the night or day background drawable for the text from the current theme
                // mode.
                if (ThemeUtils.isNightMode(mContext)) {
                    textView.setBackgroundResource(R.drawable.effect_selector_white_item_btn_radius_night);
                } else {
                    textView.setBackgroundResource(R.drawable.effect_selector_white_item_btn_radius);
                }
                if (!TextUtils.isEmpty(mMessageText)) {
                    textView.setText(mMessageText);
                }
            } else {
                mDefaultView = inflater.inflate(R.layout.icon_popup_window_bubble, null);
                TextView textView = mDefaultView.findViewById(R.id.guide_text);
                if (!TextUtils.isEmpty(mMessageText)) {
                    textView.setText(mMessageText);
                }

                ImageView iconView = mDefaultView.findViewById(R.id.guide_icon);
                if (mIcon != null) {
                    iconView.setImageDrawable(mIcon);
                }
            }
            // Tapping anywhere on the default bubble dismisses it.
            mDefaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.e(TAG, "createDefaultView Exception e:" + e.getMessage());
        }
        return mDefaultView;
    }

    public void showBubble(View anchorView) {
        showBubble(anchorView, mOffsetX, mOffsetY);
    }

    /**
     * 显示弹出框
     *
     * @param anchorView 依附在哪个view上显示
     */
    public void showBubble(View anchorView, int offsetx, int offsety) {
        // Returns silently for a null anchor, missing content, or a bubble already showing, so
        // repeated calls do not stack windows.
        if (anchorView == null || mContentView == null || isShowing()) {
            return;
        }
        try {
            // create set both sizes to WRAP_CONTENT, so both specs become UNSPECIFIED and the
            // content is measured at its natural size.
            mContentView.measure(makeBubbleViewMeasureSpec(mBubbleView.getWidth()),
                    makeBubbleViewMeasureSpec(mBubbleView.getHeight()));
            //获取锚的宽和高
            final int anchorWidth = anchorView.getMeasuredWidth();
            // These are measured sizes, so an anchor that has not been laid out yet gives 0 and
            // every placement collapses onto its top-left corner.
            final int anchorHeight = anchorView.getMeasuredHeight();

            // 获取 bubble popview的宽高
            final int bubbleWidth = mContentView.getMeasuredWidth();

            final int bubbleHeight = mContentView.getMeasuredHeight();

            // 获取锚点所在位置
            int[] location = new int[2];
            // 获得控件在屏幕中的位置
            anchorView.getLocationOnScreen(location);

            //锚点在屏幕上的坐标
            final int locationX = location[0];
            // With Gravity.NO_GRAVITY, showAtLocation treats the computed x and y as the bubble's
            // top-left corner in screen coordinates.
            final int locationY = location[1];

            // The top placements subtract the bubble height so that its bottom edge meets the
            // anchor's top; for example, an anchor at y 500 with an 80-pixel bubble gives y 420
            // plus offsety.
            if (mArrowLocation == TOP_LEFT) {

                // 坐标点 位于 anchorView的左上角
                super.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                        locationX + offsetx,
                        locationY - bubbleHeight + offsety);

            } else if (mArrowLocation == TOP_RIGHT) {

                // 坐标点 位于 anchorView的右上角
                super.showAtLocation(anchorView,
                        Gravity.NO_GRAVITY,
                        locationX + anchorWidth - bubbleWidth + offsetx,
                        locationY - bubbleHeight + offsety);

            } else if (mArrowLocation == TOP_CENTER) {

                //坐标点 位于 anchorView的上方 居中位置
                super.showAtLocation(anchorView,
                        Gravity.NO_GRAVITY,
                        locationX + ((anchorWidth - bubbleWidth) >> 1) + offsetx,
                        locationY - bubbleHeight + offsety);

            } else if (mArrowLocation == BOTTOM_LEFT) {

                //显示在底部左边
                super.showAtLocation(anchorView,
                        Gravity.NO_GRAVITY,
                        locationX + offsetx,
                        locationY + anchorHeight + offsety);
            } else if (mArrowLocation == BOTTOM_RIGHT) {

                //显示在底部右边
                super.showAtLocation(anchorView,
                        Gravity.NO_GRAVITY,
                        (locationX + anchorWidth - bubbleWidth) + offsetx,
                        locationY + anchorHeight + offsety);

            } else {
                // 坐标点 位于  anchorView的 下居中位置
                super.showAtLocation(anchorView,
                        Gravity.NO_GRAVITY,
                        locationX + ((anchorWidth - bubbleWidth) >> 1) + offsetx,
                        locationY + anchorHeight + offsety);
            }
        } catch (Exception e) {
            // Any failure is only logged, and the bubble is not shown.
            LogUtils.e(TAG, "showBubble Exception:", e);
        }
    }

    /**
     * These overrides only delegate to PopupWindow, so they skip showBubble's checks and its
     * placement arithmetic.
     */
    @Deprecated
    @Override
    public void showAsDropDown(final View anchor) {
        super.showAsDropDown(anchor);
    }

    @Deprecated
    @Override
    public void showAsDropDown(final View anchor, final int xOff, final int yOff) {
        super.showAsDropDown(anchor, xOff, yOff);
    }

    @Deprecated
    @Override
    public void showAsDropDown(final View anchor, final int xOff, final int yOff, final int
            gravity) {
        super.showAsDropDown(anchor, xOff, yOff, gravity);
    }

    /**
     * Only WRAP_CONTENT (-2) becomes UNSPECIFIED; any other value, including MATCH_PARENT, is
     * passed on as an EXACTLY spec using the size bits of that value.
     */
    private static int makeBubbleViewMeasureSpec(int oldLayoutParam) {
        int extraMode;
        if (oldLayoutParam == ViewGroup.LayoutParams.WRAP_CONTENT) {
            extraMode = View.MeasureSpec.UNSPECIFIED;
        } else {
            extraMode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(oldLayoutParam),
                extraMode);
    }

    /**
     * Wraps one BubbleView created with BOTTOM_CENTER as its default placement. Each setter
     * forwards to it, and create returns that same instance, so calling create twice yields one
     * popup configured twice.
     */
    public static class Builder {
        private BubbleView mBubbleView;

        public Builder(Context context) {
            mBubbleView = new BubbleView(context);
        }

        public Builder setArrowLocation(int arrow) {
            mBubbleView.setArrowLocation(arrow);
            return this;
        }

        public Builder setOffsetX(int offsetx) {
            mBubbleView.setOffsetX(offsetx);
            return this;
        }

        public Builder setOffsetY(int offsety) {
            mBubbleView.setOffsetY(offsety);
            return this;
        }

        public Builder setMessage(String message) {
            mBubbleView.setMessage(message);
            return this;
        }

        public Builder setIcon(Drawable icon) {
            mBubbleView.setIcon(icon);
            return this;
        }

        public Builder setOutsideTouchableVar(boolean isOutside) {
            mBubbleView.setOutsideTouchableVar(isOutside);
            return this;
        }

        public Builder setView(View view) {
            mBubbleView.setView(view);
            return this;
        }

        public BubbleView create(int type) {
            return mBubbleView.create(type);
        }
    }

    public interface OnBubbleClickListener {
        /**
         * 回调方法
         *
         * @param popupwindow 返回popupwindow
         */

        void onClick(BubbleView popupwindow);


    }

}
