/*
 * Holds account display data parsed from JSON: an icon, nicknames, and mobile and alipay values,
 * each paired with its own error string.
 */
package com.belvara.mj99.model;

import org.json.JSONObject;

public class MasterAccount extends BaseEntity<MasterAccount> {
	public String masterIcon;
	public String masterNick;
	public String tbNick;
	public  String mobile;
    public String mobileError;
    public String alipay;
    public String alipayError;
    
    public MasterAccount(JSONObject objJson) {
        super(objJson);
        // A null object leaves all seven strings null. Otherwise any absent key becomes an empty
        // string.
        if (objJson != null) {
        	masterIcon = objJson.optString("masterIcon");
        	masterNick = objJson.optString("masterNick");
        	tbNick = objJson.optString("tbNick");
        	mobile = objJson.optString("mobile");
        	mobileError = objJson.optString("mobileError");
        	alipay = objJson.optString("alipay");
        	alipayError = objJson.optString("alipayError");
        }
    }
    
}
