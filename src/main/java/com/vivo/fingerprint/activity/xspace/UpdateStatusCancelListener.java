/*
 * Refreshes the X-space settings fragment each time a dialog is cancelled, by calling its
 * updateChooseStatus to re-derive the radio choices from stored state.
 */
package com.vivo.fingerprint.activity.xspace;

import android.content.DialogInterface;

class UpdateStatusCancelListener implements DialogInterface.OnCancelListener {

    final XSpaceSettingsFragment fragment;

    UpdateStatusCancelListener(XSpaceSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.updateChooseStatus();
    }

}
