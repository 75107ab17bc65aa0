/*
 * Encodes a BaseRequest as a form body with three fields: the URL-encoded Gson JSON as
 * requestData, the request's sign() value as session, and the literal api2.
 */
package com.belvara.mj99.api;

import okhttp3.FormBody;

import okhttp3.RequestBody;

import com.google.gson.Gson;
import com.belvara.mj99.api.model.ApiConfig.BaseRequest;

import java.io.IOException;
import java.net.URLEncoder;

import retrofit2.Converter;

public class FormBodyConverter<Q extends BaseRequest> implements Converter<Q, RequestBody> {

    @Override
    public RequestBody convert(Q value) throws IOException {
        return buildBody(value);
    }

    public RequestBody buildBody(Q value) throws IOException {
        FormBody.Builder builder = new FormBody.Builder();
        String requestData = URLEncoder.encode(new Gson().toJson(value));
        String session = value.sign();
        // addEncoded keeps the already URL-encoded JSON from being encoded a second time.
        builder.addEncoded("requestData", requestData);
        builder.addEncoded("session", session);
        builder.addEncoded("api", "api2");

        return builder.build();
    }
}
