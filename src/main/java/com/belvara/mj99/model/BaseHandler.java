/*
 * Response listener that forwards any nonzero response status to an Android Handler as the message
 * code, leaving status 0 for subclasses to parse.
 */
package com.belvara.mj99.model;

import android.os.Handler;

public class BaseHandler implements ResponseListener {
    protected Handler handler = null;

    public BaseHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean handleResponse(int responseStatus, Object responseContent) {
        // Returning true tells a subclass the response is already dealt with. False means status 0
        // or no handler.
        if (responseStatus != 0 && handler != null) {
            handler.obtainMessage(responseStatus).sendToTarget();
            return true;
        }

        return false;
    }
}
