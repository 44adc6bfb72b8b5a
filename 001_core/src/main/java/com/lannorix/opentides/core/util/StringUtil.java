/*
 * Null-or-empty test; a string of only spaces counts as non-empty.
 */
package com.lannorix.opentides.core.util;

public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
