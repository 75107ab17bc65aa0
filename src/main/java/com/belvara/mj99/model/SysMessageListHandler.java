/*
 * Parses a page of system messages from a response into SysMessageItem objects and posts them as
 * message 104. The list is wrapped with paging and display strings in a MessageListResponse. The
 * base class forwards nonzero statuses first. Result statuses outside 100–299 post message 5, and
 * malformed JSON posts message 4.
 */
package com.belvara.mj99.model;

import android.os.Handler;

import com.belvara.mj99.base.tinker.util.TinkerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysMessageListHandler extends BaseHandler {
    public SysMessageListHandler(Handler handler) {
        super(handler);
    }

    @Override
    public boolean handleResponse(int responseStatus, Object responseContent) {
        if (super.handleResponse(responseStatus, responseContent)) {
            return true;
        }

        boolean error = false;

        try {
            JSONObject json = new JSONObject((String)responseContent);
            TinkerHelper.checkResult(json);

            int resultStatus = json.optInt("resultStatus");
            if (resultStatus >= 100 && resultStatus < 300) {
                // The list is created before the array is checked, so a missing messageList still
                // posts an empty list rather than null.
                List<SysMessageItem> messages = new ArrayList<SysMessageItem>();

                JSONArray jsonMessageList = json.optJSONArray("messageList");
                if (jsonMessageList != null) {
                    int count = jsonMessageList.length();

                    for (int i = 0; i < count; i++) {
                        // Non-object entries are skipped, so the posted list can be shorter than
                        // the array. Example: [object, 3, object] yields two messages.
                        JSONObject jsonMessage = jsonMessageList.optJSONObject(i);
                        if (jsonMessage != null) {
                            // Arguments are positional, so their order must match the
                            // SysMessageItem constructor's parameters.
                            messages.add(new SysMessageItem(
                                    jsonMessage.optString("messageType"),
                                    jsonMessage.optString("messageId"),
                                    jsonMessage.optString("title"),
                                    jsonMessage.optString("content"),
                                    jsonMessage.optString("date"),
                                    jsonMessage.optString("icon"),
                                    jsonMessage.optString("imageFlag"),
                                    new SkipEvent(jsonMessage.optJSONObject("skipEvent"))));
                        }
                    }
                }

                // isLastPage is passed as the raw string from the response, not parsed to a
                // boolean.
                handler.obtainMessage(104, new MessageListResponse(
                        messages,
                        json.optString("isLastPage"),
                        json.optString("title"),
                        json.optString("emptyString"))).sendToTarget();
            } else {
                handler.obtainMessage(5).sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error = true;
            handler.obtainMessage(4).sendToTarget();
        }

        // True only when JSON parsing failed. Posted results and rejected statuses return false.
        return error;
    }
}
