/*
 * Request for queryMyLikeGoods with willInvalid and lastUserLikeId, and a response holding a list
 * of liked items, a last-page flag, and texts with skip events for an empty list and a top tip.
 */
package com.belvara.mj99.api.model;

import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;
import com.belvara.mj99.product.model.RebateItem;
import com.belvara.mj99.model.SkipEvent;

import java.util.List;

public class MyLikeGoodsApi {
    public static class MyLikeGoodsRequest extends BaseRequest {
        public String willInvalid;
        public String lastUserLikeId;

        public MyLikeGoodsRequest(String willInvalid, String lastUserLikeId) {
            super("queryMyLikeGoods");
            this.willInvalid = willInvalid;
            this.lastUserLikeId = lastUserLikeId;
        }
    }

    public static class MyLikeGoodsResponse extends BaseResponse {

        public List<RebateItem> likeItemList;
        public String isLastPage;
        public String emptyText;
        public String emptyButtonText;
        public SkipEvent emptySkipEvent;
        public String topTipsText;
        public SkipEvent topTipsSkipEvent;

        /**
         * True only for "yes" in any letter case; null or any other value returns false.
         */
        public boolean isLastPage() {
            return "yes".equalsIgnoreCase(isLastPage);
        }
    }
}
