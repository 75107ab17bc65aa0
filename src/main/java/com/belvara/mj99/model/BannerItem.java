/*
 * Holds one banner read from JSON: its id, image URL and attached skip event. A null object leaves
 * all fields null.
 */
package com.belvara.mj99.model;

import org.json.JSONObject;

public class BannerItem extends BaseEntity<BannerItem> {
    private static final long serialVersionUID = 5043490273173803773L;

    public String bannerId;
    public String imageUrl;
    public SkipEvent skipEvent;

    public BannerItem(JSONObject jsonBanner) {
        super(jsonBanner);
        if (jsonBanner == null) {
            return;
        }

        // The id comes from the "cellId" key, not "bannerId".
        this.bannerId = jsonBanner.optString("cellId");
        this.imageUrl = jsonBanner.optString("imageUrl");
        this.skipEvent = new SkipEvent(jsonBanner.optJSONObject("skipEvent"));
    }
}
