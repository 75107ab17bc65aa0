package com.belvara.mj99.model;

import org.json.JSONObject;

/**
 * Result of queryUserItemHistory. Nothing reads its fields yet.
 */
public class ItemPage extends BaseEntity<ItemPage> {

    public ItemPage(JSONObject json) {
        super(json);
    }
}
