/*
 * Turns an update-check response into an UpdateInfo built from the update title, URL and version
 * strings, and posts it as message 401. Nonzero transport statuses go through the base class.
 * Result statuses outside 100–299 post message 5, and malformed JSON posts message 4.
 */
package com.belvara.mj99.model;

import android.os.Handler;

import com.belvara.mj99.base.tinker.util.TinkerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHandler extends BaseHandler {
    public UpdateHandler(Handler handler) {
        super(handler);
    }

    @Override
    public boolean handleResponse(int responseStatus, Object responseContent) {
        if (super.handleResponse(responseStatus, responseContent)) {
            return true;
        }

        boolean error = false;

        try {
            JSONObject json = new JSONObject((String)responseContent);
            TinkerHelper.checkResult(json);

            int resultStatus = json.optInt("resultStatus");
            // Example: 299 is accepted, 300 posts message 5.
            if (resultStatus >= 100 && resultStatus < 300) {
                handler.obtainMessage(401, new UpdateInfo(
                        json.optString("updateTitle"),
                        json.optString("updateUrl"),
                        json.optString("updateVersion"))).sendToTarget();
            } else {
                handler.obtainMessage(5).sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error = true;
            handler.obtainMessage(4).sendToTarget();
        }

        // True only after a parse failure.
        return error;
    }
}
