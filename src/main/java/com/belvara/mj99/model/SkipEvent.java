/*
 * Describes an action target: event type, login requirement, mobile page, a single argument and an
 * optional list of arguments. It can be read from JSON, where a null object leaves every field
 * null, or assembled directly from values.
 */
package com.belvara.mj99.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkipEvent extends BaseEntity<SkipEvent> implements Serializable {
    private static final long serialVersionUID = -4994659052394594282L;

    public String eventType;
    public String needLogin;
    public String mobilePage;
    public String arg;
    public ArrayList<String> args;

    public SkipEvent(JSONObject jsonSkipEvent) {
        super(jsonSkipEvent);
        if (jsonSkipEvent == null) {
            return;
        }

        this.eventType = jsonSkipEvent.optString("eventType");
        this.needLogin = jsonSkipEvent.optString("needLogin");
        this.mobilePage = jsonSkipEvent.optString("mobilePage");
        this.arg = jsonSkipEvent.optString("arg");

        JSONArray jsonArgs = jsonSkipEvent.optJSONArray("args");
        // args stays null for a missing or empty array. Each element is stored through optString
        // as a string.
        if (jsonArgs != null && jsonArgs.length() > 0) {
            this.args = new ArrayList<String>();
            for (int i = 0, length = jsonArgs.length(); i < length; i++) {
                this.args.add(jsonArgs.optString(i));
            }
        }
    }

    /**
     * Stores the caller's list by reference, so later changes to that list are visible through
     * args.
     */
    public SkipEvent(String type, String needLogin, String mobilePage, String arg, ArrayList<String> args) {
        this.eventType = type;
        this.needLogin = needLogin;
        this.mobilePage = mobilePage;
        this.arg = arg;
        this.args = args;
    }
}
