package com.brinedor.solitaire.jsonparse;

import org.json.JSONArray;
import org.json.JSONObject;

/** Lookups that give the default for a null object, a missing key or a value of the wrong type. */
public class JSONUtils {

    public static int getInt(JSONObject jo, String key, int defaultValue) {
        return jo == null ? defaultValue : jo.optInt(key, defaultValue);
    }

    public static boolean getBoolean(JSONObject jo, String key, boolean defaultValue) {
        return jo == null ? defaultValue : jo.optBoolean(key, defaultValue);
    }

    public static String getString(JSONObject jo, String key, String defaultValue) {
        return jo == null || jo.isNull(key) ? defaultValue : jo.optString(key, defaultValue);
    }

    public static JSONObject getJSONObject(JSONObject jo, String key, JSONObject defaultValue) {
        JSONObject value = jo == null ? null : jo.optJSONObject(key);
        return value == null ? defaultValue : value;
    }

    public static JSONArray getJSONArray(JSONObject jo, String key, JSONArray defaultValue) {
        JSONArray value = jo == null ? null : jo.optJSONArray(key);
        return value == null ? defaultValue : value;
    }

    /** The object at index, or null when there is none. */
    public static JSONObject getJsonArrayItem(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }
}
