package com.belvara.mj99.bus.event;

/**
 * The result of loading a hot fix patch.
 */
public class FlagHolder {
    private final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
