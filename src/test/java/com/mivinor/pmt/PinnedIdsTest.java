/*
 * Checks, with the app's real resources loaded by Robolectric, that fixed integer ids still name
 * the expected layout, view id, drawable and string; getResourceName throws
 * Resources.NotFoundException for an id with no resource, so a shifted id fails either by
 * exception or by name mismatch.
 */
package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {
    @Test
    public void numbersWrittenInTheCodeNameTheirResources() {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("com.mivinor.pmt:layout/activity_main", res.getResourceName(2131492908));
        assertEquals("com.mivinor.pmt:id/tab_fg_container", res.getResourceName(2131297044));
        assertEquals("com.mivinor.pmt:id/wv_core", res.getResourceName(2131297263));
        assertEquals("com.mivinor.pmt:drawable/indicator_dot", res.getResourceName(2131230822));
        assertEquals("开启", res.getString(2131689716));
    }
}
