/*
 * Hosts a single-line text field and a clear button side by side, where the field uses the
 * weighted-length FingerprintEditInputFilter. A TextWatcher and a focus listener show or hide the
 * button and tell the registered listener when the text turns from blank to non-blank or back. The
 * TextWatcher acts on these changes only while the view holds focus. About 500 ms after
 * construction a Timer task, holding the view weakly, raises the soft keyboard. Detaching releases
 * the filter and drops the listener and context, and attaching again installs a fresh filter.
 */
package com.vivo.fingerprint.support.plugin.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.support.common.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FingerprintEditView extends LinearLayout {
    private static final String TAG = "FingerprintEditView";

    private Context mContext;
    private EditText mEditText;
    private ImageView mClearButton;
    /**
     * Blankness before and after each edit, measured after trim, so text of only spaces is blank;
     * onTextChanged compares the two to find edges.
     */
    private boolean mWasTextEmpty = true;
    private boolean mIsTextEmpty = true;

    private FingerprintEditInputFilter mInputFilter;
    private FingerprintEditorOnTextChangeListener mFpEditOnTextChangeListener;
    private Timer mTimer;


    public FingerprintEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initFingerEditorView();

    }


    /**
     * Both listeners use mClearButton, which is only built at the end of this method. Neither
     * fires earlier, because requestFocus runs before the focus listener is attached and no text
     * is set here.
     */
    @SuppressLint("NewApi")
    private void initFingerEditorView() {
        setGravity(Gravity.CENTER_VERTICAL);

        mInputFilter = new FingerprintEditInputFilter(getContext());

        mEditText = getEditText();

        // Weight 1 lets the field take the width the clear button leaves.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        mEditText.setLayoutParams(layoutParams);
        mEditText.setBackground(null);
        mEditText.setSingleLine();
        mEditText.setFilters(new InputFilter[]{mInputFilter});
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        mEditText.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        mTimer = new Timer();
        // Runs once on the Timer's own thread after 500 ms.
        mTimer.schedule(new ShowSoftInputTask(this), 500);
        mEditText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mWasTextEmpty = (s == null || s.toString().trim().length() == 0);

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mIsTextEmpty = (s == null || s.toString().trim().length() == 0);
                // hasFocus on this layout is true while the field inside it is focused, so text
                // set while unfocused, such as by setFingerName, leaves the button and listener
                // alone.
                if (!hasFocus()) {
                    return;
                }
                // Reacts only to edges: "" to "a" shows the button and sends textChange("a"), "a"
                // to "ab" sends nothing, and "ab" to " " hides it and sends textEmpty.
                if (mWasTextEmpty && !mIsTextEmpty) {
                    mClearButton.setVisibility(VISIBLE);
                    if (mFpEditOnTextChangeListener != null) {
                        mFpEditOnTextChangeListener.textChange(s.toString());
                    }
                } else if (!mWasTextEmpty && mIsTextEmpty) {

                    mClearButton.setVisibility(GONE);
                    if (mFpEditOnTextChangeListener != null) {
                        mFpEditOnTextChangeListener.textEmpty();
                    }
                }

            }

            public void afterTextChanged(Editable s) {

            }
        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus with any text, even only spaces since length is not trimmed here,
                // shows the button and sends textChange with an empty string, not the text. Losing
                // focus hides the button and sends textEmpty.
                if (hasFocus && mEditText.getText().length() != 0) {
                    mClearButton.setVisibility(VISIBLE);
                    if (mFpEditOnTextChangeListener != null) {
                        mFpEditOnTextChangeListener.textChange("");
                    }
                } else {
                    mClearButton.setVisibility(GONE);
                    if (mFpEditOnTextChangeListener != null) {
                        mFpEditOnTextChangeListener.textEmpty();
                    }
                }
            }
        });
        addView(mEditText);

        mClearButton = new ImageView(mContext);

        LayoutParams imageParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParam.setMarginEnd(30);
        mClearButton.setLayoutParams(imageParam);
        mClearButton.setBackgroundResource(R.drawable.vivo_edit_text_delete);
        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the TextWatcher, so a focused, non-blank field then hides the
                // button and reports textEmpty.
                mEditText.setText(null);
            }
        });
        mClearButton.setVisibility(GONE);
        addView(mClearButton);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Null only after a detach has released the previous filter; the first attach keeps the
        // one made in initFingerEditorView.
        if (mInputFilter == null) {
            mInputFilter = new FingerprintEditInputFilter(getContext());
            mEditText.setFilters(new InputFilter[]{mInputFilter});
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.i(TAG, "onDetachedFromWindow, release source");
        if (mInputFilter != null) {
            mInputFilter.releaseSource();
            mInputFilter = null;
        }
        // Dropping the listener and context means this view no longer refers to them while off
        // screen.
        mFpEditOnTextChangeListener = null;
        mContext = null;
    }

    public EditText getEditText() {
        // Created lazily; initFingerEditorView calls this first, so it is non-null from then on.
        if (mEditText == null) {
            mEditText = createEditText();
        }
        return mEditText;
    }

    public EditText createEditText() {
        EditText editText = new EditText(mContext);
        editText.setPadding(0, 0, 0, 0);
        return editText;
    }

    public String getEditName() {
        return mEditText.getText().toString();
    }

    /**
     * The cursor is placed at the end of the text the filter kept, which can be shorter than
     * defaultName.
     */
    public void setFingerName(String  defaultName) {
        if (mEditText != null) {
            mEditText.setText(defaultName);
            mEditText.setSelection(mEditText.getText().length());
        }
    }

    public void showSoftInput(boolean isSoftInput) {
        if (mEditText == null) {
            return;
        }
        // Both calls pass flags 0; hiding goes through the field's window token.
        InputMethodManager ime = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isSoftInput) {
            ime.showSoftInput(mEditText, 0);
        } else {
            ime.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    public void setOnFingerTextChangeListener(FingerprintEditorOnTextChangeListener listener) {
        mFpEditOnTextChangeListener = listener;
    }

    /**
     * textChange gets the new text on a blank to non-blank edit, or "" when focus arrives on
     * non-empty text; textEmpty comes on the opposite edit or on any other focus change.
     */
    public interface FingerprintEditorOnTextChangeListener {
        void textChange(String text);

        void textEmpty();
    }

    /**
     * Holds the view through a WeakReference so the pending task does not keep a discarded view
     * reachable; if the view is gone when it runs, it does nothing.
     */
    private static class ShowSoftInputTask extends TimerTask {
        private WeakReference<FingerprintEditView> mFpEditView;

        public ShowSoftInputTask(FingerprintEditView view) {
            super();
            mFpEditView = new WeakReference<>(view);
        }

        public void run() {
            if (mFpEditView == null) {
                return;
            }
            FingerprintEditView view = mFpEditView.get();
            if (view == null) {
                return;
            }
            view.showSoftInput(true);
            // Ends the timer's thread once its single job is done.
            view.mTimer.cancel();
        }
    }
}
