package com.galsavan.android.fusion.open.parameters;

import com.galsavan.android.common.Numeric;

import java.util.HashMap;
import java.util.Map;

/**
 * The fusion parameters (the fusion_parameters.properties asset): SDK and platform settings by name.
 */
public class FusionParameters {

    private final Map<String, String> values;

    public FusionParameters(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        return values.get(key);
    }

    /**
     * 0 when the value is missing or not a number.
     */
    public int getInt(String key) {
        return Numeric.convertToNumber(values.get(key), 0);
    }

    /**
     * "true" in any case is true.
     */
    public boolean getBoolean(String key) {
        return "true".equalsIgnoreCase(values.get(key));
    }
}
