package com.belvara.mj99.model;

import org.json.JSONObject;

/**
 * Result of queryUserItemHistory: a page of viewed goods, in the shape of a product list.
 */
public class ItemPage extends ProductListing {

    public ItemPage(JSONObject json) {
        super(json);
    }
}
