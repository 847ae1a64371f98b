/*
 * Ties a room avatar to a session, taking the name, figure and motto from the session's user when
 * serialized.
 */
package org.obrarix.rooms.instances;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.users.User;

/**
 * The avatar of a session's user.
 */
public final class RoomUser extends RoomAvatar {
    private final Session session;
    public boolean hasRoomOwner;
    public boolean hasRoomRights;

    public RoomUser(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    public User getInfo() {
        return session.getUser();
    }

    @Override
    public String getAvatarKey() {
        // The key is built from the user id, so one user gets the same key on every entry.
        return "user-" + getInfo().id;
    }

    @Override
    public void serialize(ServerMessage msg) {
        // Fields are appended in the order the client reads them: avatar id, user id, name,
        // figure, motto, position, height as text, body rotation.
        msg.appendInt(avatarId);
        msg.appendInt(getInfo().id);
        msg.appendStr(getInfo().username);
        msg.appendStr(getInfo().figure);
        msg.appendStr(getInfo().motto);
        msg.appendInt(x);
        msg.appendInt(y);
        msg.appendStr(Float.toString(z));
        msg.appendInt(bodyRotation);
    }
}
