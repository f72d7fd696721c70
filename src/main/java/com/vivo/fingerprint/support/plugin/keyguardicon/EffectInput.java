/*
 * Wraps an input connection so that keyboard text is committed only when it is one of three kinds.
 * It must be all CJK ideographs in U+4E00 to U+9FA5, all ASCII letters and digits, or any number
 * of newlines followed by a carriage return. Anything else, including mixes such as "a中", is
 * dropped with a toast.
 */
package com.vivo.fingerprint.support.plugin.keyguardicon;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.support.widget.toastview.ToastUtils;

public class EffectInput extends InputConnectionWrapper implements InputConnection {
    private Context mContext;

    public EffectInput(Context context, InputConnection target, boolean mutable) {
        super(target, mutable);
        mContext = context;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        boolean result = false;
        // Each pattern must match the whole string, so the three sets cannot be mixed in a single
        // commit, and a lone "\n" does not match.
        if (text.toString().matches("[\u4E00-\u9FA5]+") || text.toString().matches("[a-zA-Z0-9]+") || text.toString().matches("\n*\r")) {
            result = super.commitText(text, newCursorPosition);
        }
        // The toast also shows when the wrapped connection refuses text that passed the check.
        if (!result) {
            ToastUtils.show(mContext, mContext.getString(R.string.forbid_edit_fp_icon_style_tip));
        }
        return result;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Key events pass to the wrapped connection unchanged, without the text check.
        return super.sendKeyEvent(event);
    }

    @Override
    public boolean setSelection(int start, int end) {
        return super.setSelection(start, end);
    }
}
