/*
 * Model for one titled data section parsed from JSON: styled text runs, title, flag, function id
 * and a SkipEvent.
 */
package com.belvara.mj99.model;

import com.belvara.mj99.product.model.StyleText;

import java.util.List;

import org.json.JSONObject;

public class DataSection extends BaseEntity<DataSection> {
    public List<StyleText> dataStyleTexts;
    public String title;
    public String flag;
    public String functionId;
    public SkipEvent skipEvent;

    public DataSection(JSONObject objJson) {
        super(objJson);
        // A null object leaves every field null. Otherwise missing string keys become empty
        // strings, and skipEvent is built from whatever optJSONObject returns, null included.
        if (objJson != null) {
            dataStyleTexts = EntityParser.<StyleText>parseList(StyleText.class, objJson.optJSONArray("dataStyleTexts"));
            title = objJson.optString("title");
            flag = objJson.optString("flag");
            functionId = objJson.optString("functionId");
            skipEvent = new SkipEvent(objJson.optJSONObject("skipEvent"));
        }
    }
}
