/*
 * Handles a walk request by reading the target tile as two VL64 ints and passing it to the
 * session's room user, after clearing the user's idle state.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Walks the user's avatar to a tile, unless its movement is locked.
 */
public class WalkHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomUser user = session.getRoomUser();
        // A session with no room user, or a user whose movement is locked, ignores the request
        // without reading its body.
        if (user == null || !user.canMove()) {
            return;
        }
        int x = request.readInt();
        int y = request.readInt();
        user.unidle();
        user.startMovingTo(x, y);
    }
}
