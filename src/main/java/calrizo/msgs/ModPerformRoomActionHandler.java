/*
 * Applies an alert and a kick to one room, each only when its flag is set, with the same message
 * for both.
 */
package calrizo.msgs;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/** 460 (room id, alert 0/1, kick 0/1, message): alerts the room, kicks who is below the moderator. */
public class ModPerformRoomActionHandler extends ModerationHandler {
    @Override
    protected void moderate(Session session, ClientMessage request, ServerMessage response) throws ModerationActionError {
        int roomId = request.readInt();
        boolean alert = request.readBool(), kick = request.readBool();
        String message = request.readStr();
        // The alert goes first; if it is refused with ModerationActionError, the kick is skipped
        // as well. With both flags 0 nothing is done and nothing is answered.
        if(alert) {
            ModerationCenter.getInstance().issueRoomAlert(session.getUser().id, roomId, message);
        }
        if(kick) {
            ModerationCenter.getInstance().issueRoomKick(session.getUser().id, roomId, message);
        }
    }
}
