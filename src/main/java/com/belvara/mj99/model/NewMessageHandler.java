package com.belvara.mj99.model;

import android.os.Handler;

/**
 * Success posts 1611 with the raw "hasNew" string, which is empty when absent.
 */
public class NewMessageHandler extends StatusResultHandler {

    public NewMessageHandler(Handler handler) {
        super(handler, 1611, "hasNew");
    }
}
