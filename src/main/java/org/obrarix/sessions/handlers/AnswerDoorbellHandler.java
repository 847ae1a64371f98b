/*
 * Handles the answer of a user with rights to a doorbell ring. The visitor is found by name and
 * must still carry a "ringing" mark equal to this room's id, the mark EnterRoomHandler sets when
 * it rings. The mark is cleared before the visitor is told, so a second answer to the same ring
 * finds no mark and does nothing.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * A user with rights answers a ringing visitor: let in (41, then the room) or not (131).
 */
public class AnswerDoorbellHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomInstance room = session.getRoomInstance();
        if (room == null || !session.getRoomUser().hasRoomRights) {
            return;
        }
        Session visitor = SessionManager.getInstance().getSessionByUsername(request.readStr());
        // The id is boxed so equals compares it with the stored object; a missing mark, or one for
        // another room, is ignored.
        if (visitor == null || !Integer.valueOf(room.getInfo().id).equals(visitor.get("ringing"))) {
            return;
        }
        visitor.unset("ringing");
        if (request.readBool()) {
            visitor.send(new ServerMessage(41));
            EnterRoomHandler.enter(visitor, room);
        }
        else {
            visitor.send(new ServerMessage(131));
        }
    }
}
