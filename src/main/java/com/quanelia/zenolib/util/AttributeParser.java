/*
 * Reads attribute strings without throwing: a null, blank or malformed number becomes 0, because
 * every RuntimeException is caught, including the NullPointerException from trim on null.
 */
package com.quanelia.zenolib.util;

/**
 * Lenient readers of XML attribute values: a missing or malformed number is 0, and a boolean is
 * true for "1" or "true".
 */
public abstract class AttributeParser {

    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static float parseFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    public static boolean parseBoolean(String value) {
        // Null is false; "1" and "TRUE" are true, but "yes" or " 1" are not.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
