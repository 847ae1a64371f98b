/*
 * Reads framed messages from a client socket on its own daemon thread and passes them to the
 * attached session. Server bytes are written back under a lock on the output stream. attach has to
 * run before start, because run uses the session for every message and to end the session once
 * reading stops.
 */
package org.obrarix.sessions;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.obrarix.core.Logger;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * The socket of one session. Its thread reads client messages, each a 3-char Base64 length and
 * that many bytes, and hands them to the session.
 */
public final class Connection extends Thread {
    private final Socket socket;
    private final OutputStream out;
    private Session session;

    public Connection(Socket socket) throws IOException {
        this.socket = socket;
        this.out = socket.getOutputStream();
        setDaemon(true);
    }

    void attach(Session session) {
        this.session = session;
        setName("Connection #" + session.id);
    }

    public String getIp() {
        return socket.getInetAddress().getHostAddress();
    }

    @Override
    public void run() {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            byte[] header = new byte[3];
            while (true) {
                in.readFully(header);
                // The 3-char header decodes to the body length, and exactly that many bytes are
                // read next.
                byte[] data = new byte[ClientMessage.decodeBase64(header, 0, 3)];
                in.readFully(data);
                // Bodies shorter than 2 bytes are read but dropped without reaching the session.
                if (data.length >= 2) {
                    session.handleMessage(new ClientMessage(data));
                }
            }
        }
        catch (IOException ex) {
            // The client went away or the socket was closed.
        }
        // Reached on any IOException, including end of stream and a close from another thread; the
        // session then ends as disconnected.
        SessionManager.getInstance().endSession(session.id, "disconnected", false);
    }

    public void send(ServerMessage msg) {
        send(msg.getResult());
    }

    public void send(byte[] data) {
        // Locking the stream keeps messages sent from different threads from interleaving their
        // bytes.
        synchronized (out) {
            try {
                out.write(data);
                out.flush();
            }
            catch (IOException ex) {
                Logger.getInstance().debug(session, "Send failed: " + ex);
            }
        }
    }

    public void close() {
        try {
            socket.close();
        }
        catch (IOException ex) {
            // Closing twice is harmless.
        }
    }
}
