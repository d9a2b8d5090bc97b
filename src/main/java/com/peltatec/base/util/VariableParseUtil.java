/*
 * Parses strings to long, int or float, returning a default when the input is null or does not
 * parse, after printing the stack trace. The single-argument overloads use 0 as that default.
 */
package com.peltatec.base.util;

public class VariableParseUtil {
    public static long parseLongValue(String value) {
        return parseLongValue(value, 0);
    }

    public static long parseLongValue(String value, long defaultValue) {
        long result = defaultValue;
        try {
            if(value != null) {
                // Long.parseLong rejects decimals and surrounding spaces, so "12.5" or " 12"
                // returns the default.
                result = Long.parseLong(value);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int parseIntValue(String value) {
        return parseIntValue(value, 0);
    }

    public static int parseIntValue(String value, int defaultValue) {
        int result = defaultValue;
        try {
            if(value != null) {
                // Values outside the int range, such as "2147483648", throw and return the
                // default.
                result = Integer.parseInt(value);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static float parseFloatValue(String value) {
        return parseFloatValue(value, 0.0f);
    }

    public static float parseFloatValue(String value, float defaultValue) {
        float result = defaultValue;
        try {
            if(value != null) {
                // Float.parseFloat accepts surrounding whitespace and exponent forms such as
                // "1e3", unlike the integer parsers.
                result = Float.parseFloat(value);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
