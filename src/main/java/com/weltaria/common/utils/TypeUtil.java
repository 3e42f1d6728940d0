/*
 * Each To form first uses a Number's own conversion and otherwise parses the trimmed text of its
 * argument. Each Def form wraps its To form and replaces a NumberFormatException with the default.
 */
package com.weltaria.common.utils;

/**
 * Conversions of loosely typed values (config fields, JSON, online parameters). The *Def forms
 * answer the default for null or unreadable input; the others throw NumberFormatException.
 */
public class TypeUtil {

    private static String text(Object o) {
        return o == null ? null : String.valueOf(o).trim();
    }

    public static int ObjectToInt(Object o) {
        if (o instanceof Number) {
            // Numbers are truncated toward zero: 3.9 gives 3 and -3.9 gives -3.
            return ((Number) o).intValue();
        }
        String s = text(o);
        if (s == null) {
            throw new NumberFormatException("null");
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // Decimal text falls back to double parsing and truncation: "12.7" gives 12, "1e3"
            // gives 1000, and "3000000000" caps at 2147483647. Text that is no number still
            // throws.
            return (int) Double.parseDouble(s);
        }
    }

    public static int ObjectToIntDef(Object o, int def) {
        try {
            return ObjectToInt(o);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float ObjectToFloat(Object o) {
        if (o instanceof Number) {
            return ((Number) o).floatValue();
        }
        String s = text(o);
        if (s == null) {
            throw new NumberFormatException("null");
        }
        // Text such as "true", or "" after trimming, throws NumberFormatException here.
        return Float.parseFloat(s);
    }

    public static float ObjectToFloatDef(Object o, float def) {
        try {
            return ObjectToFloat(o);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double ObjectToDouble(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        String s = text(o);
        if (s == null) {
            // Null returns 0 here instead of throwing, so ObjectToDoubleDef(null, 5.0) gives 0.0
            // rather than 5.0.
            return 0; // AdsAdapter reports a show without a price as null
        }
        return Double.parseDouble(s);
    }

    public static double ObjectToDoubleDef(Object o, double def) {
        try {
            return ObjectToDouble(o);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** "" for null. */
    public static String ObjectToString(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static String ObjectToStringDef(Object o, String def) {
        // Only null takes the default; an empty string is returned as "".
        return o == null ? def : String.valueOf(o);
    }
}
