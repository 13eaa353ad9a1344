package com.elvano.bcore.utils;

import com.elvano.bcore.base.BCoreLog;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Runs a module's functions by name.
 */
public class ClassUtils
{
    /**
     * Calls target's public method for funcName with param and returns its result (null when there
     * is none or it fails). The method's name is the function's without its module prefix, in camel
     * case: "Collect-get-device-id" runs getDeviceId(Map).
     */
    public static Object invoke(Object target, String moduleName, String funcName, Map<String, Object> param)
    {
        String[] parts = funcName.split("-");
        StringBuilder name = new StringBuilder(parts.length > 1 ? parts[1] : parts[0]);
        for (int i = 2; i < parts.length; i++)
        {
            name.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].substring(1));
        }
        try
        {
            Method method = target.getClass().getMethod(name.toString(), Map.class);
            return method.invoke(target, param);
        }
        catch (Exception e)
        {
            BCoreLog.e(moduleName + " " + funcName + " failed: " + e);
            return null;
        }
    }
}
