package com.belvara.mj99.model;

/**
 * Result of likeItem: likeStatus "1" means liked.
 */
public class ItemStatus {
    public String likeStatus;
    public String result;
    public String itemId;

    public ItemStatus(String likeStatus, String result, String itemId) {
        this.likeStatus = likeStatus;
        this.result = result;
        this.itemId = itemId;
    }
}
