/*
 * Builds and shows the enrollment screen's modal dialogs (privacy terms, screen-protector film,
 * not calibrated, repeated unclear prints, skip enrollment) one at a time, and turns their button,
 * link, show and dismiss events into calls on a single DialogCallback. Each show method returns
 * early while mDialog is still showing, so a second request is dropped rather than queued. The
 * shared mShowingDialogType field tags every event: the listeners read it when they fire, and most
 * show methods clear it to TYPE_NONE while building and set the real type after show(). The host
 * sets the callback and calls onStop to dismiss whatever dialog is open.
 */
package com.vivo.fingerprint.activity.enroll.base;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.helper.ActivityHelper;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.PrivacyTermsUtils;
import com.vivo.fingerprint.util.SpanUtils;
import com.vivo.fingerprint.util.ThemeUtils;

/**
 * 录入时的弹框
 */
public class EnrollDialogSidecar {

    private static final String TAG = "EnrollDialogSidecar";
    private Context mContext;
    /** 显示弹框类型 */
    private int mShowingDialogType = TYPE_NONE;

    /**
     * Holds the most recently built dialog, which stays referenced after it is dismissed; only its
     * isShowing state blocks a new dialog.
     */
    private AlertDialog mDialog;
    /**
     * May be null, in which case the private forwarders below drop every event.
     */
    private DialogCallback mDialogCallback;

    /**
     * Dialog kinds passed as the type argument of every DialogCallback method; TYPE_NONE is what
     * an event reports while no kind has been assigned yet.
     */
    public static final int TYPE_NONE                   = -1;
    public static final int TYPE_FILMS                  = 0;
    public static final int TYPE_PRIVACY_TERMS          = 1;
    public static final int TYPE_NOT_CALI               = 2;
    public static final int TYPE_SKIP_ENROLL            = 3;
    public static final int TYPE_MULTIPLE_UNCLEAR       = 4;

    /**
     * Variants for showSkipEnrollDialog, handed back unchanged as skipDialogType in
     * onPositiveClick so the host knows which positive action was offered.
     */
    public static final int SKIP_ENROLL_DIALOG_NO_FACE      = 1;
    public static final int SKIP_ENROLL_DIALOG_HAS_FACE     = 2;
    public static final int DONE_ENROLL_DIALOG_NO_FACE      = 3;

    /**
     * Reason strings given to onUrlClick so the host can tell a privacy-terms link tap from a film
     * link tap.
     */
    public static final String URL_REASON_PRIVACY_TERMS = "privacy_terms";
    public static final String URL_REASON_FILMS = "films";

    public EnrollDialogSidecar(Context context) {
        mContext = context;
    }

    public void setDialogCallback(DialogCallback callback) {
        mDialogCallback = callback;
    }

