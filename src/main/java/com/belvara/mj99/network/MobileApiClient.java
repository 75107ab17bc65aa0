package com.belvara.mj99.network;

import com.belvara.mj99.api.model.ApiConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;

/**
 * model.ApiClient的请求通道：把已经拼好的表单(requestData=…&session=…&api=api2)
 * POST到 URL_API + "service/mobile.htm"，响应体按gzip解开后以字符串发出
 */
public class MobileApiClient {

    static final String PATH = "service/mobile.htm";

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    private static volatile MobileApiClient INSTANCE;

    public static MobileApiClient getInstance() {
        if (INSTANCE == null) {
            synchronized (MobileApiClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MobileApiClient();
                }
            }
        }
        return INSTANCE;
    }

    private MobileApiClient() {
    }

    public Observable<String> postJson(final String formBody) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Response response = post(ApiConfig.URL_API, formBody);
                ResponseBody body = response.body();
                try {
                    GZIPInputStream gis = new GZIPInputStream(body.byteStream());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int count;
                    byte[] data = new byte[1024];
                    while ((count = gis.read(data)) != -1) {
                        baos.write(data, 0, count);
                    }
                    gis.close();
                    baos.close();
                    return new String(baos.toByteArray(), "utf-8");
                } finally {
                    body.close();
                }
            }
        }).compose(SchedulerTransformers.<String>schedulerTransformer());
    }

    /**
     * 同步POST表单到 baseUrl 下的 service/mobile.htm；非2xx时抛出HttpException(带状态码)
     */
    static Response post(String baseUrl, String formBody) throws IOException {
        Request request = new Request.Builder()
                .url(HttpUrl.get(baseUrl).resolve(PATH))
                .post(RequestBody.create(FORM, formBody))
                .build();
        Response response = HttpClientFactory.getClient().newCall(request).execute();
        if (!response.isSuccessful()) {
            ResponseBody body = response.body();
            response.close();
            throw new HttpException(retrofit2.Response.error(
                    ResponseBody.create(body != null ? body.contentType() : null, ""), response));
        }
        return response;
    }
}
