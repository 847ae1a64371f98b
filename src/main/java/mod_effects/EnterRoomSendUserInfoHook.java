/*
 * Sends the session given as subject a 485 message with the avatar id and effect id when the
 * avatar given as argument carries an effect flag. This uses the same layout AvatarEffectInventory
 * broadcasts when the active effect changes.
 */
package mod_effects;

import org.obrarix.events.EventListener;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ServerMessage;

public class EnterRoomSendUserInfoHook implements EventListener {
    @Override
    public boolean handle(Object subject, Object args) {
        RoomAvatar user = (RoomAvatar) args;

        if (user.has("effect")) {
            int effectId = (Integer) user.get("effect");

            ServerMessage msg = new ServerMessage(485);
            msg.appendInt(user.avatarId);
            msg.appendInt(effectId);
            ((Session)subject).send(msg);
        }

        return true;
    }
}
