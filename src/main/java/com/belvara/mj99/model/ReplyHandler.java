package com.belvara.mj99.model;

import android.os.Handler;

/**
 * For submitFeedback: sends message 1601 with the reply text ("reply").
 */
public class ReplyHandler extends StatusResultHandler {
    public ReplyHandler(Handler handler) {
        super(handler, 1601, "reply");
    }
}
