package com.belvara.mj99.model;

import android.os.Handler;

import com.belvara.mj99.base.tinker.util.TinkerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the reply's payload as message {@code what} for status 100 to 299: by default the text of
 * one field (empty, never null, when the field is missing). Any other status sends 5, and
 * malformed JSON sends 4.
 */
public class StatusResultHandler extends BaseHandler {
    private final int what;
    private final String field;

    public StatusResultHandler(Handler handler, int what, String field) {
        super(handler);
        this.what = what;
        this.field = field;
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
                handler.obtainMessage(what, payload(json)).sendToTarget();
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

    protected Object payload(JSONObject json) throws JSONException {
        return json.optString(field);
    }
}
