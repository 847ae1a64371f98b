package org.obrarix.sessions.handlers;

import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.users.User;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Enters a room by id. A banned user is refused; in a doorbell room (state 1) a user without
 * rights rings those with rights inside instead, and waits for one of them to answer.
 */
public class EnterRoomHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomInstance room = RoomManager.getInstance().getRoomInstance(request.readInt(), true);
        if (room == null) {
            session.sendNotif("This room does not exist.");
            return;
        }

        User user = session.getUser();
        if (room.userIsBanned(user.id)) {
            response.init(224);
            response.appendInt(4);
            session.send(response);
            return;
        }

        boolean hasRights = user.id == room.getInfo().ownerId || room.userHasRights(user.id)
                || user.rights.contains("is_any_room_owner");
        if (room.getInfo().state == 1 && !hasRights) {
            session.kickFromRoom();
            session.set("ringing", room.getInfo().id);
            if (room.ringDoorbell(session)) {
                response.init(92);
            }
            else {
                session.unset("ringing");
                response.init(131);
            }
            session.send(response);
            return;
        }
        enter(session, room);
    }

    /** Puts the session in the room and tells it which model to show. */
    static void enter(Session session, RoomInstance room) {
        if (session.enterRoom(room) == null) {
            session.send(new ServerMessage(18));
            return;
        }
        ServerMessage msg = new ServerMessage(69);
        msg.appendStr(room.getModel().name);
        msg.appendInt(room.getInfo().id);
        session.send(msg);
    }
}
