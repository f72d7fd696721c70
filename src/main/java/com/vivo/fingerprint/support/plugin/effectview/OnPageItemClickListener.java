/*
 * Callbacks for item taps, reported either as page and item indexes in PagerView pages or as a
 * flat position.
 */
package com.vivo.fingerprint.support.plugin.effectview;

import android.view.View;

import java.util.List;

public interface OnPageItemClickListener {
    void onPageItemClick(List<PagerView.Page> pages, int pageIndex, int itemIndex, View itemView);

    void onItemClick(int position, View itemView);
}
