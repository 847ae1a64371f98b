/*
 * Chat command that passes the issuer's id, the id of the room he is in and his arguments joined
 * by single spaces to ModerationCenter's room kick.
 */
package calrizo.chatcmds;

import calrizo.ModerationCenter;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

/**
 * :roomkick [message]
 */
public class RoomKickCommandHandler implements ChatCommandHandler {
    public String getDescription() { return "Kicks everyone below your level from this room"; }

    public String getRequiredRight() { return "fuse_mod"; }

    public String[] getSyntax() { return new String[] {"message"}; }

    public void handle(Session session, String[] args) throws GameError {
        // The message is optional: with no arguments String.join returns "" and the kick still
        // goes ahead.
        ModerationCenter.getInstance().issueRoomKick(session.getUser().id, session.getRoomInstance().getInfo().id, String.join(" ", args));
    }
}
