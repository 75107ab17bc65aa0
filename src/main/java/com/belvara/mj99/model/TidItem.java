package com.belvara.mj99.model;

import org.json.JSONObject;

/**
 * One order-type tab (typeList of queryTaobaoFanli): its title and the tid sent back when chosen.
 */
public class TidItem extends BaseEntity<TidItem> {
    private static final long serialVersionUID = 1L;

    public String title;
    public String tid;

    public TidItem(JSONObject jsonTidItem) {
        super(jsonTidItem);
        if (jsonTidItem == null) {
            return;
        }
        this.title = jsonTidItem.optString("title");
        this.tid = jsonTidItem.optString("tid");
    }
}
