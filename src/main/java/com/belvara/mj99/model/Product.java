/*
 * Model for one product parsed from JSON: identifiers, display strings, styled price and fanli
 * text runs, a SkipEvent, and begin and end times, given both as strings and as milliseconds.
 */
package com.belvara.mj99.model;

import java.util.List;

import org.json.JSONObject;

public class Product extends BaseEntity<Product> {
	private static final long serialVersionUID = -7322892928519061841L;
    public String itemId;
    public String title;
    public String flagUrl;
    public String imageUrl;
    public String price;
    public List<StyledText> priceTextArray;
    public String oldPrice;
    public List<StyledText> fanliTextArray;
    public SkipEvent skipEvent;
    public String endTime;
    public String beginTime;
	/**
	 * Defaults to -1 when beginTimeMilliSecond is absent from the JSON, so a missing value differs
	 * from 0.
	 */
	public long beginTimeMilliSecond;
    /**
     * Not read from JSON; it stays 0 unless a caller assigns it.
     */
    public int itemPosition;

    public String haihuActivityImageUrl;
    public Product(JSONObject objJson) {
        super(objJson);
        // With a null object every field keeps its Java default, so beginTimeMilliSecond is 0
        // here, not -1.
        if (objJson != null) {
            itemId = objJson.optString("itemId");
            title = objJson.optString("title");
            flagUrl = objJson.optString("flagUrl");
            imageUrl = objJson.optString("imageUrl");
            price = objJson.optString("price");
            priceTextArray = EntityParser.<StyledText>parseList(StyledText.class, objJson.optJSONArray("priceTextArray"));
            oldPrice = objJson.optString("oldPrice");
            fanliTextArray = EntityParser.<StyledText>parseList(StyledText.class, objJson.optJSONArray("fanliTextArray"));
            // Built from optJSONObject's result, so a product without skipEvent still gets a
            // SkipEvent constructed from null.
            skipEvent = new SkipEvent(objJson.optJSONObject("skipEvent"));
            endTime = objJson.optString("endTime");
            beginTime = objJson.optString("beginTime");
	        beginTimeMilliSecond = objJson.optLong("beginTimeMilliSecond" ,- 1L );
            haihuActivityImageUrl = objJson.optString("haihuActivityImageUrl");
        }
    }
}
