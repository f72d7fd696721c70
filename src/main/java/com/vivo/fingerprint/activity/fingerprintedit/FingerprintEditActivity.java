/*
 * Hosts the screen for renaming or deleting one fingerprint, acting as the view side of
 * IFingerprintEditContract while FingerprintEditPresenter holds the logic. onCreate builds the
 * presenter, adds the cancel and done title buttons, registers a receiver that forwards
 * screen-off, close-system-dialogs and two custom actions to the presenter, then passes the launch
 * intent to presenter.start. initView, setDeleteBtnState, showDeleteFpConfirmDialog and
 * finishActivity form the IView side that changes the screen; this class never calls them itself.
 * Nested listeners hold the activity or presenter through weak references and do nothing once the
 * referent has been collected. onDestroy unregisters the receiver, releases the presenter and
 * dismisses any open dialog.
 */
package com.vivo.fingerprint.activity.fingerprintedit;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.vivo.fingerprint.BaseActivity;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.support.plugin.edit.FingerprintEditView;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import java.lang.ref.WeakReference;
import java.text.Bidi;

public class FingerprintEditActivity extends BaseActivity implements IFingerprintEditContract.IView {
    private static final String TAG = "FingerprintEdit";

    /**
     * Assigned in initView and set to null at the end of onDestroy.
     */
    private FingerprintEditView mFpEditView;
    /**
     * Holds the delete confirmation; showDeleteFpConfirmDialog returns early while it is showing,
     * so only one confirmation is on screen at a time.
     */
    private AlertDialog mDialog;

    private IFingerprintEditContract.IPresenter mPresenter;
    private MyBroadcastReceiver mMyBroadcastReceiver;
    private Button mDeleteBtn;
    private Context mApplicationContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate");
        mApplicationContext = getApplicationContext();
        // The presenter receives the application context and this activity separately, the first
        // as its context and the second as its IView.
        mPresenter = new FingerprintEditPresenter(mApplicationContext, this);

        setTitleButton();//添加页面标题上的按钮
        // The receiver is registered before presenter.start, so it is already forwarding
        // broadcasts when the presenter begins; onDestroy unregisters it.
        initReceiver();

