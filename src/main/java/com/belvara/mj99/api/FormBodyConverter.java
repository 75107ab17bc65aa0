package com.belvara.mj99.api;

import a.p;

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
        RequestBody body;
        p.a_2 builder = new p.a_2();
        String requestData = URLEncoder.encode(new Gson().toJson(value));
        String session = value.sign();
        builder.b("requestData", requestData);
        builder.b("session", session);
        builder.b("api", "api2");

        body = builder.a();
        return body;
    }
}
