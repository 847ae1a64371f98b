/*
 * Builds an outgoing message. The id is set by the constructor or by init, the append methods add
 * encoded fields to a body buffer, and getResult frames the id, the body and the end byte into one
 * array. Because init clears the body, one instance can be reused for several messages.
 */
package org.obrarix.sessions.messages;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

/**
 * A message to the client: a 2-char Base64 id, the body and byte 1. Ints and bools are written
 * as VL64, strings are followed by byte 2.
 */
public final class ServerMessage {
    private int id;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public ServerMessage() {
    }

    public ServerMessage(int id) {
        init(id);
    }

    /** Starts a new message with the given id, dropping any body written so far. */
    public void init(int id) {
        this.id = id;
        body.reset();
    }

    public int getId() {
        return id;
    }

    public void appendInt(int value) {
        body.writeBytes(encodeVL64(value));
    }

    public void appendBool(boolean value) {
        appendInt(value ? 1 : 0);
    }

    public void appendStr(Object value) {
        body.writeBytes((value == null ? "" : String.valueOf(value)).getBytes(StandardCharsets.UTF_8));
        body.write(2);
    }

    public void appendStrList(String[] values) {
        // A null array becomes an empty list, so a count of 0 is written.
        appendStrList(values == null ? java.util.List.of() : java.util.Arrays.asList(values));
    }

    public void appendStrList(Collection<String> values) {
        // The count comes before the strings so the reader knows how many follow.
        appendInt(values.size());
        for (String value : values) {
            appendStr(value);
        }
    }

    public void appendObject(SerializableObject object) {
        object.serialize(this);
    }

    public byte[] getResult() {
        ByteArrayOutputStream result = new ByteArrayOutputStream(body.size() + 3);
        // The id is split into two six-bit characters and higher bits are dropped; for example,
        // 653 gives 64+10=74 and 64+13=77.
        result.write(64 + ((id >> 6) & 63));
        result.write(64 + (id & 63));
        result.writeBytes(body.toByteArray());
        result.write(1);
        return result.toByteArray();
    }

    public static byte[] encodeVL64(int value) {
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive.
        long abs = Math.abs((long) value);
        // Six bytes are enough for 32 bits: 2 bits in the first byte and 6 in each of the others.
        byte[] buffer = new byte[6];
        buffer[0] = (byte) (64 + (abs & 3) + (value < 0 ? 4 : 0));
        abs >>= 2;
        int count = 1;
        while (abs != 0) {
            buffer[count++] = (byte) (64 + (abs & 63));
            abs >>= 6;
        }
        // Stores the byte count in bits 3-5 of the first byte; for example, 5 ends with count 2,
        // so 65 becomes 81 and the result is 81,65.
        buffer[0] += 8 * count;
        return java.util.Arrays.copyOf(buffer, count);
    }

    @Override
    public String toString() {
        return id + " " + new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
