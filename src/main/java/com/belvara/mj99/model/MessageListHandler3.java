package com.belvara.mj99.model;

import android.os.Handler;

import com.belvara.mj99.base.tinker.util.TinkerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * For queryFeedbackResponse: sends message 1608 with a MessagePage built from messageList
 * (id, avatar, nick, content, time, type) and isLastPage for status 100 to 299. Any other status
 * sends 5, and malformed JSON sends 4.
 */
public class MessageListHandler3 extends BaseHandler {
    public MessageListHandler3(Handler handler) {
        super(handler);
    }

    @Override
    public boolean handleResponse(int responseStatus, Object responseContent) {
        if (super.handleResponse(responseStatus, responseContent)) {
            return true;
        }

        boolean error = false;

        try {
            JSONObject json = new JSONObject((String) responseContent);
            TinkerHelper.checkResult(json);

            int resultStatus = json.optInt("resultStatus");
            if (resultStatus >= 100 && resultStatus < 300) {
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

                handler.obtainMessage(1608, new MessagePage(messages, json.optString("isLastPage"))).sendToTarget();
            } else {
                handler.obtainMessage(5).sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error = true;
            handler.obtainMessage(4).sendToTarget();
        }

        return error;
    }
}