    /**
     * Dismissing here fires the open dialog's dismiss listener, so a skip, not-calibrated or
     * unclear dialog still reports onDialogDismiss, and the film dialog reports
     * onDismissWithCheckState.
     */
    public void onStop() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 显示隐私条款弹框
     */
    public void showPrivacyTermsDialog() {
        if (mDialog != null && mDialog.isShowing()) return;
        // Cleared while building and set to TYPE_PRIVACY_TERMS only after show() returns; that
        // later value is what the agree and disagree clicks report.
        mShowingDialogType = TYPE_NONE;

        View v = LayoutInflater.from(mContext).inflate(R.layout.checkbox_dialog_layout, null);
        CheckBox checkBox = v.findViewById(R.id.dialog_checkbox);
        TextView content = v.findViewById(R.id.dialog_content);
        content.setTextAppearance(R.style.DialogTextItem);
        // The privacy text is HTML from PrivacyTermsUtils; LinkMovementMethod makes its links
        // tappable, and SpanUtils hooks each link so a tap reaches the callback as onUrlClick with
        // URL_REASON_PRIVACY_TERMS.
        content.setText(Html.fromHtml(PrivacyTermsUtils.parsePrivacyTerms(mContext), Html.FROM_HTML_MODE_LEGACY));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        SpanUtils.setURLSpanOnClick(content, () -> onUrlClick(mShowingDialogType, URL_REASON_PRIVACY_TERMS));
        checkBox.setText(R.string.dialog_privicy_checkbox_msg);
        // Agree is enabled only while the box is ticked; mDialog is read when the box changes, so
        // by then it is the dialog created below.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked));
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 51314692);
        builder.setTitle(R.string.privacy_policy);
        builder.setView(v);
        // Not cancelable, so back and outside taps cannot close it; the user has to choose agree
        // or disagree.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.agree, (dialog, which) -> onPositiveClick(mShowingDialogType));
        builder.setNegativeButton(R.string.disagree, (dialog, which) -> onNegativeClick(mShowingDialogType));
        mDialog = builder.create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                onDialogShow(mShowingDialogType);
            }
        });
        mDialog.show();
        // AlertDialog creates its buttons during show(), so the positive button can only be
        // disabled after this call; it starts disabled to match the unticked box.
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        mShowingDialogType = TYPE_PRIVACY_TERMS;
    }

    /**
     * 显示未校准弹框
     */
    public void showNotCalibratedDialog() {
        if (mDialog != null && mDialog.isShowing()) return;
        mShowingDialogType = TYPE_NONE;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 51314692);

        builder.setTitle(R.string.ud_fp_not_calibration_title);
        builder.setMessage(R.string.ud_fp_not_calibration_tip);
        builder.setCancelable(false);
        // AlertDialog closes itself after a button listener runs, so a tap here also produces
        // onDialogDismiss from the listener below.
        builder.setNeutralButton(R.string.btn_iknown_text, (dialog, which) -> {
            onNeutralClick(mShowingDialogType);
        });
        builder.setOnDismissListener((dialog) -> {
            onDialogDismiss(mShowingDialogType);
        });
        mDialog = builder.create();
        mDialog.setOnShowListener((dialog) -> {
            onDialogShow(mShowingDialogType);
        });
        mDialog.show();

        mShowingDialogType = TYPE_NOT_CALI;
    }

    /**
     * 显示多次检测到不清晰弹框
     */
    public void showMultipleUnclearFpDialog() {
        if (mDialog != null && mDialog.isShowing()) return;
        // Unlike the other show methods, the type is set before show() and never reset, so every
        // event from this dialog reports TYPE_MULTIPLE_UNCLEAR.
        mShowingDialogType = TYPE_MULTIPLE_UNCLEAR;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 51314692);

        builder.setTitle(R.string.finger_tip);
        builder.setMessage(R.string.multiple_unclear_fingerprints_tip);
        builder.setCancelable(false);
        builder.setNeutralButton(R.string.btn_iknown_text, (dialog, which) -> {
            onNeutralClick(mShowingDialogType);
        });
        builder.setOnDismissListener((dialog) -> {
            onDialogDismiss(mShowingDialogType);
        });
        mDialog = builder.create();
        mDialog.setOnShowListener((dialog) -> {
            onDialogShow(mShowingDialogType);
        });
        mDialog.show();
    }

    /**
     * 显示贴膜弹框
     */
    public void showFilmDialog() {
        if (mDialog != null && mDialog.isShowing()) return;
        mShowingDialogType = TYPE_NONE;

        View v = LayoutInflater.from(mContext).inflate(R.layout.checkbox_dialog_layout, null);
        CheckBox checkBox = v.findViewById(R.id.dialog_checkbox);
        TextView content = v.findViewById(R.id.dialog_content);
        // When FeatureConfig.isOverRom12() is false the message is centred both ways; otherwise
        // the layout's own gravity is kept.
        if (!FeatureConfig.isOverRom12()) {
            content.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        }
        content.setTextAppearance(R.style.DialogMessage);
        // The text already in the inflated layout is parsed by SpanUtils into link spans backed by
        // FilmSpanOnclick. The transparent highlight keeps a tapped link from showing a
        // background, and LinkMovementMethod routes taps to the span.
        content.setText(SpanUtils.parseLinkString(content.getText(), new FilmSpanOnclick()));
        content.setHighlightColor(Color.TRANSPARENT);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 51314692);
        builder.setTitle(R.string.ud_screen_protector_tip_title);
        builder.setView(v);
        builder.setCancelable(false);
        // A null listener still closes the dialog on tap; the result is reported only through the
        // dismiss listener below.
        builder.setNeutralButton(R.string.btn_iknown_text, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The checkbox is read at dismiss time, so onDismissWithCheckState gets the state
                // the user left it in, whether the dialog was closed by the button or by onStop.
                boolean isChecked = checkBox.isChecked();
                onDismissWithCheckState(mShowingDialogType, isChecked);
            }
        });
        mDialog = builder.create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                onDialogShow(mShowingDialogType);
            }
        });
        mDialog.show();

        mShowingDialogType = TYPE_FILMS;
    }

    /**
     * 显示跳过录入弹框
     * @param type 跳过录入弹框类型
     */
    public void showSkipEnrollDialog(int type) {
        if (mDialog != null && mDialog.isShowing()) return;
        mShowingDialogType = TYPE_NONE;

        // The defaults are the face-and-fingerprint skip case with a title. For example,
        // SKIP_ENROLL_DIALOG_HAS_FACE gives positive add_fingerprint, negative skip and message
        // skip_fingerprint_tips_content. DONE_ENROLL_DIALOG_NO_FACE with isOverRom11_5() true
        // drops the title and uses continue_enroll_face and not_now. NO_FACE and any unknown type
        // only swap the positive label to settings.
        boolean isShowTitle = true;
        int posId = R.string.add_face;
        int negId = R.string.skip;
        int msgId = R.string.skip_face_fingerprint_tips_content;
        switch (type) {
            case SKIP_ENROLL_DIALOG_NO_FACE:
                posId = R.string.settings;
                break;
            case SKIP_ENROLL_DIALOG_HAS_FACE:
                posId = R.string.add_fingerprint;
                msgId = R.string.skip_fingerprint_tips_content;
                break;
            case DONE_ENROLL_DIALOG_NO_FACE:
                if (FeatureConfig.isOverRom11_5()) {
                    isShowTitle = false;
                    msgId = R.string.continue_enroll_face;
                    negId = R.string.not_now;
                } else {
                    msgId = R.string.skip_face_tips_content;
                }
                break;
            default:
                posId = R.string.settings;
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 51314692);
        if (isShowTitle) {
            builder.setTitle(R.string.skip_tips_title);
        }
        builder.setMessage(msgId);
        builder.setPositiveButton(posId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed explicitly, so besides onPositiveClick the host also gets
                // onDialogDismiss from the dismiss listener.
                dialog.dismiss();
                // type is the method parameter captured here, so the host learns which skip
                // variant, and therefore which positive label, was shown.
                onPositiveClick(mShowingDialogType, type);
            }
        });
        builder.setNegativeButton(negId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onNegativeClick(mShowingDialogType);
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismiss(mShowingDialogType);
            }
        });
        mDialog = builder.create();
        mDialog.setOnShowListener((dialog)->
                onDialogShow(mShowingDialogType)
        );
        mDialog.show();

        mShowingDialogType = TYPE_SKIP_ENROLL;
    }

    /**
     * Broadcasts action com.vivo.udfingerprint.message with a bundle under the UDFingerprint extra
     * that holds ret as fingericon, this package name and the enroll_dialog reason; any exception
     * from sendBroadcast is caught and dropped.
     */
    private void dialogResult(boolean ret) {
        Intent intent = new Intent ( "com.vivo.udfingerprint.message" );
        Bundle bundle = new Bundle();
        bundle.putBoolean("fingericon", ret);
        bundle.putString("pkgname", "com.vivo.fingerprint");
        bundle.putString("reason", "enroll_dialog");
        intent.putExtra("UDFingerprint",bundle);
        try {
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Click target for the film link: it reports onUrlClick with URL_REASON_FILMS first and then
     * opens the film service screen; if no activity handles that, the error is logged and the
     * dialog stays open.
     */
    private class FilmSpanOnclick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            onUrlClick(mShowingDialogType, URL_REASON_FILMS);
            try {
                ActivityHelper.startFilmServiceView(mContext);
            } catch (ActivityNotFoundException e) {
                LogUtils.e(TAG,"startFilmServiceView failed: " + e);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Colours the link with the theme's vivoBlueColor attribute and removes the underline
            // that ClickableSpan draws by default.
            ds.setColor(mContext.getColor(ThemeUtils.getAttrResId(mContext,
                    R.attr.vivoBlueColor)));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Each forwarder reads mDialogCallback when the event fires, so a callback set or replaced
     * after a dialog is shown still gets its events; with none set, the event is lost.
     */
    private void onUrlClick(int type, String reason) {
        if (mDialogCallback != null) {
            mDialogCallback.onUrlClick(type, reason);
        }
    }

    private void onPositiveClick(int type) {
        if (mDialogCallback != null) {
            mDialogCallback.onPositiveClick(type);
        }
    }

    private void onPositiveClick(int type, int skipDialogType) {
        if (mDialogCallback != null) {
            mDialogCallback.onPositiveClick(type, skipDialogType);
        }
    }

    private void onNegativeClick(int type) {
        if (mDialogCallback != null) {
            mDialogCallback.onNegativeClick(type);
        }
    }

    private void onNeutralClick(int type) {
        if (mDialogCallback != null) {
            mDialogCallback.onNeutralClick(type);
        }
    }

    private void onDialogShow(int type) {
        if (mDialogCallback != null) {
            mDialogCallback.onDialogShow(type);
        }
    }

    private void onDialogDismiss(int type) {
        if (mDialogCallback != null) {
            mDialogCallback.onDialogDismiss(type);
        }
    }

    private void onDismissWithCheckState(int type, boolean isChecked) {
        if (mDialogCallback != null) {
            mDialogCallback.onDismissWithCheckState(type, isChecked);
        }
    }

    /**
     * All methods are empty by default, so a subclass overrides only the events it handles. For
     * onPositiveClick(type, skipDialogType), skipDialogType is the skip-dialog type.
     */
    public static abstract class DialogCallback {
        public void onNeutralClick(int type) {}
        public void onNegativeClick(int type) {}
        public void onPositiveClick(int type) {}
        public void onPositiveClick(int type, int skipDialogType) {}
        public void onUrlClick(int type, String reason) {}
        public void onDialogShow(int type) {}
        public void onDialogDismiss(int type) {}
        public void onDismissWithCheckState(int type, boolean isChecked) {}
    }
}
