package com.belvara.mj99.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retrofit、MobileApiClient和ReportClient共用的OkHttpClient。
 * Accept-Encoding由这里显式带上，OkHttp就不再自动解压，响应体保持gzip，由调用方自己用GZIPInputStream解开。
 */
public class HttpClientFactory {

    private static final int TIMEOUT_SECONDS = 15;

    private static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientFactory.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Request request = chain.request().newBuilder()
                                            .header("Accept-Encoding", "gzip")
                                            .build();
                                    return chain.proceed(request);
                                }
                            })
                            .build();
                }
            }
        }
        return client;
    }
}
