/*
 * Lets the room owner give rights to a user who is in the room. The room records the rights first;
 * only when addUserRights returns true are the user's in-room flag and "flatctrl" status set and
 * both sides told.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * The room owner gives rights to a user in the room: the user gets 42, the owner 510.
 */
public class GiveRightsHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomInstance room = session.getRoomInstance();
        // Only the owner may give rights, not users who merely have rights.
        if (room == null || !session.getRoomUser().hasRoomOwner) {
            return;
        }
        RoomUser target = room.getUserByUserId(request.readInt());
        // A user not in the room, or addUserRights returning false, stops here and nobody is told.
        if (target == null || !room.addUserRights(target.getInfo().id, target.getInfo().username)) {
            return;
        }
        // Sets the flag and the status of the live room user so rights take effect without
        // re-entering.
        target.hasRoomRights = true;
        target.addStatus("flatctrl", null);
        target.getSession().send(new ServerMessage(42));

        // 510 tells the owner the id and name of the user now holding rights.
        response.init(510);
        response.appendInt(target.getInfo().id);
        response.appendStr(target.getInfo().username);
        session.send(response);
    }
}
