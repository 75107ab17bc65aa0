/*
 * Parses a response string into a result plus DialogInfo and posts it to the Handler, posting
 * simpler messages on a failed status or bad JSON.
 */
package com.belvara.mj99.model;

import android.os.Handler;

import com.belvara.mj99.base.tinker.util.TinkerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogResultHandler extends BaseHandler {

	public DialogResultHandler(Handler handler) {
		super(handler);
	}
	
	@Override
	public boolean handleResponse(int resultCode, Object data) {
		// When the base check returns true, parsing is skipped entirely.
		if (super.handleResponse(resultCode, data)) {
			return true;
		}
		try {
			JSONObject json = new JSONObject((String) data);
			TinkerHelper.checkResult(json);
			int status = json.optInt("resultStatus");
			// Statuses 100 to 299 count as success; for example, 200 posts message 2102. A missing
			// resultStatus reads as 0 and posts 5.
			if (status >= 100 && status < 300) {
				handler.obtainMessage(2102, new ResultWithDialog(json.optString("result"), new DialogInfo(json.optJSONObject("dialog")))).sendToTarget();
			} else {
				handler.obtainMessage(5).sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.obtainMessage(4).sendToTarget();
			return true;
		}
		return false;
	}

}
