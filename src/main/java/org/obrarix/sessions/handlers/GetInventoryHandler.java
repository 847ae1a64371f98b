/*
 * Reloads the user's item inventory and sends it as 140, so the list reflects the inventory after
 * the reload rather than what was held before.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.items.Item;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Lists the items in the user's inventory (140): count, then id, type, sprite id and custom data
 * of each.
 */
public class GetInventoryHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // Reloading first means items changed elsewhere since the last load are included.
        session.getItemInventory().reload();
        response.init(140);
        // The count precedes the entries, each written as four fields in the order given.
        response.appendInt(session.getItemInventory().getItems().size());
        for (Item item : session.getItemInventory().getItems()) {
            response.appendInt(item.id);
            response.appendStr(item.definition.getType());
            response.appendInt(item.definition.spriteId);
            response.appendStr(item.customData);
        }
        session.send(response);
    }
}
