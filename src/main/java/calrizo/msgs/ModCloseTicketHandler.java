/*
 * Closes a ticket by handing the moderator and the chosen result to ModerationCenter.updateTicket.
 */
package calrizo.msgs;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;
import calrizo.ModerationTicket;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/** 452 (ticket id, result: 2 resolved, 3 abusive, 4 invalid): closes a ticket the moderator picked. */
public class ModCloseTicketHandler extends ModerationHandler {
    @Override
    protected void moderate(Session session, ClientMessage request, ServerMessage response) throws ModerationActionError {
        int ticketId = request.readInt(), result = request.readInt();
        // Results numbered below STATUS_RESOLVED are refused here, before updateTicket sees the
        // ticket; the refusal reaches the moderator as a notification through ModerationHandler.
        if(result < ModerationTicket.STATUS_RESOLVED) {
            throw new ModerationActionError("invalid result");
        }
        ModerationCenter.getInstance().updateTicket(session.getUser(), ticketId, result);
    }
}
