/*
 * Posts every BaseRequest to one service endpoint through Retrofit and turns the reply into a
 * typed Observable. The request becomes a form body via FormBodyConverterFactory. The reply body
 * is read as a gzip stream, decoded as UTF-8 JSON, parsed with Gson into the caller's class, and
 * passed through BaseResponse.toObservable, so a bad result status becomes an error. When
 * AppConfig.isTest is set, the request is also rebuilt as a URL that is logged and serves as the
 * key for caching the reply JSON in DebugSettings.
 */
package com.belvara.mj99.api;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.belvara.mj99.api.model.ApiConfig;
import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;
import com.belvara.mj99.base.AppConfig;
import com.belvara.mj99.network.HttpClientFactory;
import com.belvara.mj99.network.SchedulerTransformers;
import com.belvara.mj99.util.DebugSettings;
import com.belvara.mj99.util.log.LogService;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.functions.Func1;

/**
 * Retrofit接口调用类
 */

public class ApiClient implements ApiCall {

    /**
     * Lazily created single instance; volatile so the double-checked locking in getInstance
     * publishes a fully built client.
     */
    private static volatile ApiClient INSTANCE;

    /**
     * Copied from ApiConfig.URL_API once, when this class is initialised; later changes to URL_API
     * do not reach this client.
     */
    private static final String BASE_URL = ApiConfig.URL_API;

    private Gson gson;

    private ApiService apiService;

    interface ApiService {
        /**
         * Every request goes to this one path; the operation is named by the operationType field
         * inside the body.
         */
        @POST("service/mobile.htm")
        Observable<Response<ResponseBody>> execute(@Body BaseRequest request);
    }

    public static ApiClient getInstance() {
        if (INSTANCE == null) {
            synchronized (ApiClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ApiClient();
                }
            }
        }
        return INSTANCE;
    }

    private ApiClient() {
        gson = new Gson();
        // Converter order matters: Retrofit asks factories in the order they were added, so the
        // form converter claims @Body requests before Gson is consulted.
        apiService = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(FormBodyConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(HttpClientFactory.getClient())
                .build()
                .create(ApiService.class);
    }

    @Override
    public <T extends BaseResponse> Observable<T> call(BaseRequest request, final Class<T> clazz) {
        // Built when call() runs, before any subscription; in non-test builds it is an empty
        // string.
        final String cacheKey = buildRequestData(request);

        return apiService.execute(request)
                .flatMap(new Func1<Response<ResponseBody>, Observable<T>>() {
                    @Override
                    public Observable<T> call(Response<ResponseBody> response) {
                        T t;
                        ResponseBody body = response.body();
                        try {
                            // The body is read as gzip; a body that is not gzip makes
                            // GZIPInputStream throw, and the catch below turns that into an error
                            // emission.
                            GZIPInputStream gis = new GZIPInputStream(body.byteStream());
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int count;
                            byte[] data = new byte[1024];
                            while ((count = gis.read(data)) != -1) {
                                baos.write(data, 0, count);
                            }
                            gis.close();
                            baos.close();
                            String json = new String(baos.toByteArray(), "utf-8");
                            t = gson.fromJson(json, clazz);

                            saveCache(cacheKey, json);
                            // A status outside 100–299 yields an ApiException error here, after
                            // the JSON has already been cached.
                            return t.toObservable();
                        } catch (Exception e) {
                            return Observable.error(e);
                        } finally {
                            // Closes the response body on every path, including parse failures.
                            body.close();
                        }
                    }
                })
                .compose(SchedulerTransformers.<T>schedulerTransformer());
    }

    /**
     * Test builds only: rebuilds the request as requestData, session and api query parameters,
     * mirroring FormBodyConverter's form fields, and returns the full URL; otherwise returns an
     * empty string.
     */
    public static String buildRequestData(BaseRequest request) {
        String url = "";
        if (AppConfig.isTest) {
            String requestData = URLEncoder.encode(new Gson().toJson(request));
            String session = request.sign();
            String query = String.format("requestData=%s&session=%s&api=%s", requestData, session, "api2");

            url = buildUrl(BASE_URL, query);
        }

        return url;
    }

    public static String buildUrl(String baseUrl, String query) {
        String url = "";
        if (AppConfig.isTest) {
            url = baseUrl + "/service/mobile.htm" + "?" + query;
            LogService.logNetwork(url);
            DebugSettings.cacheRequest(url, "");
        }
        return url;
    }

    /**
     * In test builds, logs the reply JSON and stores it in DebugSettings under the URL from
     * buildRequestData.
     */
    public static void saveCache(String key, String json) {
        if (AppConfig.isTest) {
            LogService.skip(json);
            DebugSettings.cacheRequest(key, json);
        }
    }
}
