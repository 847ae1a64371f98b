/*
 * Shows a moderator what was said in a ticket's room shortly before the ticket was filed: ticket
 * id, room id and name, then the count and each line.
 */
package calrizo.msgs;

import java.util.List;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;
import calrizo.ModerationTicket;
import norsaza.ChatlogEntry;
import norsaza.ChatlogManager;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/** 457 (ticket id): 606, the lines of the ticket's room in the 10 minutes before it. */
public class ModGetTicketChatlogHandler extends ModerationHandler {
    @Override
    protected void moderate(Session session, ClientMessage request, ServerMessage response) throws ModerationActionError {
        ModerationTicket ticket = ModerationCenter.getInstance().getTicket(request.readInt());
        if(ticket == null) {
            throw new ModerationActionError("ticket not found");
        }
        // 600000 ms is ten minutes: a ticket stamped 1000000 reads lines from 400000 to 1000000.
        // The room id is the one stored on the ticket, which SubmitHelpTicketHandler sets only
        // when the caller was in a room.
        List<ChatlogEntry> entries = ChatlogManager.getInstance().getChatlogsForRoom(ticket.roomId, ticket.timestamp - 600000, ticket.timestamp);
        response.init(606);
        response.appendInt(ticket.id);
        response.appendInt(ticket.roomId);
        response.appendStr(ticket.roomName);
        response.appendInt(entries.size());
        entries.forEach(response::appendObject);
        session.send(response);
    }
}
