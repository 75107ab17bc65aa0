/*
 * Posts report and error-report requests to the report service with Retrofit and RxJava. A lazily
 * created single instance builds one ReportService on first use. Each send method subscribes at
 * once, so calling it fires the request, and it returns the Subscription, which can be used to
 * cancel it. Failures go to ErrorReporter under a tag per request kind.
 */
package com.belvara.mj99.report;

import okhttp3.ResponseBody;

import com.belvara.mj99.api.FormBodyConverterFactory;
import com.belvara.mj99.api.model.ApiConfig;
import com.belvara.mj99.network.HttpClientFactory;
import com.belvara.mj99.network.SchedulerTransformers;
import com.belvara.mj99.util.ErrorReporter;
import com.belvara.mj99.util.log.LogService;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class ReportApi {
    private static final String BASE_URL = ApiConfig.URL_REPORT;
    private static ReportApi INSTANCE;
    private ReportService reportService;

    public static ReportApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ReportApi();
        }
        return INSTANCE;
    }

    private ReportApi() {
        // Retrofit asks converter factories in the order they are added, so
        // FormBodyConverterFactory gets the first chance to encode request bodies and Gson is used
        // only for types it declines.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(FormBodyConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(HttpClientFactory.getClient())
                .build();
        reportService = retrofit.create(ReportService.class);
    }

    public Subscription sendReport(@Body ReportRequest reportRequest) {
        // Only the report path logs the request, and it does so before the request is sent.
        LogService.logReport(reportRequest);
        return reportService.postReport(reportRequest)
                .compose(SchedulerTransformers.<Response<ResponseBody>>schedulerTransformer())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Because responses are wrapped in Response, an HTTP error status arrives
                        // in onNext; onError receives only failures such as network or conversion
                        // errors.
                        ErrorReporter.reportError("report", e);
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        onResponse(response);
                    }

                    public void onResponse(Response<ResponseBody> response) {

                    }
                });
    }

    public Subscription sendReportError(@Body ReportErrorRequest reportErrorRequest) {
        // Unlike sendReport, this path does no logging; it shares the scheduler setup and the
        // error handling.
        return reportService.postReportError(reportErrorRequest)
                .compose(SchedulerTransformers.<Response<ResponseBody>>schedulerTransformer())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.reportError("reportError", e);
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        onResponse(response);
                    }

                    public void onResponse(Response<ResponseBody> response) {

                    }
                });
    }

    /**
     * Both calls post to the same path and differ only in the request body type.
     */
    interface ReportService {
        @POST("service/mobile.htm")
        Observable<Response<ResponseBody>> postReport(@Body ReportRequest reportRequest);

        @POST("service/mobile.htm")
        Observable<Response<ResponseBody>> postReportError(@Body ReportErrorRequest reportErrorRequest);
    }

}
