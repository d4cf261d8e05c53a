/*
 * Checks calcTop with one worked case: 25.5 percent of 400 gives 102.
 */
package com.zenrerix.bratatec.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MarkerBoundTest {

    @Test
    public void topIsItsPercentageOfTheImageHeight() {
        assertEquals(102, new MarkerBound(null, 300, 400, 300, 400).calcTop(25.5f));
    }
}
