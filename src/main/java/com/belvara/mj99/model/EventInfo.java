package com.belvara.mj99.model;

/**
 * Result of queryQRCodeInfo: the event type, the fields of eventArgument and mobilePage.
 */
public class EventInfo {
    public String eventType;
    public String activityToken;
    public String itemId;
    public String keyword;
    public String url;
    public String regex;
    public String mobilePage;

    public EventInfo(String eventType, String activityToken, String itemId, String keyword, String url, String regex, String mobilePage) {
        this.eventType = eventType;
        this.activityToken = activityToken;
        this.itemId = itemId;
        this.keyword = keyword;
        this.url = url;
        this.regex = regex;
        this.mobilePage = mobilePage;
    }
}
