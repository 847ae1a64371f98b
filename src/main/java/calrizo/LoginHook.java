/*
 * When a session logs in and its user has the "fuse_mod" right, this sends that session a fixed
 * message 531 and then one ticket message for each open or picked ticket held by ModerationCenter.
 * Users without that right are sent nothing. The handler returns true in both cases.
 */
package calrizo;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ServerMessage;

public class LoginHook implements EventListener {
    @Override
    public boolean handle(Object subject, Object args) {
        // The event subject is cast to Session, so a subject of any other type throws
        // ClassCastException here.
        Session session = (Session)subject;

        // ModerationCenter.sendToModerators uses the same "fuse_mod" test, so a moderator who logs
        // in later gets the same tickets that online moderators were sent.
        if(session.getUser().rights.contains("fuse_mod")) {
            // The values have no keys and are appended in sequence, so the receiver can tell them
            // apart only by position. Adding, dropping or reordering any append shifts the meaning
            // of every value after it.
            ServerMessage msg = new ServerMessage(531);
            msg.appendInt(-1);
            msg.appendInt(0);
            msg.appendInt(0);
            msg.appendInt(14);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(0);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendStr("test");
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendStr("test");
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendStr("test");
            // The fixed message is sent before the loop, so the ticket messages always arrive
            // after it.
            session.send(msg);

            // send pending tickets
            for(ModerationTicket ticket : ModerationCenter.getInstance().getAllTickets()) {
                // Only open and picked tickets are sent; any ticket still in the map with a later
                // status is skipped.
                if(ticket.status == ModerationTicket.STATUS_OPEN || ticket.status == ModerationTicket.STATUS_PICKED) {
                    session.send(ModerationTicket.createMsg(ticket));
                }
            }

            // TODO: send cfh help topics
        }

        return true;
    }
}
