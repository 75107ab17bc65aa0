/*
 * Request for queryMallTips by mall id, and a response carrying a title, a message and a js
 * string.
 */
package com.belvara.mj99.api.model;

import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;

public class MallTipsApi {
    public static class MallTipsRequest extends BaseRequest {
        /**
         * Package-private but still serialised, since Gson reads fields regardless of access.
         */
        String mallId;

        public MallTipsRequest(String mallId) {
            super("queryMallTips");
            this.mallId = mallId;
        }
    }

    public static class MallTipsResponse extends BaseResponse {
        public String title;
        public String message;
        public String js;
    }
}
