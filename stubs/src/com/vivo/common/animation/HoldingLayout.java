// Stand-in for the system image's com.vivo.common.animation.HoldingLayout (the vendor's layout that
// holds a header above its content): a vertical layout whose header views are handed out by name;
// its header is the BbkTitleView among its children (one is added on top when the layout has none).
package com.vivo.common.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.common.BbkTitleView;

import java.util.HashMap;

public class HoldingLayout extends LinearLayout {
    private final HashMap<String, View> mHeaderSubViews = new HashMap<>();

    public HoldingLayout(Context context) {
        this(context, null);
    }

    public HoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public HashMap<String, View> getHeaderSubViews() {
        if (!mHeaderSubViews.containsKey("BbkTitleView")) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof BbkTitleView) {
                    mHeaderSubViews.put("BbkTitleView", getChildAt(i));
                    return mHeaderSubViews;
                }
            }
            BbkTitleView titleView = new BbkTitleView(getContext());
            addView(titleView, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            mHeaderSubViews.put("BbkTitleView", titleView);
        }
        return mHeaderSubViews;
    }
}
