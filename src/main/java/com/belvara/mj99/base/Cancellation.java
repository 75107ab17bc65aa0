package com.belvara.mj99.base;

/**
 * Something holding pending requests that can be dropped at once.
 */
public class Cancellation {
    public interface Cancelable {
        void destroy();
    }
}
