/*
 * Request for the likeItem operation carrying item id, type and url, and a response echoing
 * result, item id and status.
 */
package com.belvara.mj99.api.model;

import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;

public class LikeItemApi {

    public static class LikeItemRequest extends BaseRequest {

        public String isLike;
        public String itemId;
        public String type;
        public String url;

        public LikeItemRequest(boolean isLike, String itemId, String type, String url) {
            super("likeItem");
            // The boolean is sent as "1" for like and "0" for unlike.
            this.isLike = isLike ? "1" : "0";
            this.itemId = itemId;
            this.type = type;
            this.url = url;
        }
    }

    public static class LikeItemResponse extends BaseResponse {
        public String result;
        public String itemId;
        public String status;
    }
}
