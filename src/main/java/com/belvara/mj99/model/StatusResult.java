/*
 * Pair of status and result strings, built from a JSON object's keys of the same names or directly
 * from two values. A null object leaves both null.
 */
package com.belvara.mj99.model;

import org.json.JSONObject;

public class StatusResult extends BaseEntity<StatusResult> {
    public String status;
    public String result;

    public StatusResult(JSONObject jsonResult) {
        super(jsonResult);

        if (jsonResult == null) {
            return;
        }

        this.status = jsonResult.optString("status");
        this.result = jsonResult.optString("result");
    }

    public StatusResult(String status, String result) {
        super(null);
        this.status = status;
        this.result = result;
    }
}
