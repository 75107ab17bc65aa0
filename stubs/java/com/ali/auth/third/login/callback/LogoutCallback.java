// Stand-in for the Alibaba auth SDK (com.ali.auth.third) logout callback, which no public registry
// serves.
package com.ali.auth.third.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
