/*
 * Sends a BaseRequest and emits the reply parsed into the given BaseResponse subclass.
 */
package com.belvara.mj99.api;

import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;

import rx.Observable;

public interface ApiCall {
    <T extends BaseResponse> Observable<T> call(BaseRequest request, Class<T> clazz);
}
