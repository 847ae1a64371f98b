/*
 * Removes a buddy by id. The relation is deleted in the database, then removed from this user's
 * messenger and, when the other user is online, from that user's messenger too.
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
 * Ends a buddy relation; both buddy lists lose the other user.
 */
public class RemoveBuddyHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger)session.get("messenger");
        MessengerBuddy buddy = messenger.getBuddy(request.readInt());
        // Ids that are not on the buddy list are ignored, and nothing is deleted.
        if(buddy == null) {
            return;
        }

        InstantMessengerService.getInstance().deleteRelation(session.getUser().id, buddy.userId);
        messenger.removeBuddy(buddy.userId);
        // Only an online buddy has a live messenger to update; an offline one just loses the
        // database row.
        if(buddy.online()) {
            buddy.messenger.removeBuddy(session.getUser().id);
        }
    }
}
