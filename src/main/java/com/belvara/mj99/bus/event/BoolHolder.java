package com.belvara.mj99.bus.event;

/**
 * Tells the like lists whether they must reload.
 */
public class BoolHolder {
    private final boolean flag;

    public BoolHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
