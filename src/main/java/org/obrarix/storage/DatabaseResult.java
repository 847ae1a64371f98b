/*
 * Copies every row of a JDBC ResultSet into memory as maps keyed by lower-cased column label. A
 * cursor starts before the first row and is advanced by row(). Each getter reads the current row,
 * so getters need a row() call that returned true first. release() empties the list.
 */
package org.obrarix.storage;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of one query, read into memory. row() moves to the next row; the getters read columns
 * of the current row by label, and a missing column or NULL reads as 0, false or null.
 */
public final class DatabaseResult {
    private final List<Map<String, Object>> rows = new ArrayList<>();
    private int index = -1;

    DatabaseResult(ResultSet result) throws SQLException {
        ResultSetMetaData meta = result.getMetaData();
        while (result.next()) {
            Map<String, Object> row = new HashMap<>();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                // Lower-casing here and in get() makes column lookups case-insensitive; duplicate
                // labels keep the last column's value.
                row.put(meta.getColumnLabel(i).toLowerCase(), result.getObject(i));
            }
            rows.add(row);
        }
    }

    public boolean row() {
        // The first call moves the index from -1 to 0; once past the end it returns false.
        return ++index < rows.size();
    }

    private Object get(String column) {
        return rows.get(index).get(column.toLowerCase());
    }

    public String getString(String column) {
        Object value = get(column);
        return value == null ? null : value.toString();
    }

    public int getInt(String column) {
        // The cast truncates toward zero, so 2.9 reads as 2.
        return (int) number(column);
    }

    public byte getByte(String column) {
        // Values are narrowed to a byte, so 300 reads as 44.
        return (byte) getInt(column);
    }

    public float getFloat(String column) {
        return (float) number(column);
    }

    private double number(String column) {
        Object value = get(column);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        // Other values are parsed as text, and a non-numeric text throws NumberFormatException.
        return value == null ? 0 : Double.parseDouble(value.toString());
    }

    public boolean getBoolean(String column) {
        Object value = get(column);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only "1" or "true" in any case count as true; "0", "yes" and NULL give false.
        return value != null && (value.toString().equals("1") || value.toString().equalsIgnoreCase("true"));
    }

    /** @return the column as epoch millis, or 0 when it is NULL */
    public long getTime(String column) {
        Object value = get(column);
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        if (value instanceof java.time.LocalDateTime) {
            // LocalDateTime carries no zone, so Timestamp.valueOf reads it in the JVM's default
            // zone.
            return java.sql.Timestamp.valueOf((java.time.LocalDateTime) value).getTime();
        }
        return 0;
    }

    public void release() {
        // After this, row() returns false because the list is empty.
        rows.clear();
    }
}
