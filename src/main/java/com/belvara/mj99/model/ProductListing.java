/*
 * Parses one page of a product listing: title and paging numbers, share fields, and lists of
 * Product and CategoryEntry. Each list element is parsed from its JSON array through EntityParser,
 * and a null object leaves every field at its default.
 */
package com.belvara.mj99.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductListing extends BaseEntity<ProductListing> {
    public String title;
    public String vip;
    public int totalPage;
    public int actionFlag;
    public String shareImageUrl;
    public String shareTitle;
    public String shareDescription;
    public String shareUrl;
    public String order;
    /**
     * Not read by the constructor, so it stays null.
     */
    public String style;
    public String recommendCount;
    public List<Product> productList;
    public List<CategoryEntry> categoryList;
    /**
     * Declared as ArrayList rather than List, matching the parseArrayList call that fills it.
     */
    public ArrayList<CategoryEntry> subCategoryList;

    public ProductListing(JSONObject objJson) {
        super(objJson);
        if (objJson != null) {
            title = objJson.optString("title");
            vip = objJson.optString("vip");
            // totalPage and actionFlag are 0 when their keys are missing.
            totalPage = objJson.optInt("totalPage");
            actionFlag = objJson.optInt("actionFlag");
            shareImageUrl = objJson.optString("shareImageUrl");
            // shareTitle is read from the shareNewTitle key, not from shareTitle.
            shareTitle = objJson.optString("shareNewTitle");
            shareDescription = objJson.optString("shareDescription");
            shareUrl = objJson.optString("shareUrl");
            order = objJson.optString("order");
            productList = EntityParser.<Product>parseList(Product.class, objJson.optJSONArray("productList"));
            categoryList = EntityParser.<CategoryEntry>parseList(CategoryEntry.class, objJson.optJSONArray("categoryList"));
            subCategoryList = EntityParser.<CategoryEntry>parseArrayList(CategoryEntry.class, objJson.optJSONArray("subCategoryList"));
            recommendCount = objJson.optString("recommendCount");
        }
    }

}
