/*
 * Chat command that kicks a named user from his room through ModerationCenter, with the issuer's
 * id and an optional message.
 */
package calrizo.chatcmds;

import java.util.Arrays;

import calrizo.ModerationCenter;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

/**
 * :kick username [message]
 */
public class UserKickCommandHandler implements ChatCommandHandler {
    public String getDescription() { return "Kicks a user from his room"; }

    public String getRequiredRight() { return "fuse_mod"; }

    public String[] getSyntax() { return new String[] {"username", "message"}; }

    public void handle(Session session, String[] args) throws GameError {
        // A username is required; without it the syntax is thrown back as a GameError.
        if(args.length == 0) {
            throw new GameError("Syntax: :kick username [message]");
        }
        // copyOfRange(args, 1, 1) is empty for a lone username, so the message becomes "".
        ModerationCenter.getInstance().issueUserKick(session.getUser().id, args[0], String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
    }
}
