/*
 * Static helpers for the card form. bindFormField() links a label, an input and its layout.
 * formatCardNumber() combines maskRange() and insertSeparator() to turn a stored card number into
 * the masked, grouped text shown in the dialog.
 */
package com.mivinor.pmt.bindcard;

import android.graphics.Typeface;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import ui.input.scheduler.SimpleTextWatcher;

public class FieldFormatter {

    /**
     * Focus on the input marks the label selected. Each text change clears any shown error and
     * makes the text bold when non-empty and normal when empty. This replaces any focus listener
     * set earlier on the input.
     */
    public static void bindFormField(final TextView label, final EditText editText, final TextInputLayout layout) {
        final View.OnFocusChangeListener fontStyler = new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                label.setSelected(hasFocus);
            }
        };

        editText.setOnFocusChangeListener(fontStyler);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (layout.getError() != null) {
                    layout.setError(null);
                }
                editText.setTypeface(null, s.length() > 0 ? Typeface.BOLD : Typeface.NORMAL);
            }
        });
    }

    public static String maskSubstring(String raw, int start, int end) {
        return maskRange(raw, start, end, '*');
    }

    /**
     * The third argument is used as the exclusive end index of the masked run: maskRange("abcdef",
     * 1, 4, '*') gives "a***ef". A negative start becomes 0, and an end past the string is cut to
     * its length. An empty range, null or empty input is returned unchanged.
     */
    public static String maskRange(String raw, int start, int nonMaskCharCount, char maskChar) {
        if (raw == null || raw.isEmpty()) {
            return raw;
        }
        if (start < 0) {
            start = 0;
        }
        int end = nonMaskCharCount;
        if (end > raw.length()) {
            end = raw.length();
        }
        if (start >= end) {
            return raw;
        }

        StringBuilder result = new StringBuilder(raw.length());
        for (int i = 0; i < start; ++i) {
            result.append(raw.charAt(i));
        }
        for (int i = start; i < end; ++i) {
            result.append(maskChar);
        }
        for (int i = end; i < raw.length(); ++i) {
            result.append(raw.charAt(i));
        }

        return result.toString();
    }

    /**
     * Adds a separator after each full group except at the very end: "12345678" with 4 gives "1234
     * 5678", and "123456" gives "1234 56". Input shorter than one group, or a group size of zero
     * or less, is returned unchanged.
     */
    public static String insertSeparator(String raw, int groupCount, char split) {
        if (raw == null || raw.isEmpty() || raw.length() < groupCount || groupCount <= 0) {
            return raw;
        }
        int rawLength = raw.length();
        StringBuilder splitStr = new StringBuilder(rawLength + rawLength / groupCount);
        int counter = 0;
        for (int i = 0; i < rawLength; ++i) {
            splitStr.append(raw.charAt(i));
            ++counter;
            if (counter == groupCount) {
                if (i != rawLength - 1) {
                    splitStr.append(split);
                }
                counter = 0;
            }
        }

        return splitStr.toString();
    }

    // Masks all but the last four digits and groups the result by four
    public static String formatCardNumber(String raw) {
        // For four characters or fewer, the masked range is empty and the number is returned as
        // is, so "1234" stays "1234". Null gives an empty string.
        int cardNoLen = raw != null ? raw.length() : 0;
        String maskStr = raw != null ? maskSubstring(raw, 0, cardNoLen - 4) : "";
        return insertSeparator(maskStr, 4, ' ');
    }

}
