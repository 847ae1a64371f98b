package org.obrarix.storage;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class SQLHelper {
    /** Escapes a text for a quoted SQL literal; null gives an empty text. */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\0", "\\0");
    }

    /** Formats epoch millis as yyyy-MM-dd HH:mm:ss. */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
