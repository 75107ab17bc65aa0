package com.belvara.mj99.model;

/**
 * One entry of queryHomeMessageList's messageList.
 */
public class MessageItem {
    public String icon;
    public String title;
    public String count;
    public SkipEvent skipEvent;
    public String name;
    public String latestTime;
    public String latestContent;

    public MessageItem(String icon, String title, String count, SkipEvent skipEvent, String name, String latestTime, String latestContent) {
        this.icon = icon;
        this.title = title;
        this.count = count;
        this.skipEvent = skipEvent;
        this.name = name;
        this.latestTime = latestTime;
        this.latestContent = latestContent;
    }
}
