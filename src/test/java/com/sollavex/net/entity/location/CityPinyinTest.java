/*
 * Checks that City derives upper-case pinyin and initials from its full name, leaving a digit out
 * of the initials, and that isNameOf accepts the short name or a longer address containing it but
 * rejects another city and an empty string.
 */
package com.sollavex.net.entity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityPinyinTest {
    @Test
    public void pinyinKeysAreUpperCase() {
        City city = new City("440100", "广州市", "广州");
        assertEquals("GUANGZHOUSHI", city.getPinYin());
        assertEquals("GZS", city.getInitials());
        assertEquals("X", new City("1", "X9", "X").getInitials());
    }

    @Test
    public void nameMatchesEitherWay() {
        City city = new City("440100", "广州市", "广州");
        assertTrue(city.isNameOf("广州"));
        assertTrue(city.isNameOf("广东省广州市"));
        assertFalse(city.isNameOf("深圳"));
        assertFalse(city.isNameOf(""));
    }
}
