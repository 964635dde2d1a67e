package com.melsavia.merger;

/**
 * Dot separated application version, composed of a bunch of numbers.
 */
public final class Version implements Comparable<Version> {

    /**
     * Holds the array as passed, so a caller passing an array rather than separate ints shares it,
     * and its elements stay writable.
     */
    public final int[] numbers;

    public Version(int... numbers) {
        this.numbers = numbers;
        // Checked only when assertions are enabled.
        assert numbers.length > 0;
    }

    @Override
    public String toString() {
        String returnVal = "";
        for (int number : numbers) {
            if (!returnVal.isEmpty()) {
                returnVal += ".";
            }
            returnVal += number;
        }
        return returnVal;
    }

    @Override
    public int compareTo(Version v) {
        /**
         * Iterate based on the maximum length of two versions; a missing part counts as 0. For
         * example, 1.0.10 is older than 1.1, which equals 1.1.0 and 1.1.0.0, all older than
         * 1.1.0.0.1
         */
        for (int i = 0; i < Math.max(numbers.length, v.numbers.length); i++) {
            int compare = Integer.compare(i < numbers.length ? numbers[i] : 0, i < v.numbers.length ? v.numbers[i] : 0);
            if (compare != 0) {
                return compare;
            }
        }
        return 0;
    }

    public boolean olderThan(Version v) {
        return this.compareTo(v) < 0;
    }

    public boolean newerThan(Version v) {
        return this.compareTo(v) > 0;
    }

}
