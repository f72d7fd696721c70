/*
 * Makes a grid exactly as tall as its tallest item: onMeasure builds and measures every adapter
 * view, then forces that height before delegating to the normal measure.
 */
package com.vivo.fingerprint.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.vivo.fingerprint.support.common.LogUtils;

public class GridView extends android.widget.GridView {

    private static final String TAG = "GridView";

    public GridView(Context context) {
        super(context);
    }

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        ListAdapter adapter = getAdapter();
        int count = 0;
        if (adapter != null) {
            count = adapter.getCount();
        }
        try {
            // Each item is created fresh without a convertView and measured unconstrained; heights
            // of 40, 56 and 48 give 56, and an empty or missing adapter gives 0.
            for (int index = 0; index < count; index++) {
                View item = adapter.getView(index, null, this);
                item.measure(0, 0);
                int height = item.getMeasuredHeight();
                if (height > maxHeight) {
                    maxHeight = height;
                }
            }
            // EXACTLY fixes the height at one item tall, however many rows the items fill.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Out-of-range errors thrown while building or measuring items are logged.
            LogUtils.e(TAG, e.toString());
        }
    }

}
