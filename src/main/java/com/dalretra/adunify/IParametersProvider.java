package com.dalretra.adunify;

/**
 * The settings handed to an IAdManager's init.
 */
public interface IParametersProvider {

    String getString(String key, String defValue);

    boolean getBoolean(String key, boolean defValue);
}
