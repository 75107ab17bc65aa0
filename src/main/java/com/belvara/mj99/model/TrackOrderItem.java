/*
 * Holds one tracked order entry read from JSON. It covers item details, price, first and last
 * times, a tag and status, an optional dialog, styled texts and a skip event. Missing string keys
 * become empty strings, and a null object leaves every field null.
 */
package com.belvara.mj99.model;

import java.util.List;

import org.json.JSONObject;

public class TrackOrderItem extends BaseEntity<TrackOrderItem> {
    public String title;
    public String itemId;
    public String imageUrl;
    public String sellerNick;
    public String price;
    public String firstTime;
    public String lastTime;
    public String tag;
    public DialogInfo dialog;
    public String status;
    public List<StyledText> fanliTextArray;
    public SkipEvent skipEvent;

    public TrackOrderItem(JSONObject jsonTrackOrderItem) {
        super(jsonTrackOrderItem);

        if (jsonTrackOrderItem == null) {
            return;
        }

        this.title = jsonTrackOrderItem.optString("title");
        this.itemId = jsonTrackOrderItem.optString("itemId");
        this.imageUrl = jsonTrackOrderItem.optString("imageUrl");
        this.sellerNick = jsonTrackOrderItem.optString("sellerNick");
        this.price = jsonTrackOrderItem.optString("price");
        this.firstTime = jsonTrackOrderItem.optString("firstTime");
        this.lastTime = jsonTrackOrderItem.optString("lastTime");
        this.tag = jsonTrackOrderItem.optString("tag");
        // The nested dialog goes through EntityParser rather than the DialogInfo constructor. So
        // unlike skipEvent, what a missing "dialog" key produces is decided by EntityParser.
        this.dialog = EntityParser.parse(DialogInfo.class, jsonTrackOrderItem.optJSONObject("dialog"));
        this.status = jsonTrackOrderItem.optString("status");
        this.fanliTextArray = EntityParser.parse(StyledText.class, jsonTrackOrderItem.optJSONArray("fanliTextArray"));
        // skipEvent is created whenever the item object is non-null. It has null fields when the
        // key is missing.
        this.skipEvent = new SkipEvent(jsonTrackOrderItem.optJSONObject("skipEvent"));
    }
}
