package com.melsavia.util;

import java.math.BigDecimal;

/**
 * A length of time shown in block summaries, e.g. "1h 2m 3.5s", "1m 30s", "0.25s" or "0s".
 */
public final class Duration {
    //--------------------------------------------------------------------------
    private final long millis;
    //--------------------------------------------------------------------------
    public Duration(long millis) {
        this.millis = millis;
    }
    //--------------------------------------------------------------------------
    /**
     * Hours and minutes appear only when not zero; seconds carry the milliseconds as decimals
     * without trailing zeros, and are left out only when zero after hours or minutes.
     */
    @Override
    public String toString() {
        long hours = millis / 3_600_000L;
        long minutes = millis / 60_000L % 60;
        long secondMillis = millis % 60_000L;
        StringBuilder returnVal = new StringBuilder();
        if (hours != 0) {
            returnVal.append(hours).append("h ");
        }
        if (minutes != 0) {
            returnVal.append(minutes).append("m ");
        }
        if (secondMillis != 0 || returnVal.length() == 0) {
            returnVal.append(BigDecimal.valueOf(secondMillis, 3).stripTrailingZeros().toPlainString()).append("s");
        }
        return returnVal.toString().trim();
    }
    //--------------------------------------------------------------------------
}
