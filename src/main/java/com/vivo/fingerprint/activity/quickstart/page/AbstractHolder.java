package com.vivo.fingerprint.activity.quickstart.page;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one item of a CustomPageLayout page. initView runs once, when the holder is made;
 * bindView runs on every bind with the item and its position in the whole list.
 */
public abstract class AbstractHolder<T> extends RecyclerView.ViewHolder {

    public AbstractHolder(View root) {
        super(root);
        initView(root);
    }

    protected abstract void initView(View itemView);

    public abstract void bindView(RecyclerView.ViewHolder holder, T data, int position);
}
