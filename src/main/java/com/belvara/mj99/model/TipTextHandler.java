/*
 * Builds a TipResult from the response's result, tip title and "tipTextArray" entries and posts it
 * as message 1608. Unlike the other handlers here, it reads resultStatus without calling
 * TinkerHelper.checkResult first.
 */
package com.belvara.mj99.model;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipTextHandler extends BaseHandler {
  public TipTextHandler(Handler handler) {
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

      int resultStatus = json.optInt("resultStatus");
      if (resultStatus >= 100 && resultStatus < 300) {
        // Created up front, so an absent or empty array yields an empty list, never null.
        List<StyledText> styledTexts = new ArrayList<StyledText>();

        JSONArray jsonStyledTextArray = json.optJSONArray("tipTextArray");
        if (jsonStyledTextArray != null && jsonStyledTextArray.length() > 0) {
          int count = jsonStyledTextArray.length();

          for (int i = 0; i < count; i++) {
            JSONObject jsonStyledText = jsonStyledTextArray.optJSONObject(i);

            // Non-object elements are skipped, so the list can be shorter than the array.
            if (jsonStyledText != null) {
              styledTexts.add(new StyledText(jsonStyledText));
            }
          }
        }

        handler.obtainMessage(1608, new TipResult(
                json.optString("result"),
                json.optString("tipTitle"),
                styledTexts)).sendToTarget();
      } else {
        // Result statuses outside 100–299, including a missing one read as 0, post message 5.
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
