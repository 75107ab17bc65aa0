// Stand-in for the Alibaba auth SDK (com.ali.auth.third) session model, which no public registry
// serves. Holds only the two fields the app reads.
package com.ali.auth.third.core.model;

public class Session {
    public String openId;
    public String nick;

    public Session(String openId, String nick) {
        this.openId = openId;
        this.nick = nick;
    }
}
