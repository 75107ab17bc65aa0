package com.belvara.mj99.module.login;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.base.BaseContract;

public class LoginContract2 {

    interface View2 extends BaseContract.PresenterContract<Presenter> {
        void setBusy(boolean b);
    }

    interface Presenter extends BaseContract.ViewContract {
        void loginWithMobile(String number, String password, boolean isTaobao);
        void loginByTaobao(BaseActivity activity, String mobile);
    }
}
