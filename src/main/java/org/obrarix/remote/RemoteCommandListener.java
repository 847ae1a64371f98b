/*
 * Runs a daemon thread that accepts TCP connections, reads one line from each, looks up the first
 * word in RemoteCmdRegistry and passes the rest to that handler. Each connection is closed after a
 * single reply. A failure on one connection is logged and the loop moves on until the server
 * socket is closed.
 */
package org.obrarix.remote;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.obrarix.core.Logger;

/**
 * Takes one command line per connection, "NAME payload", runs the registered handler and answers
 * "OK", or "ERROR" with the reason.
 */
public final class RemoteCommandListener extends Thread {
    private final ServerSocket server;

    public RemoteCommandListener(String host, int port) throws java.io.IOException {
        super("RemoteCommandListener");
        setDaemon(true);
        // Binds only to the address the host name resolves to, with a queue of up to 50 pending
        // connections.
        server = new ServerSocket(port, 50, InetAddress.getByName(host));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                 PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8)) {
                // A client that closes before sending a line makes readLine return null, which is
                // answered as an empty command.
                out.println(execute(in.readLine()));
            }
            catch (Exception ex) {
                Logger.getInstance().warning("RemoteCmd", "Remote command failed: " + ex);
            }
        }
    }

    private String execute(String line) {
        if (line == null || line.isBlank()) {
            return "ERROR empty command";
        }
        // Splits at the first space only, so "kick 12 bye" gives the name "kick" and the payload
        // "12 bye".
        String[] parts = line.trim().split(" ", 2);
        RemoteCommandHandler handler = RemoteCmdRegistry.get().lookup(parts[0]);
        if (handler == null) {
            Logger.getInstance().warning("RemoteCmd", "Unknown remote command: " + line);
            return "ERROR unknown command " + parts[0];
        }
        Logger.getInstance().info("RemoteCmd", "Remote command: " + line);
        try {
            // A command with no space gets an empty payload, not null.
            handler.handle(parts.length > 1 ? parts[1] : "");
            return "OK";
        }
        catch (Exception ex) {
            return "ERROR " + ex;
        }
    }
}
