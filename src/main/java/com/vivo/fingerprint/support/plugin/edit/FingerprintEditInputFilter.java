/*
 * Limits what can be typed into a text field by a weighted length: a char matching
 * UNICODE_RANGE_CN counts two, any other char counts one, and the total may not pass max. filter
 * first weighs the text that stays in the field, then adds the incoming chars one at a time. On
 * overflow it shows one reusable toast and keeps only the prefix that fits. showToast needs the
 * context that releaseSource clears, so a released instance is replaced rather than reused;
 * FingerprintEditView builds a new one on attach.
 */
package com.vivo.fingerprint.support.plugin.edit;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import com.vivo.fingerprint.R;

import java.lang.Character.UnicodeBlock;

public class FingerprintEditInputFilter implements InputFilter {

    private static final String TAG = "FingerprintEditInputFilter";
    /**
     * Weight limit: 30 chars outside the CJK ranges, 15 inside them, or any mix summing to 30.
     */
    public static final int max = 30;
    private int firstChar = 0;
    /**
     * Kept so showToast can cancel the toast still on screen before showing the next one, leaving
     * at most one from this filter.
     */
    private Toast mToast;

    private Context mContext;

    /**
     * Union of four UTF-16 ranges; containsCnChars wraps it in a regex.
     */
    private static final String UNICODE_RANGE_CN = "[[\u2e80-\ua4cf][\uf900-\ufaff][\ufe30-\ufe4f][\u4e00-\u9fa5]]";

    public FingerprintEditInputFilter(Context context) {
        super();
        mContext = context;

    }

    /**
     * Follows the InputFilter contract: null keeps the source as typed, "" drops it, and a
     * subsequence keeps only those chars in place of source[start, end).
     */
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        int dindex = 0;
        int sindex = start;
        int count = 0;

        // Weight of the text kept in dest: Chinese characters count as two
      while ((dindex < dest.length()) && (count <= max)) {
            // Chars in [dstart, dend) are about to be replaced, so they are jumped over and not
            // weighed; typing over a selection frees its weight first.
            if (dindex >= dstart && dindex < dend) {
                dindex = dend;
                continue;
            }
            if (!containsCnChars(String.valueOf(dest.charAt(dindex)))) {
                count = count + 1;
            } else {
                count = count + 2;
            }
            dindex = dindex + 1;
        }
        // The kept text already passes the limit, so nothing new is accepted.
        if (count > max) {
            return "";
        }

        // Stops at the first char that pushes count over max, with sindex just past it; ending
        // with count equal to max means everything fits.
        while ((sindex < end) && (count <= max)) {
            if (!containsCnChars(String.valueOf(source.charAt(sindex)))) {
                count = count + 1;
                sindex = sindex + 1;
            } else {
                count = count + 2;
                sindex = sindex + 1 ;
            }
        }
        // Example with start 0, 28 units in dest and source "abc": a gives 29, b 30, c 31, so
        // sindex is 3. The char at 1 is no emoji, so sindex drops to 2 and "ab" is kept. One CJK
        // char on 29 units gives sindex 1, the emoji check is skipped since 1 - 2 < 0, and the
        // empty prefix is returned.
        if (count > max) {
            showToast();
            // When the char before the overflowing one starts an emoji or a surrogate pair, two
            // chars are dropped so no half of a pair is kept.
            boolean isEmoji = sindex - 2 >= start && isEmoji(source.toString(), sindex - 2);
            Log.i(TAG, "isEmoji: " + isEmoji + ", sindex: " + sindex + ", source.length: " + source.length());
            if (isEmoji) {
                sindex = sindex - 2;
            } else {
                sindex = sindex - 1;
            }
            sindex = sindex < 0 ? 0 : sindex;
            return source.subSequence(start, start + sindex);
        }

        return null;
    }

    private void showToast() {
        cancelToast();
        mToast = Toast.makeText(mContext, mContext.getResources().getString(R.string.finger_text_max_input), Toast.LENGTH_SHORT);
        mToast.show();

    }

    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * True when the code point starting at index lies strictly between 0x1F003 and 0x1F6C6, or
     * when the char there is a high surrogate; codePointAt joins a surrogate pair into one value.
     */
    private boolean isEmoji(String spannable, int index) {
        if (spannable == null || index < 0) {
            return false;
        }
        int indexUtf32 = spannable.codePointAt(index);

        if (indexUtf32 > 0x1F003 && indexUtf32 < 0x1F6C6) {
            return true;
        }
        if (Character.isHighSurrogate(spannable.charAt(index))) {
            Log.i(TAG, "isHighSurrogate");
            return true;
        }
        return false;
    }

    /**
     * Is Chinese character or not
     *
     * @return true if is Chinese character else false
     */
    private static final boolean isChinese(char c) {
        // The list also takes general punctuation, CJK symbols and half/full-width forms, so it
        // differs from the ranges containsCnChars tests.
        UnicodeBlock ub = UnicodeBlock.of(c);

        if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == UnicodeBlock.GENERAL_PUNCTUATION
                || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }

    /**
     * Count the Chinese characters
     *
     * @return count number
     */
    int countChinese(String target) {
        // Counts UTF-16 chars one at a time with isChinese, for example 2 for two ideographs among
        // three Latin letters.
        int count = 0;
        char[] ch = target.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            if (isChinese(ch[i])) {
                count++;
            }
        }
        return count;
    }

    /**
     * Leaves the filter holding no toast and no context.
     */
    public void releaseSource() {
        cancelToast();
        mToast = null;
        mContext = null;
    }

    /**
     * True if any char of content falls in UNICODE_RANGE_CN; matches tests the whole string, hence
     * the .* on both sides. Null gives false, and filter passes one-char strings.
     */
    public static boolean containsCnChars(String content) {
        if (content == null) {
            return false;
        }
        return content.matches(".*" + UNICODE_RANGE_CN + "+.*");

    }

}
