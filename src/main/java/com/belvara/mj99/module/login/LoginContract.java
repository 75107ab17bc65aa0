package com.belvara.mj99.module.login;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.base.BaseContract;

import java.util.ArrayList;

public class LoginContract{
    interface Presenter extends BaseContract.ViewContract{
        void loginWithMobile(String mobile,String password,boolean isCrypto);
        void loginWithCode(String code);

        void authorizeTaobao(BaseActivity activity);
        void handleLoginToken(String token);

    }

    interface View2 extends BaseContract.PresenterContract<Presenter>{
        void showAssociatedAccounts(String mobile,ArrayList<String> accounts);
        void setBusy(boolean busy);
        void onLoginToken(String token);
        void onCodeVerified();

    }
}
