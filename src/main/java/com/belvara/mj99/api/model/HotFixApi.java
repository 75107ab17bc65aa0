/*
 * Request for queryHotFix, and a response whose status 201 means forced update and 202 optional;
 * both lie in the 100–299 range that toObservable accepts.
 */
package com.belvara.mj99.api.model;

import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;

public class HotFixApi {

    public static class HotFixRequest extends BaseRequest {

        public HotFixRequest() {
            super("queryHotFix");
        }

    }

    public static class HotFixResponse extends BaseResponse {
        public boolean isForceUpdate() {
            return resultStatus == 201;
        }

        public boolean isOptionalUpdate() {
            return resultStatus == 202;
        }
    }
}
