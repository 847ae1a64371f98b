/*
 * Chat command that sends a named user a message through ModerationCenter's user alert, with the
 * caution flag false, so it goes out as a plain message.
 */
package calrizo.chatcmds;

import java.util.Arrays;

import calrizo.ModerationCenter;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

/**
 * :alert username message
 */
public class UserAlertCommandHandler implements ChatCommandHandler {
    public String getDescription() { return "Sends a user a message"; }

    public String getRequiredRight() { return "fuse_mod"; }

    public String[] getSyntax() { return new String[] {"username", "message"}; }

    public void handle(Session session, String[] args) throws GameError {
        // Only a missing username is refused; an empty message is let through.
        if(args.length == 0) {
            throw new GameError("Syntax: :alert username message");
        }
        // The first argument is the username and the rest are rejoined, e.g. ":alert bob hi there"
        // gives "bob" and "hi there"; a lone username gives "".
        ModerationCenter.getInstance().issueUserAlert(session.getUser().id, args[0], String.join(" ", Arrays.copyOfRange(args, 1, args.length)), false);
    }
}
