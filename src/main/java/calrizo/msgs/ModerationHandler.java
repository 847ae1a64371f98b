/*
 * Wraps each moderator message with one check: the sender must hold "fuse_mod", or the request is
 * dropped with no reply.
 */
package calrizo.msgs;

import calrizo.ModerationActionError;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * A moderator's message: ignored for users without "fuse_mod"; a refused action answers its text
 * as a notification (161).
 */
public abstract class ModerationHandler implements SessionMessageHandler {
    @Override
    public final void handle(Session session, ClientMessage request, ServerMessage response) {
        if(session.getUser().rights.contains("fuse_mod")) {
            try {
                moderate(session, request, response);
            }
            catch(ModerationActionError error) {
                session.sendNotif(error.getMessage());
            }
        }
    }

    protected abstract void moderate(Session session, ClientMessage request, ServerMessage response) throws ModerationActionError;
}
