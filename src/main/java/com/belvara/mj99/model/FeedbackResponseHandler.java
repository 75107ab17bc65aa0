package com.belvara.mj99.model;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * For queryFeedbackResponse: sends message 1608 with a MessagePage built from messageList
 * (id, avatar, nick, content, time, type) and isLastPage for status 100 to 299. Any other status
 * sends 5, and malformed JSON sends 4.
 */
public class FeedbackResponseHandler extends StatusResultHandler {
    public FeedbackResponseHandler(Handler handler) {
        super(handler, 1608, null);
    }

    @Override
    protected Object payload(JSONObject json) {
        List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();

        JSONArray jsonMessageList = json.optJSONArray("messageList");
        if (jsonMessageList != null) {
            for (int i = 0, n = jsonMessageList.length(); i < n; i++) {
                JSONObject jsonMessage = jsonMessageList.optJSONObject(i);
                if (jsonMessage != null) {
                    messages.add(new FeedbackMessage(
                            jsonMessage.optString("id"),
                            jsonMessage.optString("avatar"),
                            jsonMessage.optString("nick"),
                            jsonMessage.optString("content"),
                            jsonMessage.optString("time"),
                            jsonMessage.optString("type")));
                }
            }
        }
        return new MessagePage(messages, json.optString("isLastPage"));
    }
}
