package com.elvano.bcore.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodings of the bcore data.
 */
public class EncryptUtils
{
    /**
     * The text a Base64 string holds (the url config stores each domain so).
     */
    public static String deBase64fromString(String data)
    {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
