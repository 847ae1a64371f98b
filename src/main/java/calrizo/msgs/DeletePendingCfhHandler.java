/*
 * Lets a user withdraw his own calls for help: under ModerationCenter's lock it marks each of his
 * open tickets as deleted, saves each one, and answers with how many were changed.
 */
package calrizo.msgs;

import calrizo.ModerationCenter;
import calrizo.ModerationTicket;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/** 238: deletes the user's open tickets (530 to moderators); 602 (how many). */
public class DeletePendingCfhHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int deleted = 0;
        // Under updateTicket's lock, so no ticket is picked while it is deleted.
        synchronized(ModerationCenter.getInstance()) {
            for(ModerationTicket ticket : ModerationCenter.getInstance().getAllTickets()) {
                // Tickets already picked or closed are not open, so they are left as they are.
                if(ticket.userId == session.getUser().id && ticket.status == ModerationTicket.STATUS_OPEN) {
                    ticket.status = ModerationTicket.TICKET_DELETED;
                    ModerationCenter.getInstance().saveTicket(ticket);
                    deleted++;
                }
            }
        }
        // The count is sent even when it is 0, after the lock is released.
        response.init(602);
        response.appendInt(deleted);
        session.send(response);
    }
}
