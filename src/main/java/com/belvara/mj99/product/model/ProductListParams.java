/*
 * Holds the query for one product list: list id, page, category id, title, sort order, keyword,
 * price bounds and category, all as strings, plus an optional sub-category list. The shorter
 * constructors chain to the nine-argument one and fill every omitted field with an empty string.
 * equals and hashCode use the same nine strings, so two params with equal fields act as one key in
 * hash-based collections, whatever their sub-category lists hold.
 */
package com.belvara.mj99.product.model;

import android.text.TextUtils;

import com.belvara.mj99.model.CategoryEntry;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListParams implements Serializable {
    public String listId;
    public String title;
    public String cid;
    public String category;
    public String mobilePage;
    public String order;
    public String lowPrice;
    public String highPrice;
    public String keyWord;
    private ArrayList<CategoryEntry> subCategoryList;

    public ProductListParams() {
        this("", "", "");
    }

    public ProductListParams(String listId, String mobilePage, String cid) {
        this(listId, mobilePage, cid, "");
    }

    public ProductListParams(String listId, String mobilePage, String cid, String title) {
        this(listId, mobilePage, cid, title, "", "", "", "", "");
    }

    /**
     * Only constructor that assigns fields; subCategoryList is left null here and is set solely
     * through its setter.
     */
    public ProductListParams(String listId, String mobilePage, String cid, String title, String order, String keyWord, String lowPrice, String highPrice, String category) {
        this.listId = listId;
        this.mobilePage = mobilePage;
        this.cid = cid;
        this.title = title;
        this.keyWord = keyWord;
        this.order = order;
        this.lowPrice = lowPrice;
        this.highPrice = highPrice;
        this.category = category;
    }

    public void setSubCategoryList(ArrayList<CategoryEntry> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ProductListParams) {
            ProductListParams pp = (ProductListParams) obj;

            // TextUtils.equals is null-safe: two nulls match, but null and an empty string do not.
            return TextUtils.equals(listId, pp.listId) &&
                    TextUtils.equals(mobilePage, pp.mobilePage) &&
                    TextUtils.equals(cid, pp.cid) &&
                    TextUtils.equals(title, pp.title) &&
                    TextUtils.equals(order, pp.order) &&
                    TextUtils.equals(keyWord, pp.keyWord) &&
                    TextUtils.equals(lowPrice, pp.lowPrice) &&
                    TextUtils.equals(highPrice, pp.highPrice) &&
                    TextUtils.equals(category, pp.category);
        } else {
            // Reached when obj is null or another type; Object.equals then compares identity with
            // this, which is false.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields as equals, so equal objects get equal hashes;
        // Arrays.hashCode counts a null element as 0.
        return java.util.Arrays.hashCode(new String[] {listId, mobilePage, cid, title, order, keyWord, lowPrice, highPrice, category});
    }
}
