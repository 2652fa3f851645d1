/*
 * Reformats text typed into an Android text field as digit groups of a fixed size joined by a
 * separator character. On each change it first checks whether the text is already correctly
 * grouped and returns if so. Otherwise it drops everything but digits, regroups them, and replaces
 * the whole text while a flag stops its own edit from triggering another pass.
 */
package ui.input;

import android.text.Editable;
import android.text.TextWatcher;

public class GroupingTextWatcher implements TextWatcher{
    private final char separator;
    private final int groupSize;
    private boolean selfChange;

    public GroupingTextWatcher(final int groupSize, final char separator) {
        // A group size of zero would make the regrouping modulo divide by zero, and negative sizes
        // break the position arithmetic.
        if (groupSize <= 0) {
            throw new IllegalArgumentException();
        }

        this.groupSize = groupSize;
        this.separator = separator;
    }
    @Override
    public void beforeTextChanged(final CharSequence s,final int start,final int count,final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s,final int start,final int before,final int count) {
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // editable.replace below fires this callback again, and the flag makes that nested call
        // return at once.
        if (selfChange) {
            return;
        }
        final int length = editable.length();

        final char[] content = new char[length];
        editable.getChars(0, length, content, 0);
        boolean groupsAreCompleteAndContainOnlyDigits = true;
        for (int i = 0; i < content.length; ++i) {
            // With groupSize 4, positions 4, 9, 14… must hold the separator and all others must
            // hold digits, so "1234 5678" passes and "12345" fails at position 4.
            if (i > 0 && (i + 1) % (groupSize + 1) == 0) {
                groupsAreCompleteAndContainOnlyDigits &= separator == content[i];
            } else {
                groupsAreCompleteAndContainOnlyDigits &= Character.isDigit(content[i]);
            }

            if (!groupsAreCompleteAndContainOnlyDigits) {
                break;
            }
        }
        if (groupsAreCompleteAndContainOnlyDigits) {
            return;
        }
        // Capacity allows one extra separator per group. "12345" with groupSize 4 is rebuilt as
        // "1234 5".
        final StringBuilder newText = new StringBuilder(length + length / (groupSize + 1));
        int numDigits = 0;
        for (int i = 0; i < length; i++) {
            if (Character.isDigit(content[i])) {
                newText.append(content[i]);
                ++numDigits;

                // No separator is added after the text's last character, so typing a fourth digit
                // does not immediately append a trailing separator.
                if ((i < length - 1) && numDigits % groupSize == 0) {
                    newText.append(separator);
                }
            }
        }
        selfChange = true;
        editable.replace(0, length, newText);
        selfChange = false;
    }
}
