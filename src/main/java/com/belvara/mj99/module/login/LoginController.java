package com.belvara.mj99.module.login;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.base.BaseContract;
import com.belvara.mj99.base.CookiePresenter;
import com.belvara.mj99.bus.RxBus;
import com.belvara.mj99.bus.event.LoginResultHolder;
import com.belvara.mj99.api.ApiCall;
import com.belvara.mj99.api.model.LoginCodeApi.LoginCodeRequest;
import com.belvara.mj99.api.model.LoginCodeApi.LoginCodeResponse;
import com.belvara.mj99.api.model.MobileLoginExApi.MobileLoginExRequest;
import com.belvara.mj99.api.model.MobileLoginExApi.MobileLoginExResponse;
import com.belvara.mj99.api.model.TaobaoBindApi.TaobaoBindRequest;
import com.belvara.mj99.api.model.TaobaoBindApi.TaobaoBindResponse;
import com.belvara.mj99.api.model.UserIdApi.UserIdRequest;
import com.belvara.mj99.api.model.UserIdApi.UserIdResponse;
import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.cache.SearchHistoryPrefs;
import com.belvara.mj99.util.AppUtils;
import com.belvara.mj99.util.ErrorReporter;
import com.belvara.mj99.widget.TFDialog;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class LoginController extends CookiePresenter implements LoginContract.Presenter,VerifyTaobaoContract.Presenter{
    private LoginContract.View loginView;
    private VerifyTaobaoContract.View verifyView;
    private final ApiCall repository;

    public LoginController(@NonNull ApiCall repository,@NonNull LoginContract.View view){
        super(repository,view);
        this.repository = repository;
        loginView = view;
    }

    public LoginController(@NonNull ApiCall repository,@NonNull VerifyTaobaoContract.View view){
        super(repository,view);
        this.repository = repository;
        verifyView = view;
    }

    // LoginContract.Presenter
    @Override public void selectMobile(String mobile){
        if(loginView != null){
            loginView.onMobileSelected(mobile);
        }
    }

    // LoginContract.Presenter
    @Override
    public void loginWithMobile(final String mobile,String code,boolean force){
        if(!TextUtils.isEmpty(mobile)){
            if(currentView() != null) currentView().showProgress();

            Observable<MobileLoginExResponse> call = repository.call(new MobileLoginExRequest(mobile,code,force),MobileLoginExResponse.class);
            Observable<UserIdResponse> call2 = call.flatMap(new Func1(){
                public Observable<UserIdResponse> call(Object response){
                    return resolveMobileLogin((MobileLoginExResponse) response);
                }

                public Observable<UserIdResponse> resolveMobileLogin(MobileLoginExResponse response){
                    if(response != null){
                        if("0".equalsIgnoreCase(response.result) && !TextUtils.isEmpty(response.userId)){
                            return repository.call(new UserIdRequest(response.userId),UserIdResponse.class);
                        }

                        // associated accounts found
                        if("1".equalsIgnoreCase(response.result) && response.associatedAccounts != null && !response.associatedAccounts.isEmpty()){
                            if(loginView != null) loginView.showAssociatedAccounts(mobile,response.associatedAccounts);
                        }

                        // error with hint message
                        if(currentView() != null) currentView().showToast(response.msg);
                    }
                    return Observable.empty();
                }
            });

            addSubscription(call2.subscribe(new Subscriber<Object>(){
                public void onNext(Object response){
                    handleUserId((UserIdResponse) response);
                }

                public void onCompleted(){
                    if(currentView() != null) currentView().hideProgress();
                }

                public void onError(Throwable e){
                    if(currentView() != null) {
                        currentView().hideProgress();
                        currentView().showToast("网络不给力");
                    }
                    ErrorReporter.reportError("mobileLoginEx",e);
                }

                void handleUserId(UserIdResponse response){
                    if(response != null && !TextUtils.isEmpty(response.userId)){
                        SearchHistoryPrefs.getInstance().addHistory(mobile);
                        LoginPrefs.getInstance().saveUserInfo(response);
                        LoginPrefs.getInstance().saveTaobaoLogin(null);
                        LoginManager.getInstance().syncCrawlTasks(response);
                        if(loginView != null){
                            loginView.onLoggedIn(response.needsAlipayUpdate());
                        }

                        if(verifyView != null){
                            verifyView.onLoggedIn(response.needsAlipayUpdate());
                        }

                        RxBus.getInstance().post(new LoginResultHolder(new LoginListener.LoginCredentials(response.userId,response.nick)));
                    }
                }



            }));
        }
    }

    @Override public void requestLoginCode(String mobile){
        if(!TextUtils.isEmpty(mobile)){
            if(currentView() != null) currentView().showProgress();

            addSubscription(repository.call(new LoginCodeRequest(mobile),LoginCodeResponse.class).subscribe(new Subscriber<Object>(){
                public void onNext(Object response){
                    onExLoginCode((LoginCodeResponse) response);
                }

                public void onCompleted(){
                    if(currentView() != null) currentView().hideProgress();
                }

                public void onError(Throwable e){
                    if(currentView() != null) {
                        currentView().hideProgress();
                        currentView().showToast("网络不给力");
                    }
                    ErrorReporter.reportError("getExLoginCode",e);
                }

                void onExLoginCode(LoginCodeResponse response){
                    if(response != null){
                        if("0".equalsIgnoreCase(response.result)){
                            if(loginView != null) loginView.onCodeSent();
                        }
                        if(currentView() != null) currentView().showToast(response.msg);
                    }
                }
            }));
        }
    }

    // LoginContract.Presenter
    @Override
    public void authorizeTaobao(final BaseActivity activity){
        if(currentView() != null){
            currentView().showProgress();
        }

        LoginManager.getInstance().login(activity,new LoginListener(){
            public void onLoginSuccess(final LoginCredentials credentials){
                if(credentials != null){
                    addSubscription(repository.call(new UserIdRequest(credentials.getLoginType(),credentials.getUserId(),credentials.getOpenUid(),credentials.getNick()),UserIdResponse.class).subscribe(new Subscriber<Object>(){
                        public void onNext(Object response){
                            handleUserId((UserIdResponse) response);
                        }

                        public void onCompleted(){
                            if(currentView() != null) currentView().hideProgress();
                        }

                        public void onError(Throwable e){
                            if(currentView() != null) {
                                currentView().hideProgress();
                                currentView().showToast("网络不给力");
                            }
                            ErrorReporter.reportError("getExUserId",e);
                        }

                        void handleUserId(UserIdResponse response){
                            if(response != null && !TextUtils.isEmpty(response.userId)){
                                LoginPrefs.getInstance().saveUserInfo(response);
                                LoginPrefs.getInstance().saveTaobaoLogin(credentials);
                                LoginManager.getInstance().syncCrawlTasks(response);

                                if(activity != null && "3".equalsIgnoreCase(response.mobileBindStatus)){
                                    TFDialog dialog = new TFDialog(activity);
                                    dialog.show("手机号也可以登录了",
                                            String.format("使用您绑定的手机号 %s,也可以登录了",AppUtils.maskMobile(response.mobile)),"","确定","","");
                                    dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener(){
                                        public void onDismiss(DialogInterface dialog){
                                            if(loginView != null){
                                                loginView.onLoggedIn(response.needsAlipayUpdate());
                                            }
                                            RxBus.getInstance().post(new LoginResultHolder(new LoginCredentials(response.userId,response.nick)));
                                        }

                                    });
                                    return;
                                }

                                if(loginView != null){
                                    loginView.onLoggedIn(response.needsAlipayUpdate());
                                }

                                RxBus.getInstance().post(new LoginResultHolder(new LoginCredentials(response.userId,response.nick)));
                            }
                        }
                    }));
                }
            }

            public void onLoginError(int reason,String msg){
                if(currentView() != null) {
                    currentView().hideProgress();
                    currentView().showToast("淘宝授权失败");
                }
            }

        });
    }

    @Override
    public void loginByTaobao(final BaseActivity activity,final String mobile){
        if(currentView() != null){
            currentView().showProgress();
        }

        LoginManager.getInstance().login(activity,new LoginListener(){
            public void onLoginSuccess(LoginCredentials credentials){
                if(credentials != null){
                    loginWithTaobaoAccount(mobile,credentials.getUserId(),credentials.getOpenUid(),credentials.getNick());
                }

            }

            public void onLoginError(int reason,String msg){
                if(currentView() != null) {
                    currentView().hideProgress();
                    currentView().showToast("淘宝授权失败");
                }
            }

        });
    }

    public void loginWithTaobaoAccount(final String mobile,String taobaoUserId,String taobaoOpenId,String taobaoNick){
        if(currentView() != null){
            currentView().showProgress();
        }

        Observable<TaobaoBindResponse> call = repository.call(new TaobaoBindRequest(mobile,taobaoUserId,taobaoOpenId,taobaoNick),TaobaoBindResponse.class);
        Observable<UserIdResponse> call2 = call.flatMap(new Func1(){
            public Observable<UserIdResponse> call(Object object){
                return resolveTaobaoBinding((TaobaoBindResponse) object);
            }

            public Observable<UserIdResponse> resolveTaobaoBinding(TaobaoBindResponse response){
                if(response != null){
                    if("0".equalsIgnoreCase(response.result) && !TextUtils.isEmpty(response.userId)){
                        return repository.call(new UserIdRequest(response.userId),UserIdResponse.class);
                    }

                    if(currentView() != null) currentView().showToast("网络不给力");
                }
                return Observable.empty();
            }
        });

        addSubscription(call2.subscribe(new Subscriber<Object>(){
            public void onNext(Object response){
                handleUserId((UserIdResponse) response);
            }

            public void onCompleted(){
                if(currentView() != null) currentView().hideProgress();
            }

            public void onError(Throwable e){
                if (currentView() != null) {
                    currentView().hideProgress();
                    currentView().showToast("网络不给力");
                }
                ErrorReporter.reportError("bindTaobaoAccount",e);
            }

            void handleUserId(UserIdResponse response){
                if(response != null && !TextUtils.isEmpty(response.userId)){
                    SearchHistoryPrefs.getInstance().addHistory(mobile);
                    LoginPrefs.getInstance().saveUserInfo(response);
                    LoginPrefs.getInstance().saveTaobaoLogin(null);
                    LoginManager.getInstance().syncCrawlTasks(response);

                    if(verifyView != null){
                        verifyView.onLoggedIn(response.needsAlipayUpdate());
                    }

                    RxBus.getInstance().post(new LoginResultHolder(new LoginListener.LoginCredentials(response.userId,response.nick)));
                }
            }
        }));
    }

    private BaseContract.PresenterContract currentView(){
        if(loginView != null) return loginView;
        if(verifyView != null) return verifyView;
        return null;
    }
}
