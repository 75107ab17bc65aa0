/*
 * Holds styled text runs with their SkipEvent, plus a flag string with its own SkipEvent, all
 * parsed from one JSON object.
 */
package com.belvara.mj99.model;

import com.belvara.mj99.product.model.StyleText;

import java.util.List;

import org.json.JSONObject;

public class ManaowanInfo extends BaseEntity<ManaowanInfo>{
	public List<StyleText> manaowanStyleTexts;
	public SkipEvent manaowanSkipEvent;
	public String flag;
	public SkipEvent flagSkipEvent;
	
	public ManaowanInfo(JSONObject objJson) {
        super(objJson);
        // With a null object all four fields stay null. Otherwise both SkipEvents are constructed
        // even when their keys are missing.
        if (objJson != null) {
        	manaowanStyleTexts = EntityParser.<StyleText>parseList(StyleText.class, objJson.optJSONArray("manaowanStyleTexts"));
            manaowanSkipEvent = new SkipEvent(objJson.optJSONObject("manaowanSkipEvent"));
            flag = objJson.optString("flag");
            flagSkipEvent = new SkipEvent(objJson.optJSONObject("flagSkipEvent"));
        }
    }
	
}
