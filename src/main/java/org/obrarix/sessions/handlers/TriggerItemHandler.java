package org.obrarix.sessions.handlers;

import org.obrarix.items.Item;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Uses an item in the user's room with a parameter; what happens is the item's own behaviour.
 */
public class TriggerItemHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        if (!session.inRoom()) {
            return;
        }
        Item item = session.getRoomInstance().getItem(request.readInt());
        if (item != null) {
            item.onTrigger(session, request.readInt());
        }
    }
}
