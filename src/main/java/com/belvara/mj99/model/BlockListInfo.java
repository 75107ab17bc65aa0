/*
 * Holds one page of banner blocks parsed from JSON: totalPage comes from optInt, which gives 0
 * when the key is missing, and blockList is parsed from the blockList array. A null object leaves
 * the list null.
 */
package com.belvara.mj99.model;

import java.util.List;

import org.json.JSONObject;

public class BlockListInfo extends BaseEntity<BlockListInfo> {
    private static final long serialVersionUID = 8816051380914041413L;

    public List<BannerItem> blockList;

    public int totalPage;

    public BlockListInfo(JSONObject objJson) {
        super(objJson);
        if (objJson != null) {
            totalPage = objJson.optInt("totalPage");
            blockList = EntityParser.<BannerItem>parseList(BannerItem.class, objJson.optJSONArray("blockList"));
        }
    }

}
