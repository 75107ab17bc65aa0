/*
 * Abstract base that adds a public title field for subclasses such as CategoryEntry to fill. Its
 * constructor sets nothing itself.
 */
package com.belvara.mj99.model;

import org.json.JSONObject;

public abstract class TitledEntity<T extends TitledEntity<T>> extends BaseEntity<T> {
    private static final long serialVersionUID = -7537608662130948237L;

    public String title;

    public TitledEntity(JSONObject jsonObject) {
        super(jsonObject);
    }
}
