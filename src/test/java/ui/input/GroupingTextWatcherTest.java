/*
 * Runs GroupingTextWatcher's afterTextChanged on a plain editable: the cases expect digits kept,
 * any other character dropped, a space after each group of four, and a group size of zero
 * rejected.
 */
package ui.input;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupingTextWatcherTest {
    private static String format(String typed) {
        SpannableStringBuilder text = new SpannableStringBuilder(typed);
        new GroupingTextWatcher(4, ' ').afterTextChanged(text);
        return text.toString();
    }

    @Test
    public void groupsDigitsAndDropsTheRest() {
        assertEquals("1234 5", format("12345"));
        assertEquals("6222 0212 3456", format("6222-0212x3456"));
        // A separator after a full group is kept.
        assertEquals("1234 ", format("1234 "));
    }

    @Test(expected = IllegalArgumentException.class)
    public void groupSizeMustBePositive() {
        new GroupingTextWatcher(0, ' ');
    }
}
