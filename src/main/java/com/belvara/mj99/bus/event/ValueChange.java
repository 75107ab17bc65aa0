package com.belvara.mj99.bus.event;

/**
 * A value going from old to new (e.g. the selected main tab).
 */
public class ValueChange {
    private final int oldValue;
    private final int newValue;

    public ValueChange(int oldValue, int newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public boolean isChanged() {
        return oldValue != newValue;
    }
}
