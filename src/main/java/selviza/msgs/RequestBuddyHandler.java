/*
 * Handles a buddy request by name. The service looks the name up, and errors 1 or 2 go back
 * through the session's messenger. Otherwise the service creates the request from this user to the
 * one found.
 */
package selviza.msgs;

import selviza.InstantMessenger;
import selviza.InstantMessengerService;
import selviza.MessengerBuddy;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Asks a user by name to become a buddy: error 1 for an unknown name, 2 when he blocks requests.
 */
public class RequestBuddyHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger)session.get("messenger");
        MessengerBuddy buddy = InstantMessengerService.getInstance().getBuddyInfoByUsername(request.readStr());

        if(buddy == null) {
            messenger.sendError(1);
        }
        else if(buddy.blockRequests) {
            messenger.sendError(2);
        }
        else {
            // The sender's username is passed along with the ids.
            InstantMessengerService.getInstance().createBuddyRequest(session.getUser().id, session.getUser().username, buddy.userId);
        }
    }
}
