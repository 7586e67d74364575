/*
 * Holds two arbitrary objects and compares pairs by value, so neither element may be null when
 * equals or hashCode is called.
 */
package com.zenralix.security.ui.widgets;

public final class IndexPair {
    public Object first;
    public Object second;

    public IndexPair(Object o1, Object o2) {
        first = o1;
        second = o2;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof IndexPair))
            return false;
        IndexPair pair;
        try {
            pair = (IndexPair) other;
        } catch (ClassCastException e) {
            return false;
        }

        return first.equals(pair.first) && second.equals(pair.second);
    }

    @Override
    public final int hashCode() {
        // Example: element hash codes 1 and 2 give (1 + 527) * 31 + 2 = 16370.
        return (first.hashCode() + 17 * 31) * 31 + second.hashCode();
    }
}
