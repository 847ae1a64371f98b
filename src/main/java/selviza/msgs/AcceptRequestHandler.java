/*
 * Handles accepting a buddy request. It reads the sender's id from the message and checks it
 * against the messenger stored on the session. Only a pending request is acted on: it is dropped
 * locally and the service records the acceptance.
 */
package selviza.msgs;

import selviza.InstantMessenger;
import selviza.InstantMessengerService;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Accepts the request from a user id; both buddy lists are updated.
 */
public class AcceptRequestHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger)session.get("messenger");
        int fromUserId = request.readInt();

        // An id with no pending request is ignored, so nothing changes.
        if(messenger.hasRequest(fromUserId)) {
            messenger.removeRequest(fromUserId);
            InstantMessengerService.getInstance().acceptBuddyRequest(session.getUser().id, fromUserId);
        }
    }
}
