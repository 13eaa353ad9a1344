package com.elvano.android.framework.json;

/**
 * A JSON text or value that could not be handled. Unchecked.
 */
public class JSONException extends RuntimeException {

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
