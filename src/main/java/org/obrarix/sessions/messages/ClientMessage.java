/*
 * Reads a client message in order. The constructor decodes the id from the first two bytes, and
 * readInt, readBool and readStr each consume the body from one shared cursor. Fields must
 * therefore be read in the same order the client wrote them.
 */
package org.obrarix.sessions.messages;

import java.nio.charset.StandardCharsets;

/**
 * A message from the client: a 2-char Base64 id and its body. Strings are a 2-char Base64 length
 * and the bytes, ints are VL64. Reading past the end gives 0 or an empty text.
 */
public final class ClientMessage {
    private final int id;
    private final byte[] data;
    private int position;

    public ClientMessage(byte[] data) {
        this.id = decodeBase64(data, 0, 2);
        this.data = data;
        this.position = 2;
    }

    public int getId() {
        return id;
    }

    public int readInt() {
        if (position >= data.length) {
            return 0;
        }
        int first = data[position] - 64;
        // Bits 3-5 of the first byte give the total byte count, bit 2 gives the sign, and bits 0-1
        // give the lowest two value bits. For example, bytes 81,65 give first 17, count 2 and
        // value 1|(1<<2)=5.
        int count = (first >> 3) & 7;
        long value = first & 3;
        int shift = 2;
        // A truncated int uses only the bytes that are present, but the cursor still advances by
        // the full count.
        for (int i = 1; i < count && position + i < data.length; i++) {
            value |= (long) ((data[position + i] - 64) & 63) << shift;
            shift += 6;
        }
        // Math.max keeps the cursor moving when a first byte gives count 0.
        position += Math.max(count, 1);
        return (int) ((first & 4) != 0 ? -value : value);
    }

    public boolean readBool() {
        return readInt() != 0;
    }

    public String readStr() {
        if (position + 2 > data.length) {
            return "";
        }
        // The length is clamped to the bytes left, so a declared length that runs past the end
        // reads the rest of the body.
        int length = Math.min(decodeBase64(data, position, 2), data.length - position - 2);
        String text = new String(data, position + 2, length, StandardCharsets.UTF_8);
        position += 2 + length;
        return text;
    }

    public static int decodeBase64(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            // Each byte carries six bits, most significant first; for example, bytes 65,66 give
            // (1<<6)|2 = 66.
            value = (value << 6) | ((data[offset + i] - 64) & 63);
        }
        return value;
    }

    @Override
    public String toString() {
        return id + " " + new String(data, 2, data.length - 2, StandardCharsets.UTF_8);
    }
}
