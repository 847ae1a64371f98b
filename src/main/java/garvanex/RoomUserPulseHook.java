/*
 * Puts idle avatars to sleep and later removes idle users, using each avatar's idleTime counted in
 * room pulses. Past five minutes idle, the sleep flag is set and message 486 with true is
 * broadcast to the room. Once asleep, a RoomUser whose idle time passes fifteen minutes is kicked
 * from the room, while other avatars simply stay asleep.
 */
package garvanex;

import org.obrarix.events.EventListener;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.util.GameUtil;

public class RoomUserPulseHook implements EventListener {
    private static final int maxIdleAwakeTime = GameUtil.secondsToRoomPulses(5 * 60);
    /**
     * The kick limit counts from the start of idling, not from falling asleep, so a user is kicked
     * about ten minutes after the sleep broadcast.
     */
    private static final int maxIdleSleepTime = maxIdleAwakeTime + GameUtil.secondsToRoomPulses(10 * 60);

    @Override
    public boolean handle(Object subject, Object args) {
        RoomAvatar avatar = (RoomAvatar) subject;

        if (!avatar.has("sleep")) {
            if (avatar.idleTime > maxIdleAwakeTime) {
                avatar.set("sleep");

                ServerMessage msg = new ServerMessage(486);
                msg.appendInt(avatar.avatarId);
                msg.appendBool(true);
                avatar.getRoom().broadcast(msg);
            }
        }
        else {
            if (avatar.idleTime > maxIdleSleepTime && avatar instanceof RoomUser) {
                ((RoomUser) avatar).getSession().kickFromRoom("Kicked by garvanex, you have been idle for too long.");
            }
        }

        return true;
    }
}
