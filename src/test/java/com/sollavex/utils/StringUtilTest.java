/*
 * Checks that compareVersions orders by numeric parts (1.10.0 after 1.9.3), treats a prefix as
 * older, and expects a non-numeric part to compare as equal.
 */
package com.sollavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {
    @Test
    public void compareVersionsNumerically() {
        assertTrue(StringUtil.compareVersions("1.10.0", "1.9.3") > 0);
        assertTrue(StringUtil.compareVersions("2.0", "2.0.1") < 0);
        assertEquals(0, StringUtil.compareVersions("3.1.2", "3.1.2"));
        assertEquals(0, StringUtil.compareVersions("1.a", "1.2"));
    }
}
