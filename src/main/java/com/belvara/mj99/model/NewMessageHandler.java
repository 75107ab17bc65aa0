/*
 * Reads the hasNew value from a response and posts it as message 1611. It posts 5 for a status
 * outside 100 to 299, and 4 for malformed JSON.
 */
package com.belvara.mj99.model;

import android.os.Handler;

import com.belvara.mj99.base.tinker.util.TinkerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMessageHandler extends BaseHandler {

    public NewMessageHandler(Handler handler) {
        super(handler);
    }

    @Override
    public boolean handleResponse(int resultCode, Object data) {
        if (super.handleResponse(resultCode, data)) {
            return true;
        }
        try {
            JSONObject json = new JSONObject((String) data);
            TinkerHelper.checkResult(json);
            int status = json.optInt("resultStatus");
            if (status >= 100 && status < 300) {
                // hasNew is sent as a raw string, empty when the key is missing, so the receiving
                // Handler must interpret it.
                handler.obtainMessage(1611, json.optString("hasNew")).sendToTarget();
            } else {
                handler.obtainMessage(5).sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.obtainMessage(4).sendToTarget();
            return true;
        }
        return false;
    }
}
