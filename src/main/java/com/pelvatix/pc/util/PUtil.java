package com.pelvatix.pc.util;

/**
 * Small string helpers shared by the resources and the data cloud.
 */
public class PUtil {

    /**
     * True when the text is not null and holds more than blanks.
     */
    public static boolean isNotNullBlank(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * True when the text is not null and not empty after trimming.
     */
    public static boolean isValidString(String s) {
        // Same test as isNotNullBlank.
        return isNotNullBlank(s);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * The default when the value is null or its text is empty, else the value's text.
     */
    public static String nullEmptyToDefault(Object value, String defaultValue) {
        // Only empty text counts: a value of blanks is returned unchanged, unlike in
        // isNotNullBlank.
        if (value == null || value.toString().length() == 0) {
            return defaultValue;
        }
        return value.toString();
    }

    /**
     * Turns a database column name into display text: ORDER_NUMBER gives "Order Number".
     */
    public static String convertDBKeyToUITxt(String dbKey) {
        StringBuilder sb = new StringBuilder();
        // Empty parts from leading, doubled or trailing underscores are skipped: "_ID__CODE_"
        // gives "Id Code".
        for (String word : dbKey.split("_")) {
            if (word.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // First letter upper, rest lower, so MIXED_case gives "Mixed Case".
            sb.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
        }
        return sb.toString();
    }

    public static String strJoin(String[] parts, String separator) {
        StringBuilder sb = new StringBuilder();
        // An empty array gives ""; a null part appends "null".
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
