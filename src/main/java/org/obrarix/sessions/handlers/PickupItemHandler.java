/*
 * Lets the room owner take an item out of the room. pickupItem returns the item or null; only a
 * returned item is added to the owner's inventory, which is then refreshed.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * The room owner picks an item up into his inventory, unless the item refuses.
 */
public class PickupItemHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomInstance room = session.getRoomInstance();
        // Only the owner may pick up, not users who merely have rights.
        if (room == null || !session.getRoomUser().hasRoomOwner) {
            return;
        }
        Item item = room.pickupItem(request.readInt(), session);
        if (item != null) {
            // The item is added with true and then refresh is called, so the client is told of the
            // changed inventory.
            session.getItemInventory().addItem(item, true);
            session.getItemInventory().refresh();
        }
    }
}
