package com.belvara.mj99.model;

/**
 * One message of queryMessageList's messageList.
 */
public class SysMessageItem {
    public String type;
    public String id;
    public String title;
    public String content;
    public String date;
    public String imageUrl;
    public String flag;
    public SkipEvent event;

    public SysMessageItem(String type, String id, String title, String content, String date, String imageUrl,
                        String flag, SkipEvent event) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.content = content;
        this.date = date;
        this.imageUrl = imageUrl;
        this.flag = flag;
        this.event = event;
    }
}
