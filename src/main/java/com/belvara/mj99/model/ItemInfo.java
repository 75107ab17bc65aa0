/*
 * Parses one product item from JSON into public fields covering its detail page, images, prices,
 * seller, buy links, sharing text and like state. Nearly every value is kept as the raw string
 * from the response; only isStealthBuy is converted to a boolean here. A null object leaves every
 * field at its default. Missing string keys become empty strings.
 */
package com.belvara.mj99.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemInfo extends BaseEntity<ItemInfo> {
    private static final long serialVersionUID = 431479402396932519L;

    public String scheme;
    public String itemId;
    public String detailType;
    public String detailUrl;
    public String title;
    public ArrayList<String> imageList;
    public String price;
    public String oldPrice;
    public String tradePrice;
    public List<StyledText> fanliTextArray;
    public String sellerNick;
    public String sellerCredit;
    public String editor;
    public String comment;
    public String buyUrl;
    public String preBuyUrl;
    public String needUpdateClickUrl;
    public String freePost;
    public String canChangePrice;
    public String isShow;
    public String isSchemeJump;
    public String schemeReplace;
    public String tkRate;
    public String shareTitle;
    public String shareDescription;
    public String shareImageUrl;
    public String shareUrl;
    public String mobilePage;
    public String canLike;
    public String isLiked;
    public String isB2CItem;
    public boolean isStealthBuy;

    public ItemInfo(JSONObject jsonItem) {
        super(jsonItem);
        if (jsonItem == null) {
            return;
        }

        this.itemId = jsonItem.optString("itemId");
        this.detailType = jsonItem.optString("detailType");
        this.detailUrl = jsonItem.optString("detailUrl");
        this.title = jsonItem.optString("title");

        JSONArray jsonImageList = jsonItem.optJSONArray("imageList");
        // The list is created only for a non-empty array. A missing or empty array leaves
        // imageList null rather than empty, so readers must check for null before iterating.
        if (jsonImageList != null && jsonImageList.length() > 0) {
            this.imageList = new ArrayList<String>();

            for (int i = 0; i < jsonImageList.length(); i++) {
                // optString turns non-string elements such as numbers into their string form, so
                // every entry is a string.
                this.imageList.add(jsonImageList.optString(i));
            }
        }

        this.price = jsonItem.optString("price");
        this.oldPrice = jsonItem.optString("oldPrice");
        this.tradePrice = jsonItem.optString("tradePrice");
        // Element conversion is delegated to EntityParser with StyledText as the target type.
        this.fanliTextArray = EntityParser.parse(StyledText.class, jsonItem.optJSONArray("fanliTextArray"));
        this.sellerNick = jsonItem.optString("sellerNick");
        this.sellerCredit = jsonItem.optString("sellerCredit");
        this.editor = jsonItem.optString("editor");
        this.comment = jsonItem.optString("comment");
        this.buyUrl = jsonItem.optString("buyUrl");
        this.preBuyUrl = jsonItem.optString("preBuyUrl");
        this.needUpdateClickUrl = jsonItem.optString("needUpdateClickUrl");
        this.freePost = jsonItem.optString("freePost");
        this.canChangePrice = jsonItem.optString("canChangePrice");
        this.isShow = jsonItem.optString("isShow");
        this.isSchemeJump = jsonItem.optString("isSchemeJump");
        this.schemeReplace = jsonItem.optString("schemeReplace");
        this.tkRate = jsonItem.optString("tkRate");
        // shareTitle is read from the "shareNewTitle" key, not "shareTitle".
        this.shareTitle = jsonItem.optString("shareNewTitle");
        this.shareDescription = jsonItem.optString("shareDescription");
        this.shareImageUrl = jsonItem.optString("shareImageUrl");
        this.shareUrl = jsonItem.optString("shareUrl");
        this.mobilePage = jsonItem.optString("mobilePage");
        this.canLike = jsonItem.optString("canLike");
        this.isLiked = jsonItem.optString("isLiked");
        this.isB2CItem = jsonItem.optString("isB2CItem");
        // Only "yes", in any letter case, gives true. Missing, empty or any other value gives
        // false. Example: "YES" gives true, "1" gives false.
        this.isStealthBuy = "yes".equalsIgnoreCase(jsonItem.optString("isStealthBuy"));
    }
}
