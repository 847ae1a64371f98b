package org.obrarix.util;

public final class SecurityUtil {
    /** Removes control characters, line breaks included; null gives an empty text. */
    public static String filterStr(String text) {
        return filterStr(text, true);
    }

    /**
     * Removes control characters, such as the bytes that end a message or a string on the wire.
     * @param stripLineBreaks whether line breaks are removed as well
     */
    public static String filterStr(String text, boolean stripLineBreaks) {
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= 32 || (!stripLineBreaks && (c == '\r' || c == '\n'))) {
                result.append(c);
            }
        }
        return result.toString();
    }
}
