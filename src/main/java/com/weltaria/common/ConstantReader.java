/*
 * Every read does a fresh reflective lookup with no caching, and each typed getter then checks the
 * runtime type of the value.
 */
package com.weltaria.common;

import java.lang.reflect.Field;

/**
 * Reads the project's constants: the static fields of com.valdarix.common.DBTConstant, by name.
 * A key that is not a field there (of the type asked for) gives the default passed in.
 */
public class ConstantReader {

    private static final String CONSTANT_CLASS = "com.valdarix.common.DBTConstant";

    private static Object read(String key) {
        try {
            // getField finds only public fields, inherited ones included; an instance field makes
            // get(null) throw, which is caught and treated as missing.
            Field field = Class.forName(CONSTANT_CLASS).getField(key);
            return field.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getAdsContantValueBool(String key, boolean def) {
        Object v = read(key);
        // Only a real Boolean counts; a String "true" gives def.
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public static int getAdsContantValueInt(String key, int def) {
        Object v = read(key);
        // Any Number is accepted and truncated by intValue; for example, 2.7 gives 2.
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public static String getAdsContantValueString(String key, String def) {
        Object v = read(key);
        // Any non-null value is turned into text; for example, Boolean true gives "true".
        return v == null ? def : String.valueOf(v);
    }

    /**
     * A pay setting: the constant named key, else the one named by the older key, else def.
     */
    public static String getPayConstantValueString(String key, String oldKey, String def) {
        Object v = read(key);
        // A field that exists but holds null also falls back to oldKey.
        if (v == null) {
            v = read(oldKey);
        }
        return v == null ? def : String.valueOf(v);
    }

    /** The constant as text, "" when there is none. */
    public static String getValue(String key) {
        return getAdsContantValueString(key, "");
    }
}
