/*
 * Turns a user's call for help into a ticket: reads message, type and reported user id in that
 * order, fills in reporter, time and room, passes it to ModerationCenter.submitTicket, and answers
 * with the ticket id.
 */
package calrizo.msgs;

import calrizo.ModerationCenter;
import calrizo.ModerationTicket;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.users.User;
import org.obrarix.users.UserManager;

/** 453 (message, type, reported user id): a call for help, sent to the moderators (530); 601 (ticket id). */
public class SubmitHelpTicketHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        ModerationTicket ticket = new ModerationTicket();
        ticket.message = request.readStr();
        ticket.type = request.readInt();
        ticket.reportedUserId = request.readInt();
        User reported = UserManager.getInstance().getUserById(ticket.reportedUserId);
        // An id that matches no user leaves the reported name null rather than failing.
        ticket.reportedUsername = reported == null ? null : reported.username;
        ticket.userId = session.getUser().id;
        ticket.userUsername = session.getUser().username;
        ticket.timestamp = System.currentTimeMillis();
        // Outside a room, roomId and roomName are not set here, and the ticket chatlog request
        // later uses whatever they hold.
        if(session.inRoom()) {
            ticket.roomId = session.getRoomInstance().getInfo().id;
            ticket.roomName = session.getRoomInstance().getInfo().name;
        }
        ModerationCenter.getInstance().submitTicket(ticket);
        response.init(601);
        // The id is read only after submitTicket returns, so any id it assigns is what the client
        // receives.
        response.appendInt(ticket.id);
        session.send(response);
    }
}
