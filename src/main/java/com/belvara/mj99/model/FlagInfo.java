/*
 * Holds a flag's text and status strings from JSON. Missing keys become empty strings, and a null
 * object leaves both null.
 */
package com.belvara.mj99.model;

import org.json.JSONObject;

public class FlagInfo extends BaseEntity<FlagInfo> {
    public String flagText;
    public String status;

    public FlagInfo(JSONObject jsonFlagInfo) {
        super(jsonFlagInfo);

        if (jsonFlagInfo == null) {
            return;
        }

        this.flagText = jsonFlagInfo.optString("flagText");
        this.status = jsonFlagInfo.optString("status");
    }
}
