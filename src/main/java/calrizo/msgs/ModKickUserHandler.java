/*
 * Passes the moderator's id, the target user id and the message straight to ModerationCenter's
 * user kick; a refusal comes back as a notification through ModerationHandler.
 */
package calrizo.msgs;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/** 463 (user id, message): kicks the user from his room. */
public class ModKickUserHandler extends ModerationHandler {
    @Override
    protected void moderate(Session session, ClientMessage request, ServerMessage response) throws ModerationActionError {
        // The id is read before the message, matching their order in the request.
        ModerationCenter.getInstance().issueUserKick(session.getUser().id, request.readInt(), request.readStr());
    }
}
