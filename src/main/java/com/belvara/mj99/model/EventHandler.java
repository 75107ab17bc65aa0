/*
 * Turns an event response into an EventInfo and posts it to the Handler as message 401. A status
 * outside 100 to 299 posts 5, and malformed JSON posts 4 and returns true.
 */
package com.belvara.mj99.model;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class EventHandler extends BaseHandler {

    public EventHandler(Handler handler) {
        super(handler);
    }

    @Override
    public boolean handleResponse(int resultCode, Object data) {
        if (super.handleResponse(resultCode, data)) {
            return true;
        }
        try {
            JSONObject json = new JSONObject((String) data);
            int status = json.optInt("resultStatus");
            // For example, status 200 takes this branch. A missing resultStatus reads as 0 and
            // falls to the else branch.
            if (status >= 100 && status < 300) {
                // When eventArgument is absent, each of its five fields becomes an empty string
                // instead of the parse failing. eventType and mobilePage are read from the top
                // level.
                JSONObject object = json.optJSONObject("eventArgument");
                handler.obtainMessage(401, new EventInfo(json.optString("eventType"),
                        object != null ? object.optString("activityToken") : "",
                        object != null ? object.optString("itemId") : "",
                        object != null ? object.optString("keyword") : "",
                        object != null ? object.optString("url") : "",
                        object != null ? object.optString("regex") : "",
                        json.optString("mobilePage"))).sendToTarget();
            } else {
                handler.obtainMessage(5).sendToTarget();
                // Both the success and the status-failure paths return false.
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.obtainMessage(4).sendToTarget();
            return true;
        }
        return false;
    }
}
