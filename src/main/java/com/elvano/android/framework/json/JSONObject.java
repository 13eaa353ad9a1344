/*
 * Wraps org.json's JSONObject, turning its checked failures into this package's unchecked
 * JSONException. Parsing fails at once on bad or null text, while reads use org.json's opt methods
 * and return defaults instead of throwing.
 */
package com.elvano.android.framework.json;

/**
 * A JSON object whose reads do not throw: a missing number reads 0, a missing text or object null.
 */
public class JSONObject {

    private final org.json.JSONObject json;

    public JSONObject() {
        this(new org.json.JSONObject());
    }

    public JSONObject(String text) {
        this(parse(text));
    }

    private JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    private static org.json.JSONObject parse(String text) {
        try {
            return new org.json.JSONObject(text);
        } catch (org.json.JSONException | NullPointerException e) {
            // A null text surfaces as a NullPointerException from org.json, so that is caught here
            // too.
            throw new JSONException("not a JSON object: " + text, e);
        }
    }

    public int getIntValue(String key) {
        // optInt also converts numeric text, so "12" reads 12, while non-numeric values read 0.
        return json.optInt(key, 0);
    }

    public String getString(String key) {
        Object value = json.opt(key);
        return value == null || value == org.json.JSONObject.NULL ? null : value.toString();
    }

    /**
     * The object under key, or null.
     */
    public JSONObject getJSONObject(String key) {
        Object value = json.opt(key);
        // Wraps the same nested instance without copying, so put on the result changes this object
        // too.
        return value instanceof org.json.JSONObject ? new JSONObject((org.json.JSONObject) value) : null;
    }

    public JSONObject put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (org.json.JSONException e) {
            throw new JSONException("bad value for " + key, e);
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
