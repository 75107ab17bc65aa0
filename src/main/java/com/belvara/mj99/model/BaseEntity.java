/*
 * Serializable base for JSON-backed models. Both constructors ignore their input, so each subclass
 * reads its own fields.
 */
package com.belvara.mj99.model;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseEntity<T extends BaseEntity<T>> implements Serializable {
    private static final long serialVersionUID = 1L;

    public BaseEntity(JSONObject jsonObject) {
    }

    protected BaseEntity() {
    }
}
