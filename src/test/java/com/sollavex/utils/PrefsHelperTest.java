/*
 * Checks that PrefsHelper returns an empty list for a key never written, and gives back a stored
 * list in order with non-ASCII text, an element holding a comma and an empty element all intact.
 */
package com.sollavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {
    @Test
    public void stringListsRoundTripAndStartEmpty() {
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication(), "test");
        assertTrue(prefs.getStringList("history").isEmpty());
        prefs.putStringList("history", new ArrayList<>(Arrays.asList("北京", "a,b", "")));
        assertEquals(Arrays.asList("北京", "a,b", ""), prefs.getStringList("history"));
    }
}
