/*
 * Stand-in for the game client, which can't be had: it speaks the client's wire format.
 *
 * Run: java stubs/Client.java [host] [port], then type client messages as lines,
 * "<id> <field> <field>...": a bare integer is sent as an int, a quoted text as a string.
 * Each server message received is printed as "<id> <body>", with byte 2 (the end of a string)
 * shown as '|'. The tests use the same class to drive the server.
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Client implements AutoCloseable {
    /** One server message: its id and body, read field by field. */
    public static class Msg {
        public final int id;
        private final byte[] body;
        private int position;

        Msg(byte[] data) {
            id = ((data[0] - 64) << 6) | (data[1] - 64);
            body = java.util.Arrays.copyOfRange(data, 2, data.length);
        }

        public int readInt() {
            int first = body[position] - 64;
            int count = (first >> 3) & 7;
            long value = first & 3;
            for (int i = 1, shift = 2; i < count; i++, shift += 6) {
                value |= (long) ((body[position + i] - 64) & 63) << shift;
            }
            position += count;
            return (int) ((first & 4) != 0 ? -value : value);
        }

        public boolean readBool() {
            return readInt() != 0;
        }

        public String readStr() {
            int end = position;
            while (body[end] != 2) {
                end++;
            }
            String text = new String(body, position, end - position, StandardCharsets.UTF_8);
            position = end + 1;
            return text;
        }

        /** @return the whole body as text */
        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return id + " " + text().replace('\2', '|');
        }
    }

    private final Socket socket;
    private final OutputStream out;
    private final List<Msg> received = new ArrayList<>();
    private boolean print;

    public Client(String host, int port) throws IOException {
        socket = new Socket(host, port);
        out = socket.getOutputStream();
        Thread reader = new Thread(this::read, "ClientReader");
        reader.setDaemon(true);
        reader.start();
    }

    private void read() {
        try (InputStream in = socket.getInputStream()) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                if (b != 1) {
                    data.write(b);
                    continue;
                }
                Msg msg = new Msg(data.toByteArray());
                data.reset();
                if (print) {
                    System.out.println(msg);
                }
                synchronized (received) {
                    received.add(msg);
                    received.notifyAll();
                }
            }
        }
        catch (IOException ex) {
            // Closed.
        }
        if (print) {
            System.out.println("(connection closed)");
        }
        synchronized (received) {
            closed = true;
            received.notifyAll();
        }
    }

    private boolean closed;

    /** @return whether the server has closed the connection */
    public boolean isClosed() {
        synchronized (received) {
            return closed;
        }
    }

    /** Sends a message; an Integer or Boolean field is sent as an int, anything else as a string. */
    public void send(int id, Object... fields) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(64 + ((id >> 6) & 63));
        body.write(64 + (id & 63));
        for (Object field : fields) {
            if (field instanceof Integer || field instanceof Boolean) {
                int value = field instanceof Boolean ? ((Boolean) field ? 1 : 0) : (Integer) field;
                body.writeBytes(vl64(value));
            }
            else {
                byte[] text = String.valueOf(field).getBytes(StandardCharsets.UTF_8);
                body.write(64 + ((text.length >> 6) & 63));
                body.write(64 + (text.length & 63));
                body.writeBytes(text);
            }
        }
        int length = body.size();
        synchronized (out) {
            out.write(new byte[] {(byte) (64 + ((length >> 12) & 63)), (byte) (64 + ((length >> 6) & 63)), (byte) (64 + (length & 63))});
            body.writeTo(out);
            out.flush();
        }
    }

    /** Sends a typed line: "<id> <field>...", a bare integer is an int, a quoted text a string. */
    public void send(String line) throws IOException {
        List<Object> fields = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)").matcher(line.trim());
        while (m.find()) {
            if (m.group(1) != null) {
                fields.add(m.group(1).replaceAll("\\\\(.)", "$1"));
            }
            else if (m.group(2).matches("-?\\d+")) {
                fields.add(Integer.parseInt(m.group(2)));
            }
            else {
                fields.add(m.group(2));
            }
        }
        send((Integer) fields.remove(0), fields.toArray());
    }

    private static byte[] vl64(int value) {
        long abs = Math.abs((long) value);
        byte[] bytes = new byte[6];
        bytes[0] = (byte) (64 + (abs & 3) + (value < 0 ? 4 : 0));
        int count = 1;
        for (abs >>= 2; abs != 0; abs >>= 6) {
            bytes[count++] = (byte) (64 + (abs & 63));
        }
        bytes[0] += 8 * count;
        return java.util.Arrays.copyOf(bytes, count);
    }

    /**
     * Waits up to 5 seconds for the first not yet taken message with this id, and takes it.
     * @return the message, or null when none came
     */
    public Msg waitFor(int id) throws InterruptedException {
        return waitFor(id, 5000);
    }

    public Msg waitFor(int id, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (received) {
            while (true) {
                for (Msg msg : received) {
                    if (msg.id == id) {
                        received.remove(msg);
                        return msg;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    /** Drops every message received so far. */
    public void clear() {
        synchronized (received) {
            received.clear();
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        try (Client client = new Client(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 30000)) {
            client.print = true;
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank()) {
                    client.send(line);
                }
            }
            Thread.sleep(1000);
        }
    }
}
