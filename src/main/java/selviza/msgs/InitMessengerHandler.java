/*
 * Answers the messenger start-up request. It creates the session's InstantMessenger on first use
 * and keeps it under the key "messenger". It then reuses the one response object to send two
 * messages: 12, with fixed settings and the buddy list, and 314, with pending buddy requests.
 */
package selviza.msgs;

import java.util.Map;

import selviza.InstantMessenger;
import selviza.MessengerBuddy;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

public class InitMessengerHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // A messenger already stored on the session is reused, so initialize runs once per session
        // rather than once per request.
        InstantMessenger messenger = (InstantMessenger)session.get("messenger");

        if(messenger == null) {
            messenger = new InstantMessenger(session);
            messenger.initialize();
            session.set("messenger", messenger);
        }

        // The buddy count goes before the buddies, so it must match the number appended by the
        // loop.
        response.init(12);
        response.appendInt(600);
        response.appendInt(200);
        response.appendInt(600);
        response.appendInt(900);
        response.appendBool(false);
        response.appendInt(messenger.getBuddies().size());

        for(MessengerBuddy buddy : messenger.getBuddies()) {
            response.appendObject(buddy);
        }

        session.send(response);
        // The response is reinitialised only after the first send, because the same object carries
        // the second message.
        response.init(314);

        response.appendInt(messenger.getRequests().size());
        response.appendInt(messenger.getRequests().size());

        for(Map.Entry<Integer, String> buddyRequest : messenger.getRequests()) {
            response.appendInt(buddyRequest.getKey()); // from ID
            response.appendStr(buddyRequest.getValue()); // from Nick
            response.appendStr(buddyRequest.getKey());
        }

        session.send(response);
    }
}
