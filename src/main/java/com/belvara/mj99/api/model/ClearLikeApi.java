/*
 * Request for the clearInvalidLike operation, adding a type field to the base fields, and a
 * response carrying status and text.
 */
package com.belvara.mj99.api.model;

import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;

public class ClearLikeApi {

    public static class ClearLikeRequest extends BaseRequest {

        private String type;

        public ClearLikeRequest(String type) {
            super("clearInvalidLike");
            this.type = type;
        }
    }

    public static class ClearLikeResponse extends BaseResponse {
        public String status;
        public String text;
    }
}
