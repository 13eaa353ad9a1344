/*
 * Collects string pairs through chained append calls and writes them to a Parcel as one map;
 * appending an existing key replaces its earlier value.
 */
package com.galsavan.android.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * String pairs handed to the channel with an any-call.
 */
public class HashMapParcelable implements Parcelable {

    private final HashMap<String, String> values = new HashMap<>();

    public HashMapParcelable append(String key, String value) {
        values.put(key, value);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(values);
    }
}
