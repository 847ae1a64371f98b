/*
 * Delivers a private text to one buddy through that buddy's messenger, after checking that the id
 * is a buddy and that the buddy is online.
 */
package selviza.msgs;

import selviza.InstantMessenger;
import selviza.MessengerBuddy;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Sends a text to an online buddy (134); error 3 for no buddy, 4 for an offline one.
 */
public class SendInstantMessageHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger)session.get("messenger");
        MessengerBuddy buddy = messenger.getBuddy(request.readInt());

        if(buddy == null) {
            messenger.sendError(3);
        }
        else if(!buddy.online()) {
            messenger.sendError(4);
        }
        else {
            // The text is read only in this branch; after an error the rest of the body is left
            // unread.
            buddy.messenger.deliverInstantMessage(session.getUser().id, request.readStr());
        }
    }
}
