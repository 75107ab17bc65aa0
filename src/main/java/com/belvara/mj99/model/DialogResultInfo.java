/*
 * Parses result, alert and a nested DialogInfo from JSON. A null object leaves all three null, and
 * a missing dialog key still yields a DialogInfo built from null.
 */
package com.belvara.mj99.model;

import org.json.JSONObject;

public class DialogResultInfo extends BaseEntity<DialogResultInfo>{
	public String result;
	public String alert;
	public DialogInfo dialog;
	
	public DialogResultInfo(JSONObject objJson) {
        super(objJson);
        if (objJson != null) {
            result = objJson.optString("result");
            alert = objJson.optString("alert");
            dialog = new DialogInfo(objJson.optJSONObject("dialog"));
        }
	}

}
