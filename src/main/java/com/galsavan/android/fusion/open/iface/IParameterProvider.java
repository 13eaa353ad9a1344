package com.galsavan.android.fusion.open.iface;

/**
 * The platform parameters, looked up by set index and name.
 */
public interface IParameterProvider {

    boolean containsParameter(int index, String prop);

    String getParameter(int index, String prop);

    int getInteger(int index, String prop, int def);

    String getString(int index, String prop, String def);

    Boolean getBoolean(int index, String prop, boolean def);
}
