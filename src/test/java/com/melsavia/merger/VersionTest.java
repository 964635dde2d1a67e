package com.melsavia.merger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The order that the firmware update offer rests on.
 */
public class VersionTest {
    //--------------------------------------------------------------------------
    /**
     * A longer version with the same prefix is newer unless its added parts are all 0.
     */
    @Test
    public void addedPartsCount() {
        assertTrue(new Version(1, 18, 1).newerThan(new Version(1, 18)));
        assertTrue(new Version(1, 18).olderThan(new Version(1, 18, 0, 1)));
        assertEquals(0, new Version(1, 18).compareTo(new Version(1, 18, 0)));
    }
    //--------------------------------------------------------------------------
}
