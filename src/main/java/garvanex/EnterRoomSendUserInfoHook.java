/*
 * Event listener whose subject is a Session and whose argument is a RoomAvatar. If the avatar
 * carries the sleep flag, only that session is sent message 486 with the avatar id and true, the
 * same layout the pulse hook broadcasts.
 */
package garvanex;

import org.obrarix.events.EventListener;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ServerMessage;

public class EnterRoomSendUserInfoHook implements EventListener {
    @Override
    public boolean handle(Object subject, Object args) {
        Session session = (Session) subject;
        RoomAvatar avatar = (RoomAvatar) args;

        if (avatar.has("sleep")) {
            ServerMessage msg = new ServerMessage(486);
            msg.appendInt(avatar.avatarId);
            msg.appendBool(true);
            session.send(msg);
        }

        return true;
    }
}
