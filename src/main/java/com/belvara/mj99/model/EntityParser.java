package com.belvara.mj99.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds models through their JSONObject constructor. A null class or object gives null; a null
 * array gives an empty list, and entries that are not objects are skipped.
 */
public class EntityParser {

    public static <T> T parse(Class<T> entityClass, JSONObject json) {
        if (entityClass == null || json == null) {
            return null;
        }
        try {
            return entityClass.getConstructor(JSONObject.class).newInstance(json);
        } catch (Exception e) {
            throw new RuntimeException("cannot parse " + entityClass.getName(), e);
        }
    }

    public static <T> List<T> parse(Class<T> entityClass, JSONArray array) {
        return parseArrayList(entityClass, array);
    }

    public static <T> List<T> parseList(Class<T> entityClass, JSONArray array) {
        return parseArrayList(entityClass, array);
    }

    public static <T> ArrayList<T> parseArrayList(Class<T> entityClass, JSONArray array) {
        ArrayList<T> list = new ArrayList<T>();
        if (array != null) {
            for (int i = 0, n = array.length(); i < n; i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    list.add(parse(entityClass, object));
                }
            }
        }
        return list;
    }
}
