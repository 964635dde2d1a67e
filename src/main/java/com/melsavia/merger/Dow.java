/*
 * Days of the week, with SUNDAY at ordinal 0 and SATURDAY at 6.
 */
package com.melsavia.merger;

public enum Dow {

    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY;
    //--------------------------------------------------------------------------
    public static Dow valueOf(int ordinal) {

        // Indexes values() directly, so values outside 0 to 6 throw
        // ArrayIndexOutOfBoundsException.
        return values()[ordinal];
    }
    //--------------------------------------------------------------------------
}
