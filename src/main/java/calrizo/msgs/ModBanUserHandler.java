/*
 * Bans by user id or by ip depending on the last field; an ip ban looks up the target's live
 * session because the address comes from his current connection.
 */
package calrizo.msgs;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/** 464 (user id, reason, hours, ip ban 0/1): bans the user, or the ip of his session. */
public class ModBanUserHandler extends ModerationHandler {
    @Override
    protected void moderate(Session session, ClientMessage request, ServerMessage response) throws ModerationActionError {
        // Fields are read in wire order (id, reason, hours, flag); reordering the reads would
        // mis-parse the message.
        int userId = request.readInt();
        String reason = request.readStr();
        int hours = request.readInt();
        if(!request.readBool()) {
            ModerationCenter.getInstance().issueUserBan(session.getUser().id, userId, reason, hours);
            return;
        }
        Session target = SessionManager.getInstance().getSessionByUserId(userId);
        // An offline user can be banned by id, but not by ip, since there is no connection to read
        // an address from.
        if(target == null) {
            throw new ModerationActionError("user not online");
        }
        ModerationCenter.getInstance().issueIpBan(session.getUser().id, target.getConnection().getIp(), reason, hours);
    }
}
