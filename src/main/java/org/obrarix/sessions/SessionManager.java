/*
 * Keeps every live client session in a concurrent map keyed by an id from a counter, reached
 * through one eagerly built static instance. createSession links a new connection and session to
 * each other, registers the session and only then starts the connection. Lookups by user id or
 * username scan the map values and return the first session whose logged-in user matches.
 * endSession removes the entry before logging out and closing, so a repeated call for the same id
 * finds nothing and returns.
 */
package org.obrarix.sessions;

import java.io.IOException;
import java.net.Socket;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.obrarix.core.Logger;

public final class SessionManager {
    /**
     * Concurrent so sessions can be added, removed and scanned from different connection threads
     * without extra locking.
     */
    private final ConcurrentHashMap<Integer, Session> sessions = new ConcurrentHashMap<>();
    /**
     * Ids start at 1, since incrementAndGet on the initial 0 returns 1, and no id is handed out
     * twice while the counter lives.
     */
    private final AtomicInteger idCounter = new AtomicInteger();

    private SessionManager() {
    }

    public Session createSession(Socket socket) throws IOException {
        Connection connection = new Connection(socket);
        Session session = new Session(idCounter.incrementAndGet(), connection);
        connection.attach(session);
        // The session is attached and registered before start, so anything the running connection
        // does can already find it by id.
        sessions.put(session.id, session);
        connection.start();
        return session;
    }

    public Session getSession(int sessionId) {
        return sessions.get(sessionId);
    }

    /**
     * Sessions with no user yet are skipped; if two sessions hold the same user, whichever the
     * scan meets first is returned.
     */
    public Session getSessionByUserId(int userId) {
        for (Session session : sessions.values()) {
            if (session.getUser() != null && session.getUser().id == userId) {
                return session;
            }
        }
        return null;
    }

    public Session getSessionByUsername(String username) {
        for (Session session : sessions.values()) {
            // Case-insensitive, so "Bob" finds the session of user "bob".
            if (session.getUser() != null && session.getUser().username.equalsIgnoreCase(username)) {
                return session;
            }
        }
        return null;
    }

    /** Logs the session out and closes its connection; an unknown id does nothing. */
    public void endSession(int sessionId, String reason, boolean log) {
        // Removing first makes the removal the single point that decides who ends the session; a
        // second or concurrent call gets null here and stops.
        Session session = sessions.remove(sessionId);
        if (session == null) {
            return;
        }
        if (log) {
            Logger.getInstance().info("SessionMgr", "Ended " + session + ": " + reason);
        }
        session.logout();
        session.getConnection().close();
    }

    /** @return the number of sessions with a logged in user */
    public int authedSessions() {
        int count = 0;
        for (Session session : sessions.values()) {
            if (session.getUser() != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * A live view of the map values, not a copy, so it shows sessions added or ended after the
     * call.
     */
    public Collection<Session> getSessions() {
        return sessions.values();
    }

    private static final SessionManager instance = new SessionManager();
    public static SessionManager getInstance() { return instance; }
}
