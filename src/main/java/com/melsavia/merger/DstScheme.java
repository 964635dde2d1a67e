/*
 * A fixed list of schemes, each carrying its own display string, which toString returns in place
 * of the constant name.
 */
package com.melsavia.merger;

public enum DstScheme {

    NONE("None"),
    GMT("Etc/GMT+0"),
    UTC_1("Etc/GMT+1"),
    UTC_2("Etc/GMT+2"),
    USA("USA");
    //--------------------------------------------------------------------------
    private final String name;
    //--------------------------------------------------------------------------
    private DstScheme(String name) {

        this.name = name;
    }
    //--------------------------------------------------------------------------
    @Override
    public String toString() {

        // Overrides the enum's default text, so anything that uses toString shows "Etc/GMT+1" for
        // UTC_1, while name() still returns "UTC_1".
        return name;
    }
    //--------------------------------------------------------------------------
}
