/*
 * Wakes an avatar: when unset("sleep") returns true, message 486 with false is broadcast to its
 * room, so an avatar that was not asleep causes no broadcast.
 */
package garvanex;

import org.obrarix.events.EventListener;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.sessions.messages.ServerMessage;

public class RoomUserUnidleHook implements EventListener {
    @Override
    public boolean handle(Object subject, Object args) {
        RoomAvatar user = (RoomAvatar) subject;
        if (user.unset("sleep")) {
            ServerMessage msg = new ServerMessage(486);
            msg.appendInt(user.avatarId);
            msg.appendBool(false);
            user.getRoom().broadcast(msg);
        }

        return true;
    }
}
