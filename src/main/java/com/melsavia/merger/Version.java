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
         * Iterate based on the minimum length of two versions. for example,
         * 1.0.10 compared to 1.1 compared to 1.1.0 compared to 1.1.0.0 compared
         * to 1.1.0.0.1
         */
        for (int i = 0; i < Math.min(numbers.length, v.numbers.length); i++) {
            int compare = Integer.compare(numbers[i], v.numbers[i]);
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
