/*
 * Extracts an icon URL from a response and posts it as the payload of message 1604. The base class
 * forwards nonzero statuses first. Result statuses outside 100–299 post message 5, and malformed
 * JSON posts message 4.
 */
package com.belvara.mj99.model;

import android.os.Handler;

import com.belvara.mj99.base.tinker.util.TinkerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class IconUrlHandler extends BaseHandler {
  public IconUrlHandler(Handler handler) {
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
        handler.obtainMessage(1604, json.optString("iconUrl")).sendToTarget();
      } else {
        handler.obtainMessage(5).sendToTarget();
      }
    } catch (JSONException e) {
      e.printStackTrace();
      error = true;
      handler.obtainMessage(4).sendToTarget();
    }

    // Returns true only on a parse failure. Successful and rejected results both return false.
    return error;
  }
}
