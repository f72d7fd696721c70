package com.vivo.fingerprint.activity.quickstart.page;

import android.view.View;

/**
 * Tells CustomPageLayout which item layout to inflate and how to make a holder for it.
 */
public interface CustomPageViewHolderCreator {

    AbstractHolder createHolder(View root);

    int getLayoutId();
}
