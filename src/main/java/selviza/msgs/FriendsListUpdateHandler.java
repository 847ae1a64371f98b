/*
 * Handles a buddy list refresh by having the session's messenger send its queued updates; the
 * request body and the response are not used.
 */
package selviza.msgs;

import selviza.InstantMessenger;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Sends the queued buddy updates (13).
 */
public class FriendsListUpdateHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        ((InstantMessenger)session.get("messenger")).sendUpdates();
    }
}
