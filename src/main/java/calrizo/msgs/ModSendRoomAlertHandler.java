/*
 * Reads the room id, then the message, and issues a room alert under the moderator's id; the chat
 * and remote commands reach the same ModerationCenter call.
 */
package calrizo.msgs;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/** 200 (room id, message): alerts everyone in the room. */
public class ModSendRoomAlertHandler extends ModerationHandler {
    @Override
    protected void moderate(Session session, ClientMessage request, ServerMessage response) throws ModerationActionError {
        ModerationCenter.getInstance().issueRoomAlert(session.getUser().id, request.readInt(), request.readStr());
    }
}
