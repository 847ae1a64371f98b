/*
 * Lets the room owner take a user's rights by user id, whether or not that user is in the room.
 * The room removes the rights first; if it returns false nothing else happens.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * The room owner takes a user's rights: the owner gets 511, the user, if inside, 43.
 */
public class TakeRightsHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomInstance room = session.getRoomInstance();
        if (room == null || !session.getRoomUser().hasRoomOwner) {
            return;
        }
        int userId = request.readInt();
        // Rights that were never held, or a failed removal, stop here with no answer.
        if (!room.removeUserRights(userId)) {
            return;
        }
        RoomUser target = room.getUserByUserId(userId);
        // The user may be absent, and an owner keeps his flag and status even if a rights entry
        // was removed.
        if (target != null && !target.hasRoomOwner) {
            target.hasRoomRights = false;
            target.removeStatus("flatctrl");
            target.getSession().send(new ServerMessage(43));
        }
        // 511 goes to the owner whenever the removal succeeded, even if the user was not in the
        // room.
        response.init(511);
        response.appendInt(userId);
        session.send(response);
    }
}
