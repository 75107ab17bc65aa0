/*
 * Collects the strings of a JSON object's "tabFlagList" array.
 */
package com.belvara.mj99.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabFlags extends BaseEntity<TabFlags> {
  public List<String> tabFlagList;

  public TabFlags(JSONObject jsonTabFlags) {
    super(jsonTabFlags);

    if (jsonTabFlags == null) {
      return;
    }

    JSONArray jsonTabFlagList = jsonTabFlags.optJSONArray("tabFlagList");
    // tabFlagList stays null for a null object or for a missing or empty array. Non-string
    // elements are converted by optString.
    if (jsonTabFlagList != null && jsonTabFlagList.length() > 0) {
      tabFlagList = new ArrayList<String>();

      for (int i = 0, length = jsonTabFlagList.length(); i < length; i++) {
        tabFlagList.add(jsonTabFlagList.optString(i));
      }
    }
  }
}
