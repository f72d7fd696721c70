/*
 * An edit text that accepts at most one character and routes keyboard commits through EffectInput,
 * which rejects text outside its allowed sets. The length filter is installed only by the
 * two-argument constructor, which is the one used when inflating from XML; the other constructors
 * set only the context. Reaching the limit shows a toast.
 */
package com.vivo.fingerprint.support.plugin.keyguardicon;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.support.widget.toastview.ToastUtils;

public class EffectEditText extends AppCompatEditText {

    private Context mContext;

    public EffectEditText(Context context) {
        super(context);
        mContext = context;
    }

    public EffectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initLength(attrs, context);
    }

    public EffectEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Each input connection handed to the keyboard is wrapped, so committed text passes
        // through EffectInput.commitText.
        return new EffectInput(mContext, super.onCreateInputConnection(outAttrs), false);
    }

    private void initLength(AttributeSet attrs, Context context) {
        this.setFilters(new InputFilter[]{new MaxLengthFilter(1, context)});
    }

    class MaxLengthFilter implements InputFilter {
        private final int mMax;
        private Context context;

        public MaxLengthFilter(int max, Context context) {
            mMax = max;
            this.context = context;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is how many characters still fit after the replaced range is removed. With a
            // max of 1 and "A" present, inserting without a selection gives 1 - (1 - 0) = 0 and is
            // refused, while replacing the selected "A" gives 1.
            int keep = mMax - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                ToastUtils.show(context, context.getString(R.string.edit_icon_max_tip));
                return "";
            } else if (keep >= end - start) {
                // Returning null keeps the source exactly as typed.
                return null; // keep original
            } else {
                keep += start;
                // Trimming must not split a surrogate pair. With keep at 1, a two-char emoji would
                // end on its high surrogate, so keep steps back to start and the emoji is rejected
                // as empty.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }

        public int getMax() {
            return mMax;
        }
    }
}
