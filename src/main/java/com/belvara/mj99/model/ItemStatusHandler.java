/*
 * Parses an item status response into an ItemStatus and posts it as message 1607. It posts 5 for a
 * status outside 100 to 299, and 4 for malformed JSON.
 */
package com.belvara.mj99.model;

import android.os.Handler;

import com.belvara.mj99.base.tinker.util.TinkerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemStatusHandler extends BaseHandler {

    public ItemStatusHandler(Handler handler) {
        super(handler);
    }

    @Override
    public boolean handleResponse(int resultCode, Object data) {
        if (super.handleResponse(resultCode, data)) {
            return true;
        }
        try {
            JSONObject json = new JSONObject((String) data);
            // Called on the parsed object before the status is read. Because it is inside the try,
            // any JSONException it throws also posts 4 and returns true.
            TinkerHelper.checkResult(json);
            int status = json.optInt("resultStatus");
            if (status >= 100 && status < 300) {
                // Arguments are passed in the order status, result, itemId, and missing keys
                // arrive as empty strings.
                handler.obtainMessage(1607, new ItemStatus(json.optString("status"), json.optString("result"), json.optString("itemId"))).sendToTarget();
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
