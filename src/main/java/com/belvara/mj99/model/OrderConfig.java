/*
 * Holds order-related configuration read from JSON. It covers tip text and button, share settings,
 * a page count, a help link, lists of goods, alert texts and type entries, a zhima entry, order
 * tracking settings and a go action. Whenever the object is non-null, every nested skip event is
 * created and the three lists are converted by EntityParser. A null object leaves all fields at
 * their defaults, including tracking disabled.
 */
package com.belvara.mj99.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderConfig extends BaseEntity<OrderConfig> {
    private static final long serialVersionUID = -6104430697713001798L;

    public String tips;
    public SkipEvent tipSkipEvent;
    public String tipButtonTitle;
    public String shareButtonImage;
    public String shareUrl;
    public String shareImageUrl;
    public String shareTitle;
    public String shareDescription;
    public String shareDialogTitle;
    public String shareDialogDescription;
    public String shareRuleUrl;
    public int totalPage;
    public String helpUrl;
    public String helpTitle;
    public String queryOrderEntranceText;
    public List<GoodsItem> fanliList;
    public List<StyledText> alertTextArray;
    public List<TidItem> typeList;
    public String zhima;
    public SkipEvent zhimaSkipEvent;
    public boolean isTrackOrdersEnable;
    public long trackOrdersTimeout;
    public String entranceTips;
    public SkipEvent goSkipEvent;

    public OrderConfig(JSONObject jsonOrderConfig) {
        super(jsonOrderConfig);

        if (jsonOrderConfig == null) {
            return;
        }

        this.tips = jsonOrderConfig.optString("tips");
        this.tipSkipEvent = new SkipEvent(jsonOrderConfig.optJSONObject("tipSkipEvent"));
        this.tipButtonTitle = jsonOrderConfig.optString("tipButtonTitle");
        this.shareButtonImage = jsonOrderConfig.optString("shareButtonImage");
        this.shareUrl = jsonOrderConfig.optString("shareUrl");
        this.shareImageUrl = jsonOrderConfig.optString("shareImageUrl");
        // shareTitle comes from the "shareNewTitle" key.
        this.shareTitle = jsonOrderConfig.optString("shareNewTitle");
        this.shareDescription = jsonOrderConfig.optString("shareDescription");
        this.shareDialogTitle = jsonOrderConfig.optString("shareDialogTitle");
        this.shareDialogDescription = jsonOrderConfig.optString("shareDialogDescription");
        this.shareRuleUrl = jsonOrderConfig.optString("shareRuleUrl");
        // optInt yields 0 when totalPage is missing or not numeric.
        this.totalPage = jsonOrderConfig.optInt("totalPage");
        this.helpUrl = jsonOrderConfig.optString("helpUrl");
        this.helpTitle = jsonOrderConfig.optString("helpTitle");
        this.queryOrderEntranceText = jsonOrderConfig.optString("queryOrderEntranceText");

        // Each array may be absent; optJSONArray then passes null to EntityParser.
        JSONArray jsonFanliList = jsonOrderConfig.optJSONArray("fanliList");
        this.fanliList = EntityParser.parse(GoodsItem.class, jsonFanliList);

        JSONArray jsonAlertTextArray = jsonOrderConfig.optJSONArray("alertTextArray");
        this.alertTextArray = EntityParser.parse(StyledText.class, jsonAlertTextArray);

        JSONArray jsonTypeList = jsonOrderConfig.optJSONArray("typeList");
        this.typeList = EntityParser.parse(TidItem.class, jsonTypeList);

        this.zhima = jsonOrderConfig.optString("zhima");
        this.zhimaSkipEvent = new SkipEvent(jsonOrderConfig.optJSONObject("zhimaSkipEvent"));

        // Tracking is on by default. Only "no", in any case, turns it off, so a missing key, "yes"
        // or "0" all give true.
        this.isTrackOrdersEnable = !"no".equalsIgnoreCase(jsonOrderConfig.optString("isTrackOrdersEnable"));
        // Falls back to 0 when the timeout is missing or not a number.
        this.trackOrdersTimeout = jsonOrderConfig.optLong("trackOrdersTimeout", 0);
        this.entranceTips = jsonOrderConfig.optString("entranceTips", "");

        this.goSkipEvent = new SkipEvent(jsonOrderConfig.optJSONObject("goSkipEvent"));
    }
}
