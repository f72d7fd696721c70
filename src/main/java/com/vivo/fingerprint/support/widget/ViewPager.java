package com.vivo.fingerprint.support.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the icon choose screen (R.id.view_pager); setAdapter, setOffscreenPageLimit,
 * setCurrentItem and setOnPageChangeListener come from androidx.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
