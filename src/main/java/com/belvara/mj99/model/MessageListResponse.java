package com.belvara.mj99.model;

import java.util.List;

/**
 * A page of queryMessageList: its messages, the reply's isLastPage, the page title and the empty text.
 */
public class MessageListResponse {
    public List<SysMessageItem> items;
    public String isLastPage;
    public String title;
    public String emptyText;

    public MessageListResponse(List<SysMessageItem> items, String isLastPage, String title, String emptyText) {
        this.items = items;
        this.isLastPage = isLastPage;
        this.title = title;
        this.emptyText = emptyText;
    }
}
