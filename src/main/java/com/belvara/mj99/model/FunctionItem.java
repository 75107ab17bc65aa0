/*
 * One function entry with an icon, titles, function id, flag and SkipEvent, built either from
 * given values or from JSON.
 */
package com.belvara.mj99.model;

import org.json.JSONObject;

public class FunctionItem extends BaseEntity<FunctionItem> {
    public String title;
    public String subTitle;
    public String functionId;
    public SkipEvent skipEvent;
    public String icon;
    public String flag;
    
    /**
     * Stores each value exactly as given, null included, and uses the base constructor that takes
     * no JSON.
     */
    public FunctionItem(String icon, String title, String subTitle, String functionId, SkipEvent skipEvent, String flag) {
        super();
        this.icon = icon;
        this.title = title;
        this.subTitle = subTitle;
        this.functionId = functionId;
        this.skipEvent = skipEvent;
        this.flag = flag;
    }

    public FunctionItem(JSONObject objJson) {
        super(objJson);
        // A null object leaves all six fields null. Missing string keys become empty strings, and
        // skipEvent is built even when its key is absent.
        if (objJson != null) {
            icon = objJson.optString("icon");
            title = objJson.optString("title");
            subTitle = objJson.optString("subTitle");
            functionId = objJson.optString("functionId");
            skipEvent = new SkipEvent(objJson.optJSONObject("skipEvent"));
            flag = objJson.optString("flag");
        }
    }

}
