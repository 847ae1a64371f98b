/*
 * Hands the ticket back by asking updateTicket to set it to STATUS_OPEN for this moderator;
 * picking and closing use the same call with a different status.
 */
package calrizo.msgs;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;
import calrizo.ModerationTicket;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/** 451 (ticket id): releases a ticket the moderator picked. */
public class ModReleaseTicketHandler extends ModerationHandler {
    @Override
    protected void moderate(Session session, ClientMessage request, ServerMessage response) throws ModerationActionError {
        ModerationCenter.getInstance().updateTicket(session.getUser(), request.readInt(), ModerationTicket.STATUS_OPEN);
    }
}
