package com.belvara.mj99.network;

import com.belvara.mj99.api.model.ApiConfig;
import com.belvara.mj99.util.ErrorReporter;

import java.util.concurrent.Callable;

import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * model.ApiClient.report的通道：把拼好的表单POST到 URL_REPORT + "service/mobile.htm"，
 * 不关心响应；失败交给ErrorReporter，记在"report"名下
 */
public class ReportClient {

    private static volatile ReportClient INSTANCE;

    public static ReportClient getInstance() {
        if (INSTANCE == null) {
            synchronized (ReportClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ReportClient();
                }
            }
        }
        return INSTANCE;
    }

    private ReportClient() {
    }

    public Subscription report(final String formBody) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Response response = MobileApiClient.post(ApiConfig.URL_REPORT, formBody);
                int code = response.code();
                response.close();
                return code;
            }
        }).compose(SchedulerTransformers.<Integer>schedulerTransformer())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.reportError("report", e);
                    }

                    @Override
                    public void onNext(Integer code) {
                    }
                });
    }
}
