package com.belvara.mj99.model;

import android.os.Handler;

import com.belvara.mj99.base.tinker.util.TinkerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For queryHomeMessageCount: sends message 102 with the unread count ("count", a String) for
 * status 100 to 299. Any other status sends 5, and malformed JSON sends 4.
 */
public class CountHandler extends BaseHandler {
    public CountHandler(Handler handler) {
        super(handler);
    }

    @Override
    public boolean handleResponse(int responseStatus, Object responseContent) {
        if (super.handleResponse(responseStatus, responseContent)) {
            return true;
        }

        boolean error = false;

        try {
            JSONObject json = new JSONObject((String) responseContent);
            TinkerHelper.checkResult(json);

            int resultStatus = json.optInt("resultStatus");
            if (resultStatus >= 100 && resultStatus < 300) {
                handler.obtainMessage(102, json.optString("count")).sendToTarget();
            } else {
                handler.obtainMessage(5).sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error = true;
            handler.obtainMessage(4).sendToTarget();
        }

        return error;
    }
}
