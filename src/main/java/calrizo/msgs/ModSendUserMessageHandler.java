/*
 * Reads the target id, then the message, and issues a user alert with the caution flag false;
 * ModSendUserCautionHandler makes the same call with true.
 */
package calrizo.msgs;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/** 462 (user id, message): sends the user a message. */
public class ModSendUserMessageHandler extends ModerationHandler {
    @Override
    protected void moderate(Session session, ClientMessage request, ServerMessage response) throws ModerationActionError {
        ModerationCenter.getInstance().issueUserAlert(session.getUser().id, request.readInt(), request.readStr(), false);
    }
}
