/*
 * Generic response listener that parses a successful JSON response into an entity of the given
 * class via EntityParser. It posts the entity under a configurable message code, 6 unless setWhat
 * changes it. Nonzero transport statuses are forwarded as the message code, result statuses
 * outside 100–299 post 5, and any exception while parsing posts 4.
 */
package com.belvara.mj99.model;

import android.os.Handler;

import com.belvara.mj99.base.tinker.util.TinkerHelper;

import org.json.JSONObject;

public class ResponseHandler<T> implements ResponseListener {
    protected Handler handler = null;
    private Class<T> entityClass;
    private int what = 6;

    public ResponseHandler(Handler handler, Class<T> entityClass) {
        this.handler = handler;
        this.entityClass = entityClass;
    }

    /**
     * Must be set before the response arrives; the code is read only when a successful result is
     * posted.
     */
    public void setWhat(int what) {
        this.what = what;
    }

    @Override
    public boolean handleResponse(int responseStatus, Object responseContent) {
        // With a null handler nothing is posted and the method returns false. It returns true
        // after forwarding a status or after a parse failure.
        if (responseStatus != 0 && handler != null) {
            handler.obtainMessage(responseStatus).sendToTarget();
        } else {
            boolean error = false;

            if (handler != null) {
                try {
                    JSONObject json = new JSONObject((String) responseContent);
                    TinkerHelper.checkResult(json);

                    int resultStatus = json.optInt("resultStatus");
                    if (resultStatus >= 100 && resultStatus < 300) {
                        handler.obtainMessage(what, EntityParser.parse(entityClass, json)).sendToTarget();
                    } else {
                        handler.obtainMessage(5).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    error = true;
                    handler.obtainMessage(4).sendToTarget();
                }
            }

            return error;
        }

        return true;
    }
}
