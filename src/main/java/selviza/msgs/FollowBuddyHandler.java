/*
 * Answers a follow request for one buddy id using the session's messenger. The checks run in
 * order, so only the first failing one sends its error. Only a buddy who is online and in a room
 * yields a 653 reply.
 */
package selviza.msgs;

import selviza.InstantMessenger;
import selviza.MessengerBuddy;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Answers 653 with the id of the room a buddy is in, else error 3 (no buddy), 4 (offline) or 5
 * (in no room).
 */
public class FollowBuddyHandler implements SessionMessageHandler {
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
        else if(!buddy.inRoom()) {
            messenger.sendError(5);
        }
        else {
            response.init(653);
            // The room id is read from the buddy's live session, not from the database.
            response.appendInt(buddy.messenger.getSession().getRoomInstance().getInfo().id);
            session.send(response);
        }
    }
}
