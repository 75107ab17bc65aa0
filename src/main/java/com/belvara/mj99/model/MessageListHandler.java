/*
 * Parses a message-list response into a list of MessageItem and posts it to the Handler as message
 * 103. A status outside 100 to 299 posts 5 and returns false, and malformed JSON posts 4 and
 * returns true.
 */
package com.belvara.mj99.model;

import android.os.Handler;

import com.belvara.mj99.base.tinker.util.TinkerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListHandler extends BaseHandler {

    public MessageListHandler(Handler handler) {
        super(handler);
    }

    @Override
    public boolean handleResponse(int resultCode, Object data) {
        if (super.handleResponse(resultCode, data)) {
            return true;
        }
        try {
            JSONObject json = new JSONObject((String) data);
            TinkerHelper.checkResult(json);
            int status = json.optInt("resultStatus");
            if (status >= 100 && status < 300) {
                JSONArray array = json.optJSONArray("messageList");
                // Created before the array is checked, so a missing or empty messageList posts an
                // empty list rather than null.
                List<MessageItem> list = new ArrayList<MessageItem>();
                if (array != null) {
                    for (int i = 0, n = array.length(); i < n; i++) {
                        JSONObject object = array.optJSONObject(i);
                        // Array elements that are not objects are skipped. For example, if index 2
                        // holds a number, entries 0, 1 and 3 are kept and the list has three
                        // items.
                        if (object != null) {
                            // Fields go to the constructor in the order icon, title, count,
                            // skipEvent, name, latestTime, latestContent. count stays a string,
                            // and missing keys give empty strings.
                            list.add(new MessageItem(object.optString("icon"), object.optString("title"), object.optString("count"), new SkipEvent(object.optJSONObject("skipEvent")), object.optString("name"), object.optString("latestTime"), object.optString("latestContent")));
                        }
                    }
                }
                handler.obtainMessage(103, list).sendToTarget();
            } else {
                handler.obtainMessage(5).sendToTarget();
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.obtainMessage(4).sendToTarget();
            return true;
        }
        return false;
    }
}
