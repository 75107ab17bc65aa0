package com.belvara.mj99.model;

import android.os.Handler;

/**
 * For queryHomeMessageCount: sends message 102 with the unread count ("count", a String).
 */
public class CountHandler extends StatusResultHandler {
    public CountHandler(Handler handler) {
        super(handler, 102, "count");
    }
}
