/*
 * Reads a script download entry from JSON: checksum, URL, version and two yes/no flags, which
 * parseYesNo turns into booleans on each call. A null json leaves every field null.
 */
package com.belvara.mj99.product.model;

import com.belvara.mj99.util.ParseUtils;

import org.json.JSONObject;

public class ScriptConfig {
    private String forceLoad;
    private String needDelete;
    public  String scriptMd5;
    public  String scriptUrl;
    public  String scriptVersion;

    public ScriptConfig(JSONObject json) {
        if (json != null) {
            // optString yields an empty string for a missing key.
            forceLoad = json.optString("forceLoad");
            needDelete = json.optString("needDelete");
            scriptMd5 = json.optString("scriptMd5");
            scriptUrl = json.optString("scriptUrl");
            scriptVersion = json.optString("scriptVersion");
        }
    }

    public boolean isForceLoad() {
        return ParseUtils.parseYesNo(forceLoad);
    }

    public boolean isNeedDelete() {
        return ParseUtils.parseYesNo(needDelete);
    }
}
