package com.zenrerix.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    /** CategoryList's rule: "" downloads on the first tap, a percent continues, "0-0" opens. */
    @Test
    public void tryParseGuardsCategoryListRule() {
        assertEquals(0, Utils.tryParse(""));
        assertEquals(0, Utils.tryParse(null));
        assertEquals(45, Utils.tryParse("45"));
        // Text that is not a number gives -1. Null and empty give 0.
        assertEquals(-1, Utils.tryParse("0-0"));
    }
}
