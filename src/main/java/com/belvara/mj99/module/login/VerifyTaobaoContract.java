package com.belvara.mj99.module.login;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.base.BaseContract;

public class VerifyTaobaoContract {

    interface View extends BaseContract.PresenterContract<Presenter> {
        void onLoggedIn(boolean needsAlipayUpdate);
    }

    interface Presenter extends BaseContract.ViewContract {
        void loginWithMobile(String mobile, String code, boolean force);
        void loginByTaobao(BaseActivity activity, String mobile);
    }
}
