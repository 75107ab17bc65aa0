/*
 * Category with an id and a title, built either from two strings or from a JSON object's "cid" and
 * "title" keys. A null object leaves both null.
 */
package com.belvara.mj99.model;

import org.json.JSONObject;

public class CategoryEntry extends TitledEntity<CategoryEntry> {
    private static final long serialVersionUID = -5164069336782576498L;

    public String cid;

    public CategoryEntry(String cid, String title) {
        // The base constructor ignores its argument, so passing null has no effect.
        super(null);
        this.cid = cid;
        this.title = title;
    }

    public CategoryEntry(JSONObject jsonCategoryEntry) {
        super(jsonCategoryEntry);
        if (jsonCategoryEntry == null) {
            return;
        }

        this.cid = jsonCategoryEntry.optString("cid");
        this.title = jsonCategoryEntry.optString("title");
    }
}
