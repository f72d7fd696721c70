package com.vivo.fingerprint.activity.quickstart.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows a quick-start app icon in the send and receive grids.
 */
public class AppImageView extends ImageView {

    public AppImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
