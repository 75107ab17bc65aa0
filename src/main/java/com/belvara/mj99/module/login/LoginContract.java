package com.belvara.mj99.module.login;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.base.BaseContract;

import java.util.ArrayList;

public class LoginContract{
    interface Presenter extends BaseContract.ViewContract{
        void loginWithMobile(String mobile,String code,boolean force);
        void requestLoginCode(String mobile);

        void authorizeTaobao(BaseActivity activity);
        void selectMobile(String mobile);

    }

    interface View extends BaseContract.PresenterContract<Presenter>{
        void showAssociatedAccounts(String mobile,ArrayList<String> accounts);
        void onLoggedIn(boolean needsAlipayUpdate);
        void onMobileSelected(String mobile);
        void onCodeSent();

    }
}
