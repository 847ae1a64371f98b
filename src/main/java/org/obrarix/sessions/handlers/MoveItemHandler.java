/*
 * Moves or rotates a floor item for a user with rights in his current room, reading the item id,
 * x, y and rotation in that order and handing them to the room.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Moves or rotates a floor item in the room where the user has rights.
 */
public class MoveItemHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomInstance room = session.getRoomInstance();
        if (room == null || !session.getRoomUser().hasRoomRights) {
            return;
        }
        int itemId = request.readInt();
        int x = request.readInt();
        int y = request.readInt();
        // The rotation is read as an int and narrowed to a byte before it reaches moveFloorItem.
        room.moveFloorItem(room.getItem(itemId), x, y, (byte) request.readInt(), session);
    }
}
