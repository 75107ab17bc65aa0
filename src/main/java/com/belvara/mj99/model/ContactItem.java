/*
 * Holds one contact entry read from JSON: icon, title, type and an argument string. Missing keys
 * become empty strings, and a null object leaves every field null.
 */
package com.belvara.mj99.model;

import org.json.JSONObject;

public class ContactItem extends BaseEntity<ContactItem> {
    public String icon;
    public String title;
    public String type;
    public String arg;

    public ContactItem(JSONObject jsonContactItem) {
        super(jsonContactItem);

        if (jsonContactItem == null) {
            return;
        }

        this.icon = jsonContactItem.optString("icon");
        this.title = jsonContactItem.optString("title");
        this.type = jsonContactItem.optString("type");
        this.arg = jsonContactItem.optString("arg");
    }
}
