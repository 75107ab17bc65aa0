package com.belvara.mj99.model;

import java.util.List;

/**
 * A page of the feedback thread (queryFeedbackResponse).
 */
public class MessagePage {
    public List<FeedbackMessage> messages;
    public String isLastPage;

    public MessagePage(List<FeedbackMessage> messages, String isLastPage) {
        this.messages = messages;
        this.isLastPage = isLastPage;
    }
}
