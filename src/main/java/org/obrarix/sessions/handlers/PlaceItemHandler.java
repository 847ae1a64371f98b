package org.obrarix.sessions.handlers;

import org.obrarix.items.EItemBehavior;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Places an inventory item in the room where the user has rights: a floor item at x, y and
 * rotation, a wall item at a wall position. A placed item leaves the inventory.
 */
public class PlaceItemHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomInstance room = session.getRoomInstance();
        if (room == null || !session.getRoomUser().hasRoomRights) {
            return;
        }
        Item item = session.getItemInventory().getItem(request.readInt());
        if (item == null) {
            return;
        }

        boolean placed;
        if (item.is(EItemBehavior.FLOORITEM)) {
            int x = request.readInt();
            int y = request.readInt();
            placed = room.placeFloorItem(item, x, y, (byte) request.readInt(), session);
        }
        else {
            placed = room.placeWallItem(item, request.readStr(), session);
        }
        if (placed) {
            session.getItemInventory().removeItem(item.id);
        }
    }
}
