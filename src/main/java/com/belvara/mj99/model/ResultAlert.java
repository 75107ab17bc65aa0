/*
 * Parses result and alert strings from JSON. Both stay null for a null object, and each becomes an
 * empty string when its key is missing.
 */
package com.belvara.mj99.model;

import org.json.JSONObject;

public class ResultAlert extends BaseEntity<ResultAlert> {
    public String result;
    public String alert;

    public ResultAlert(JSONObject objJson) {
        super(objJson);
        if (objJson != null) {
            result = objJson.optString("result");
            alert = objJson.optString("alert");
        }
    }

}
