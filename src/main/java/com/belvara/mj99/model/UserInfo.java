/*
 * Parses the user profile payload: display strings, a warning flag, lists of DataSection and
 * FunctionItem, and nested ManaowanInfo and FanliInfo objects.
 */
package com.belvara.mj99.model;

import java.util.List;

import org.json.JSONObject;

public class UserInfo extends BaseEntity<UserInfo> {
    public String portrait;
    public String nick;
    public String tips;
    public boolean needWarning;
    public String levelIcon;
    public String levelUrl;
    public List<DataSection> dataList;
    public List<FunctionItem> functionList;
    public ManaowanInfo manaowan;
    public FanliInfo fanli;

    public UserInfo(JSONObject objJson) {
        super(objJson);
        // With a null object every reference field stays null and needWarning stays false.
        if (objJson != null) {
            portrait = objJson.optString("portrait");
            nick = objJson.optString("nick");
            tips = objJson.optString("tips");
            // needWarning is true only for a case-insensitive yes, so a missing key or the string
            // "true" gives false.
            needWarning = "yes".equalsIgnoreCase(objJson.optString("needWarning"));
            levelIcon = objJson.optString("levelIcon");
            levelUrl = objJson.optString("levelUrl");
            dataList = EntityParser.<DataSection>parseList(DataSection.class, objJson.optJSONArray("dataList"));
            functionList = EntityParser.<FunctionItem>parseList(FunctionItem.class, objJson.optJSONArray("functionList"));
            // Both nested objects are constructed even when their keys are absent, with null
            // passed to their constructors.
            manaowan = new ManaowanInfo(objJson.optJSONObject("manaowan"));
            fanli = new FanliInfo(objJson.optJSONObject("fanli"));
        }
    }
}
