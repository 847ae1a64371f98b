/*
 * Logs a session in from the ticket it sends. The ticket is looked up, any other session already
 * holding that user is ended, and only then is authenticate called. After a successful login the
 * client gets 3, then 5 with the user's profile, then its credit and pixel balances, and last
 * onLogin fires.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.sessions.SessionManager;
import org.obrarix.users.User;
import org.obrarix.users.UserManager;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Logs a session in by its ticket. A wrong ticket, or a listener that refuses the login, ends the
 * session; an older session of the same user is ended.
 */
public class LoginHandler implements SessionMessageHandler {
    /**
     * Public id constant for this handler, read by code elsewhere.
     */
    public static final int ID = 415;

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // A session that is already logged in ignores further login requests.
        if (session.getUser() != null) {
            return;
        }
        User user = UserManager.getInstance().getUserByTicket(request.readStr());
        if (user == null) {
            // The requesting session itself is ended, with the reason logged.
            SessionManager.getInstance().endSession(session.id, "invalid ticket", true);
            return;
        }

        // Ending the old session before authenticate keeps a user from being logged in twice; only
        // the first match of the scan is ended.
        Session old = SessionManager.getInstance().getSessionByUserId(user.id);
        if (old != null) {
            SessionManager.getInstance().endSession(old.id, "logged in again", true);
        }

        // A refused login ends this session; the old one has already been ended by then.
        if (!session.authenticate(user)) {
            SessionManager.getInstance().endSession(session.id, "login refused", true);
            return;
        }
        session.send(new ServerMessage(3));

        response.init(5);
        response.appendInt(user.id);
        response.appendStr(user.username);
        response.appendStr(user.figure);
        response.appendStr(user.gender);
        response.appendStr(user.motto);
        session.send(response);
        session.sendCreditBalance();
        session.sendPixelBalance();
        // Fired only after all login messages are sent.
        Session.onLogin.fire(session);
    }
}
