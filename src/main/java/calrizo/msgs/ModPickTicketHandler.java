/*
 * Asks ModerationCenter.updateTicket to move the ticket to STATUS_PICKED for this moderator,
 * passing the whole user; any refusal is shown to him as a notification.
 */
package calrizo.msgs;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;
import calrizo.ModerationTicket;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/** 450 (ticket id): picks an open ticket. */
public class ModPickTicketHandler extends ModerationHandler {
    @Override
    protected void moderate(Session session, ClientMessage request, ServerMessage response) throws ModerationActionError {
        ModerationCenter.getInstance().updateTicket(session.getUser(), request.readInt(), ModerationTicket.STATUS_PICKED);
    }
}
