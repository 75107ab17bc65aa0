package com.belvara.mj99.module.login;

public interface LoginListener {
    void onLoginSuccess(LoginCredentials credentials);
    void onLoginError(int reason,String msg);


    class LoginCredentials{
        private String account;
        private String secret;
        private String loginType;

        private String userId;
        private String openUid;
        private String nick;

        public LoginCredentials(String account, String secret){
            this.account = account;
            this.secret = secret;

            loginType = "mobile";

        }

        public LoginCredentials(String loginType,String userId,String openUid,String nick){
            this.loginType = loginType;
            this.userId = userId;
            this.openUid = openUid;
            this.nick = nick;

        }

        public String getUserId(){
            return userId;
        }

        public String getOpenUid(){
            return openUid;
        }

        public String getNick(){
            return nick;
        }

        public String getLoginType(){
            return loginType;
        }
    }
}
