/*
 * Relays one invite text to several buddies. The ids are read before the text because that is
 * their order in the message. One 652 message is built once and sent to each listed buddy who is
 * online.
 */
package selviza.msgs;

import selviza.InstantMessenger;
import selviza.MessengerBuddy;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Reads a count, that many buddy ids and a text; each listed online buddy gets 652 (sender id,
 * text).
 */
public class SendInstantInviteHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger)session.get("messenger");
        int[] ids = new int[request.readInt()];
        for(int i = 0; i < ids.length; i++) {
            ids[i] = request.readInt();
        }

        // The message is built once and the same object is sent to every recipient.
        response.init(652);
        response.appendInt(session.getUser().id);
        response.appendStr(request.readStr());
        for(int id : ids) {
            MessengerBuddy buddy = messenger.getBuddy(id);
            // Ids that are not buddies, or buddies who are offline, are skipped without an error;
            // a repeated id is sent to again.
            if(buddy != null && buddy.online()) {
                buddy.messenger.getSession().send(response);
            }
        }
    }
}
