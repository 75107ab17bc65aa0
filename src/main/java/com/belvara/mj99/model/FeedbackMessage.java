package com.belvara.mj99.model;

/**
 * One entry of a feedback thread: type "0" is the user's, "1" the service's reply.
 */
public class FeedbackMessage {
    public String id;
    public String avatar;
    public String nick;
    public String content;
    public String time;
    public String type;

    public FeedbackMessage(String id, String avatar, String nick, String content, String time, String type) {
        this.id = id;
        this.avatar = avatar;
        this.nick = nick;
        this.content = content;
        this.time = time;
        this.type = type;
    }
}
