/*
 * Defines the edit screen's view–presenter contract: the presenter pushes names, title,
 * delete-button state, the confirm dialog and the activity result through IView, and the view
 * reports user actions through IPresenter.
 */
package com.vivo.fingerprint.activity.fingerprintedit;

import android.content.Intent;

import com.vivo.fingerprint.IBasePresenter;
import com.vivo.fingerprint.IBaseView;

public interface IFingerprintEditContract {

    /**
     * Log tag shared with the presenter's log calls.
     */
    String FINGERPRINT_EDIT_TAG = "FingerprintEdit";

    interface IView extends IBaseView {

        void initView(String fpName, String fp2rdName);

        void setDeleteBtnState(boolean enable);

        void showDeleteFpConfirmDialog(String fpName, int fpType);

        void setFpEditResult(int result, Intent resultData);

        void setFpEditTitle(String fpName);
    }

    interface IPresenter extends IBasePresenter {

        void clickedDeleteFpBtn();

        void clickedDeleteFpDialogConfirmBtn(int fpType);

        void clickedEditComplete(String fpName, String fp2rdName);

        boolean shouldTipDoubleFingerDisable();

        String getSecondXSpaceFpName(String thisFpName);
    }
}
