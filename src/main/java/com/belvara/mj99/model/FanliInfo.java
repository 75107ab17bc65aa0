/*
 * Holds styled text runs with their skip event, plus a flag string with its own skip event, all
 * read from JSON.
 */
package com.belvara.mj99.model;

import java.util.List;

import org.json.JSONObject;

public class FanliInfo extends BaseEntity<FanliInfo> {
    public List<PaletteStyledText> fanliStyleTexts;
    public SkipEvent fanliSkipEvent;
    public String flag;
    public SkipEvent flagSkipEvent;

    public FanliInfo(JSONObject jsonFanliInfo) {
        super(jsonFanliInfo);

        if (jsonFanliInfo == null) {
            return;
        }

        // Calls EntityParser.parseList, whereas the other models here call parse for arrays.
        this.fanliStyleTexts = EntityParser.parseList(PaletteStyledText.class, jsonFanliInfo.optJSONArray("fanliStyleTexts"));
        this.fanliSkipEvent = new SkipEvent(jsonFanliInfo.optJSONObject("fanliSkipEvent"));
        this.flag = jsonFanliInfo.optString("flag");
        this.flagSkipEvent = new SkipEvent(jsonFanliInfo.optJSONObject("flagSkipEvent"));
    }
}
