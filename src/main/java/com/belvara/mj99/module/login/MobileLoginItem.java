package com.belvara.mj99.module.login;

public class MobileLoginItem {
    public String mobile;
    private LoginContract.Presenter presenter;

    public MobileLoginItem(LoginContract.Presenter presenter,String mobile){
        this.presenter = presenter;
        this.mobile = mobile;
    }

    public void selectAccount(){
        if(presenter != null){
            presenter.selectMobile(mobile);
        }
    }

}
