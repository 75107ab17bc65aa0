package com.belvara.mj99.model;

import java.util.List;

import org.json.JSONObject;

/**
 * One rebate order row (fanliList of queryTaobaoFanli / queryMallFanli).
 */
public class GoodsItem extends BaseEntity<GoodsItem> {
    private static final long serialVersionUID = 1L;

    public String title;
    public String itemId;
    public String imageUrl;
    public String imageTag;
    public String freezeTag;
    public String denyTag;
    public String rightsTag;
    public String redPocketValue;
    public boolean hasReached;
    public List<PaletteStyledText> fanliStyleTexts;
    public String description;
    public SkipEvent skipEvent;

    public GoodsItem(JSONObject jsonGoodsItem) {
        super(jsonGoodsItem);
        if (jsonGoodsItem == null) {
            return;
        }
        this.title = jsonGoodsItem.optString("title");
        this.itemId = jsonGoodsItem.optString("itemId");
        this.imageUrl = jsonGoodsItem.optString("imageUrl");
        this.imageTag = jsonGoodsItem.optString("imageTag");
        this.freezeTag = jsonGoodsItem.optString("freezeTag");
        this.denyTag = jsonGoodsItem.optString("denyTag");
        this.rightsTag = jsonGoodsItem.optString("rightsTag");
        this.redPocketValue = jsonGoodsItem.optString("redPocketValue");
        this.hasReached = "yes".equalsIgnoreCase(jsonGoodsItem.optString("hasReached"));
        this.fanliStyleTexts = EntityParser.parseList(PaletteStyledText.class, jsonGoodsItem.optJSONArray("fanliStyleTexts"));
        this.description = jsonGoodsItem.optString("description");
        this.skipEvent = new SkipEvent(jsonGoodsItem.optJSONObject("skipEvent"));
    }
}