        // onCreate never calls initView itself; mDeleteBtn and mFpEditView stay null until
        // initView runs, so methods that use them depend on that call having happened.
        mPresenter.start(getIntent());
    }

    @Override
    public void initView(String title,String fp2rdName) {
        LogUtils.i(TAG, "initView");
        mDeleteBtn = findViewById(R.id.delete);
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mPresenter != null) {
                    mPresenter.clickedDeleteFpBtn();
                }
            }
        });

        mFpEditView = findViewById(R.id.finger_edit);
        // A null title leaves the edit field's name untouched.
        if(title!=null) {
            mFpEditView.setFingerName(title);
        }
        // The text listener disables the done button while the name field is empty and enables it
        // on any other change.
        mFpEditView.setOnFingerTextChangeListener(new FpEditOnTextChangeListener(FingerprintEditActivity.this));

    }

    private void setTitleButton() {
        setTitleLeftButton(getResources().getString(R.string.edit_cancel), 0, 0);//取消
        setTitleRightButton(getResources().getString(R.string.edit_ok), 0, 0);//完成
    }

    @Override
    protected void onTitleRightButtonClick(View rightView) {
        // A fresh EditCompleteListener is run directly, so the done button takes the path that
        // reads the edited name and passes it to clickedEditComplete.
        new EditCompleteListener(this).onClick(rightView);
    }

    private void initReceiver() {
        mMyBroadcastReceiver = new MyBroadcastReceiver(mPresenter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("com.vivo.upslide.intent.action.GESTURE_END");
        intentFilter.addAction("com.vivo.action.KEYGUARD_STATE_CHANGED");
        registerReceiver(mMyBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
        // Unregistering pairs with initReceiver; releaseSource is called before the presenter
        // reference is dropped.
        unregisterReceiver(mMyBroadcastReceiver);
        mMyBroadcastReceiver = null;
        mApplicationContext = null;
        if (mPresenter != null) {
            mPresenter.releaseSource();
            mPresenter = null;
        }
        // An open confirmation dialog is dismissed so it is not left showing after the activity is
        // destroyed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        mFpEditView = null;
    }

    @Override
    public void finishActivity() {
        LogUtils.i(TAG, "finishActivity");
        finish();
    }

    @Override
    public void setDeleteBtnState(boolean isEnable) {
        mDeleteBtn.setEnabled(isEnable);
    }

    /**
     * @param fpName
     * @param type
     */
    @Override
    public void showDeleteFpConfirmDialog(String fpName, int type) {
        // A second request while the dialog is showing is ignored instead of stacking dialogs.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        // The template is chosen in steps, each later match replacing the earlier one: first the
        // general delete tip, then the double-finger tip for the default type when the presenter
        // asks for it, then, for the XSpace type, the exclusive message when the verify way is 1
        // or else the double XSpace template.
        String format = getResources().getString(R.string.finger_delete_tip);
        String content = String.format(format, fpName);
        if (type == FingerprintManagerWrapper.DEFAULT_FINGERPRINT_TYPE && mPresenter.shouldTipDoubleFingerDisable()) {
            format = getResources().getString(R.string.ultra_finger_delete_tip);
            content = String.format(format, fpName);
        }
        if (type == FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE) {
            if (DataManager.getInstance(mApplicationContext).getXSpaceVerifyWay(mApplicationContext)
                    == 1) {
                format = getResources().getString(R.string.delete_exclusive_fp_msg);
                content = String.format(format, fpName);
            } else {
                format = getResources().getString(R.string.double_xspace_exclusive_fp_delete_tip);
                String xSpaceFpName = null;
                if (mPresenter != null) {
                    xSpaceFpName = mPresenter.getSecondXSpaceFpName(fpName);
                    // The double template is filled with one name when the presenter finds no
                    // second XSpace name and with both names otherwise; if mPresenter is null,
                    // content keeps the general tip text.
                    if (TextUtils.isEmpty(xSpaceFpName)) {
                        content = String.format(format, fpName);
                    } else {
                        content = String.format(format, fpName, xSpaceFpName);
                    }
                }
            }
        }
        String msg;
        // text direction is taken from the localized template, not from the fingerprint name
        boolean isLeftToRight = new Bidi(format, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).isLeftToRight();
        // Bidi with DIRECTION_DEFAULT_LEFT_TO_RIGHT treats a template with no strongly directional
        // characters as left to right. The prefixed mark, U+200E or U+200F, makes the dialog lay
        // out the message in the template's direction even when the fingerprint name is in another
        // script.
        if (isLeftToRight) {
            LogUtils.d("FingerprintEdit", "leftToRight Language.");
            msg = "\u200E" + content;
        } else {
            LogUtils.d("FingerprintEdit", "rightToLeft Language.");
            msg = "\u200F" + content;
        }
        // dialog theme resource id
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, 51314692);

        // The dismiss listener is created before the buttons so the confirm lambda can flag it; it
        // runs on every dismissal, including the cancel button and back.
        DeleteFpDialogDismissListener dismissListener = new DeleteFpDialogDismissListener(this);

        alertDialog.setTitle(R.string.finger_delete);
        alertDialog.setMessage(msg);
        // Confirm reports the type to the presenter and marks the click, which tells the dismiss
        // listener to keep the soft keyboard hidden.
        alertDialog.setPositiveButton(R.string.finger_delete_name, (dialog, which) -> {
            if (mPresenter != null) {
                mPresenter.clickedDeleteFpDialogConfirmBtn(type);
            }
            dismissListener.setConfirmClick(true);
        });
        // Cancel has no handler; the dialog just dismisses, and the listener then shows the
        // keyboard again.
        alertDialog.setNegativeButton(R.string.finger_delete_cancel, null);
        alertDialog.setOnDismissListener(dismissListener);
        mDialog = alertDialog.show();
        // The keyboard is hidden while the dialog is up; the dismiss listener decides whether it
        // comes back.
        mFpEditView.showSoftInput(false);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_fingerprint_edit;
    }

    @Override
    public void setFpEditTitle(String title) {
        setTitle(title);
    }

    @Override
    public void setFpEditResult(int resultCode, Intent intent) {
        setResult(resultCode, intent);
    }
    /**
     * Restores the screen after the delete dialog closes: it enables the delete button and shows
     * the keyboard again only when the dialog closed without a confirm. The flag is reset on each
     * dismissal, so the next dismissal starts from false.
     */
    private static class DeleteFpDialogDismissListener implements DialogInterface.OnDismissListener {
        private WeakReference<FingerprintEditActivity> mFpEditActivity;
        private boolean isConfirmClick = false;

        public DeleteFpDialogDismissListener(FingerprintEditActivity fpEditActivity) {
            mFpEditActivity = new WeakReference<>(fpEditActivity);
        }

        public void setConfirmClick(boolean confirmClick) {
            isConfirmClick = confirmClick;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mFpEditActivity != null) {
                FingerprintEditActivity fpEditActivity = mFpEditActivity.get();
                if (fpEditActivity != null) {
                    fpEditActivity.mDeleteBtn.setEnabled(true);
                    if (fpEditActivity.mFpEditView != null) {
                        fpEditActivity.mFpEditView.showSoftInput(!isConfirmClick);
                    }
                    isConfirmClick = false;
                }
            }
        }
    }

    /**
     * Passes each received intent unchanged to the presenter; once the presenter has been
     * collected, broadcasts are dropped.
     */
    private static class MyBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<IFingerprintEditContract.IPresenter> mPresenter;

        public MyBroadcastReceiver(IFingerprintEditContract.IPresenter presenter) {
            mPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPresenter != null) {
                IFingerprintEditContract.IPresenter presenter = mPresenter.get();
                if (presenter != null) {
                    presenter.onReceiveBroadcaster(intent);
                }
            }
        }
    }

    private static class EditCompleteListener implements View.OnClickListener {
        private WeakReference<FingerprintEditActivity> mFpEditActivity;

        public EditCompleteListener(FingerprintEditActivity fpEditActivity) {
            mFpEditActivity = new WeakReference<>(fpEditActivity);
        }

        @Override
        public void onClick(View view) {
            if (mFpEditActivity != null) {
                FingerprintEditActivity fpEditActivity = mFpEditActivity.get();
                if (fpEditActivity != null && fpEditActivity.mPresenter != null) {
                    // mFpEditView is used without a null check, so this path needs initView to
                    // have run.
                    String newName = fpEditActivity.mFpEditView.getEditName();
                    LogUtils.i(TAG, "newName : " + newName);
                    // From this path the second name is always sent as an empty string.
                    String fp2rdName = "";
                    fpEditActivity.mPresenter.clickedEditComplete(newName, fp2rdName);
                }
            }
        }
    }

    /**
     * Maps the edit view's text events to the done button: empty text disables it and any change
     * enables it.
     */
    private static class FpEditOnTextChangeListener implements FingerprintEditView.FingerprintEditorOnTextChangeListener {

        private WeakReference<FingerprintEditActivity> mFpEditActivity;

        public FpEditOnTextChangeListener(FingerprintEditActivity fpEditActivity) {
            mFpEditActivity = new WeakReference<>(fpEditActivity);
        }

        @Override
        public void textEmpty() {
            if (mFpEditActivity != null) {
                FingerprintEditActivity fpEditActivity = mFpEditActivity.get();
                if (fpEditActivity != null) {
                    fpEditActivity.setTitleRightButtonEnable(false);
                }
            }
        }

        @Override

        public void textChange(String state) {
            if (mFpEditActivity != null) {
                FingerprintEditActivity fpEditActivity = mFpEditActivity.get();
                if (fpEditActivity != null) {
                    fpEditActivity.setTitleRightButtonEnable(true);
                }
            }
        }
    }

    @Override
    protected void deviceFoldedCallback(boolean isFolded) {
        super.deviceFoldedCallback(isFolded);
        // The parent's callback runs first in every case, and the activity finishes only when the
        // inherited mCount is above 1.
        if(mCount >1) {
            finish();
        }
    }
}
