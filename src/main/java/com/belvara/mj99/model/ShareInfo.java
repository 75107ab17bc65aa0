/*
 * Collects share and help settings parsed from one JSON object, together with a paged GoodsItem
 * list, styled alert text runs, and a zhima value with two SkipEvents. Strings default to empty
 * when their keys are missing. The two lists come from EntityParser, and a null object leaves
 * every field at its Java default.
 */
package com.belvara.mj99.model;

import java.util.List;

import org.json.JSONObject;

public class ShareInfo extends BaseEntity<ShareInfo> {
    private static final long serialVersionUID = -2395694235249687621L;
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
    public List<GoodsItem> fanliList;
    public List<StyledText> alertTextArray;
    
    //芝麻信用
    public String zhima;
    public SkipEvent zhimaSkipEvent;
    public SkipEvent goSkipEvent;

    public ShareInfo(JSONObject objJson) {
        super(objJson);
        if (objJson != null) {
            shareButtonImage = objJson.optString("shareButtonImage");
            shareUrl = objJson.optString("shareUrl");
            shareImageUrl = objJson.optString("shareImageUrl");
            // shareTitle comes from the shareNewTitle key, the same mapping ProductListing uses.
            shareTitle = objJson.optString("shareNewTitle");
            shareDescription = objJson.optString("shareDescription");
            shareDialogTitle = objJson.optString("shareDialogTitle");
            shareDialogDescription = objJson.optString("shareDialogDescription");
            shareRuleUrl = objJson.optString("shareRuleUrl");
            // optInt gives 0 when totalPage is missing.
            totalPage = objJson.optInt("totalPage");
            helpUrl = objJson.optString("helpUrl");
            helpTitle = objJson.optString("helpTitle");
            fanliList = EntityParser.<GoodsItem>parseList(GoodsItem.class, objJson.optJSONArray("fanliList"));
            alertTextArray = EntityParser.<StyledText>parseList(StyledText.class, objJson.optJSONArray("alertTextArray"));
            
            // 芝麻信用
            zhima = objJson.optString("zhima");
            // Both SkipEvents are constructed from optJSONObject's result even when their keys are
            // absent, so these fields are non-null whenever objJson is non-null.
            zhimaSkipEvent = new SkipEvent(objJson.optJSONObject("zhimaSkipEvent"));
            goSkipEvent = new SkipEvent(objJson.optJSONObject("goSkipEvent"));
        }
    }

}
