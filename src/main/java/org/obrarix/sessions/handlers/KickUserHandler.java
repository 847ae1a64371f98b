package org.obrarix.sessions.handlers;

import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * A user with rights kicks another user, not the owner, out of the room.
 */
public class KickUserHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomUser target = findTarget(session, request.readInt());
        if (target != null) {
            target.getSession().kickFromRoom();
        }
    }

    /** @return the user in the session's room that the session may kick, or null */
    static RoomUser findTarget(Session session, int userId) {
        RoomInstance room = session.getRoomInstance();
        if (room == null || !session.getRoomUser().hasRoomRights) {
            return null;
        }
        RoomUser target = room.getUserByUserId(userId);
        return target == null || target.hasRoomOwner ? null : target;
    }
}
