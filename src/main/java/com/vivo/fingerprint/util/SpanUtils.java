/*
 * Turns Annotation spans whose key is "id" into display spans: clickable links for "link", bold
 * text for "bold", and a first-line indent over the whole text. Builder chains these steps, and
 * each step replaces its text with a new spannable copy, while null input passes through
 * unchanged. setURLSpanOnClick swaps the URLSpans of a TextView for a subclass that also notifies
 * a listener after the default link handling.
 */
package com.vivo.fingerprint.util;

import com.vivo.fingerprint.support.common.LogUtils;
import android.graphics.Typeface;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class SpanUtils {
    private static final String TAG = "SpanUtils";

    private static final String ANNOTATION_KEY_ID = "id";
    private static final String ANNOTATION_VALUE_LINK = "link";
    private static final String ANNOTATION_VALUE_BOLD = "bold";

    /**
     * Only annotations with value "link" are used. The same span object is set at each matching
     * range, and setSpan on a span already attached moves it, so only the last matching range
     * keeps the link. A null span returns an unstyled copy.
     */
    public static CharSequence parseLinkString(CharSequence text, ClickableSpan span) {
        if (text != null) {
            // Annotation ranges are read from this immutable snapshot while the separate
            // SpannableString copy receives the new spans.
            SpannedString spannedString = new SpannedString(text);
            Annotation[] annotations = spannedString.getSpans(0, spannedString.length(), Annotation.class);
            SpannableString spannableString = new SpannableString(spannedString);
            for (Annotation annotation : annotations) {
                if (ANNOTATION_KEY_ID.equals(annotation.getKey()) && ANNOTATION_VALUE_LINK.equals(annotation.getValue())) {
                    if (span != null) {
                        spannableString.setSpan(span, spannedString.getSpanStart(annotation),
                                spannedString.getSpanEnd(annotation),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            return spannableString;
        }
        return text;
    }

    /**
     * Acts only when the TextView's current text is Spannable; any other text, plain Spanned
     * included, is left unchanged.
     */
    public static void setURLSpanOnClick(TextView textView, OnUrlClickListener listener) {
        CharSequence charSequence = textView.getText();
        if (charSequence != null) {
            if (charSequence instanceof Spannable) {
                int end = charSequence.length();
                Spannable spannableStringBuilder = (Spannable) textView.getText();
                URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, end, URLSpan.class);
                SpannableStringBuilder spannableString = new SpannableStringBuilder(charSequence);
                for (URLSpan uRLSpan : urlSpans) {
                    MyURLSPan myURLSpan = new MyURLSPan(uRLSpan.getURL());
                    // The builder copy holds the same span objects as the original, so the span
                    // can be removed from the copy by reference. Its range is then read from the
                    // original text, which still holds it.
                    spannableString.removeSpan(uRLSpan);
                    myURLSpan.setListener(listener);
                    // With EXCLUSIVE_INCLUSIVE, text inserted at the end of the range becomes part
                    // of the link.
                    spannableString.setSpan(myURLSpan, spannableStringBuilder.getSpanStart(uRLSpan), spannableStringBuilder.getSpanEnd(uRLSpan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                textView.setText(spannableString);
            }
        }
    }

    public static CharSequence parseBoldString(CharSequence charSequence) {
        if (charSequence != null) {
            SpannedString spannedString = new SpannedString(charSequence);
            Annotation[] annotations = spannedString.getSpans(0, spannedString.length(), Annotation.class);
            SpannableString spannableString = new SpannableString(spannedString);
            for (Annotation annotation : annotations) {
                if (ANNOTATION_KEY_ID.equals(annotation.getKey()) && ANNOTATION_VALUE_BOLD.equals(annotation.getValue())) {
                    // A fresh StyleSpan is made for each annotation because one span object can
                    // cover only one range.
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(styleSpan, spannedString.getSpanStart(annotation),
                            spannedString.getSpanEnd(annotation),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannableString;
        }
        return charSequence;
    }

    public static CharSequence parseIndentString(CharSequence text, int interval) {
        if (text != null) {
            SpannableString spannableString = new SpannableString(text);
            // LeadingMarginSpan.Standard(interval, 0) indents the first line of each paragraph by
            // interval pixels and leaves the wrapped lines that follow it unindented.
            LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(interval, 0);
            spannableString.setSpan(leadingMarginSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return text;
    }

    /**
     * Steps run in call order, and each one wraps the previous result. The SpannableString and
     * SpannedString copies carry earlier spans and annotations along, so the parse steps can be
     * chained in any order.
     */
    public static class Builder {

        CharSequence text;

        public Builder(CharSequence text) {
            this.text = text;
        }

        public CharSequence build() {
            return text;
        }

        public Builder parseIndentString(int interval) {
            text = SpanUtils.parseIndentString(text, interval);
            return this;
        }

        public Builder parseBoldString() {
            text = SpanUtils.parseBoldString(text);
            return this;
        }

        public Builder parseLinkString(ClickableSpan clickableSpan) {
            text = SpanUtils.parseLinkString(text, clickableSpan);
            return this;
        }
    }

    /**
     * super.onClick keeps the standard URLSpan behaviour of opening the URL in a view intent, and
     * the listener is notified afterwards. The listener can only be set from within this package,
     * as setURLSpanOnClick does.
     */
    public static class MyURLSPan extends URLSpan {

        private OnUrlClickListener listener;

        public MyURLSPan(String url) {
            super(url);
        }

        void setListener(OnUrlClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            if (listener != null) {
                listener.onUrlClick();
            }
            LogUtils.d(TAG, "MyURLSPan onClick");
        }
    }

    public interface OnUrlClickListener {
        /**
         * The callback receives no argument, so a listener cannot tell which link was clicked.
         */
        void onUrlClick();
    }
}
