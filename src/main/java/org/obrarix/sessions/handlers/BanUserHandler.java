/*
 * Reuses KickUserHandler.findTarget, so a ban is only possible where a kick would be, with the
 * same rights and owner checks.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * A user with rights bans another user, not the owner, from the room for BAN_SECONDS.
 */
public class BanUserHandler implements SessionMessageHandler {
    /**
     * 15 * 60 = 900, passed to addUserBan as the ban length.
     */
    public static final int BAN_SECONDS = 15 * 60;

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomUser target = KickUserHandler.findTarget(session, request.readInt());
        if (target != null) {
            // The ban is recorded before the kick, so the banned user is already refused if he
            // tries to enter again.
            session.getRoomInstance().addUserBan(target.getInfo().id, BAN_SECONDS);
            target.getSession().kickFromRoom();
        }
    }
}
