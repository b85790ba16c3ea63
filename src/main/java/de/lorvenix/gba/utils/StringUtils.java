package de.lorvenix.gba.utils;

public class StringUtils {

    public static boolean isBlank(String value) {
        // True for null, "" and whitespace only, such as " \t".
        return value == null || value.trim().isEmpty();
    }
}
