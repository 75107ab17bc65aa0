package com.belvara.mj99.model;

import java.util.List;

/**
 * A page of queryMessageList: its messages, the reply's isLastPage (in hasMore), the page title and the empty text.
 */
public class MessageListResponse {
    public List<SysMessageItem> items;
    public String hasMore;
    public String title;
    public String emptyText;

    public MessageListResponse(List<SysMessageItem> items, String hasMore, String title, String emptyText) {
        this.items = items;
        this.hasMore = hasMore;
        this.title = title;
        this.emptyText = emptyText;
    }
}
