package com.belvara.mj99.bus.event;

/**
 * Two ints on the bus: an event kind and its value (e.g. hot fix download progress).
 */
public class IntPair {
    private final int first;
    private final int second;

    public IntPair(int first) {
        this(first, 0);
    }

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
