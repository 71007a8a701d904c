/*
 * Checks how `DistanceUtil` turns a distance string in metres into a label: whole metres below one
 * kilometre, kilometres cut to one decimal up to 20 km, and null past 20 km or for text that is
 * not a number.
 */
package com.lv.imanara.core.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DistanceUtilTest {

    private static String present(String distance) {
        // Reached through `Companion` because the function is declared in a Kotlin companion
        // object.
        return DistanceUtil.Companion.toDistanceForPresentation(distance);
    }

    @Test
    public void metresBelowOneKilometre() {
        // The fraction is dropped, not rounded: "125.9" gives "125m", and "999.9" stays "999m"
        // rather than becoming "1.0km".
        assertEquals("125m", present("125.9"));
        assertEquals("999m", present("999.9"));
    }

    @Test
    public void kilometresTruncatedToOneDecimal() {
        // Metres are divided by 1000 and cut to one decimal: "1299" gives 1.299, shown as "1.2km";
        // "20000" keeps its zero decimal as "20.0km".
        assertEquals("1.2km", present("1200"));
        assertEquals("2.3km", present("2300"));
        assertEquals("1.2km", present("1299"));
        assertEquals("20.0km", present("20000"));
    }

    @Test
    public void beyondTwentyKilometresOrUnreadableGivesNull() {
        // 20000 is the last value shown, so "20000.1" gives null, as do non-numeric text and null.
        assertNull(present("20000.1"));
        assertNull(present("abc"));
        assertNull(present(null));
    }
}
