/*
 * Checks that convertToNumber gives the fallback for null, empty, non-numeric or out-of-range
 * text, with the fallback's type choosing int or long.
 */
package com.galsavan.android.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumericTest {

    @Test
    public void fallsBackOnEmptyOrBadText() {
        assertEquals(12, Numeric.convertToNumber("12", 0));
        assertEquals(-1, Numeric.convertToNumber("", -1));
        assertEquals(-1, Numeric.convertToNumber(null, -1));
        assertEquals(0, Numeric.convertToNumber("12a", 0));
        // Eleven digits exceed the int range, so the int form falls back to 5 while the long form
        // parses the value.
        assertEquals(5, Numeric.convertToNumber("99999999999", 5));
        assertEquals(99999999999L, Numeric.convertToNumber("99999999999", 0L));
        assertEquals(0L, Numeric.convertToNumber("1.5", 0L));
    }
}
