/*
 * Wraps the "contactList" array of a JSON object, handing it to EntityParser with ContactItem as
 * the target class. A null object leaves the list null.
 */
package com.belvara.mj99.model;

import java.util.List;

import org.json.JSONObject;

public class ContactList extends BaseEntity<ContactList> {
  public List<ContactItem> contactList;

  public ContactList(JSONObject jsonContactList) {
    super(jsonContactList);

    if (jsonContactList == null) {
      return;
    }

    this.contactList = EntityParser.parse(ContactItem.class, jsonContactList.optJSONArray("contactList"));
  }
}
