/*
 * Runs a user search for the text in the message and splits the results by whether each user is
 * already a buddy. The 651 reply writes two count-prefixed groups, buddies first, and each
 * MessengerBuddy serializes its own entry.
 */
package selviza.msgs;

import java.util.ArrayList;
import java.util.List;

import selviza.InstantMessenger;
import selviza.InstantMessengerService;
import selviza.MessengerBuddy;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Searches users by name prefix: 651 with the count and entries of the buddies found, then of the
 * others.
 */
public class SearchUserHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger)session.get("messenger");
        List<MessengerBuddy> buddies = new ArrayList<MessengerBuddy>();
        List<MessengerBuddy> others = new ArrayList<MessengerBuddy>();

        // Within each group, entries keep the order in which the search returned them.
        for(MessengerBuddy buddy : InstantMessengerService.getInstance().getUserSearchResults(request.readStr())) {
            (messenger.hasBuddy(buddy.userId) ? buddies : others).add(buddy);
        }

        response.init(651);
        // Each group is written as its count followed by its entries, so the client reads two
        // lists in a fixed order.
        for(List<MessengerBuddy> list : List.of(buddies, others)) {
            response.appendInt(list.size());
            for(MessengerBuddy buddy : list) {
                response.appendObject(buddy);
            }
        }
        session.send(response);
    }
}
