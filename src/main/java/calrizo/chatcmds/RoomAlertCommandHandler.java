/*
 * Chat command that joins its arguments with single spaces and issues them as a room alert for the
 * room the issuer is in, under the issuer's user id.
 */
package calrizo.chatcmds;

import calrizo.ModerationCenter;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

/**
 * :roomalert message
 */
public class RoomAlertCommandHandler implements ChatCommandHandler {
    public String getDescription() { return "Alerts everyone in this room"; }

    public String getRequiredRight() { return "fuse_mod"; }

    public String[] getSyntax() { return new String[] {"message"}; }

    public void handle(Session session, String[] args) throws GameError {
        // With no arguments String.join returns "", so ":roomalert" alone still issues an alert
        // with an empty message.
        ModerationCenter.getInstance().issueRoomAlert(session.getUser().id, session.getRoomInstance().getInfo().id, String.join(" ", args));
    }
}
