package calrizo.remotecmds;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;

import org.obrarix.remote.RemoteCommandHandler;

/**
 * KICK username [message]: kicks the user from his room, as the server (issuer 0).
 */
public class UserKickHandler implements RemoteCommandHandler {
    public void handle(String payload) {
        String[] args = payload.split(" ", 2);
        try {
            ModerationCenter.getInstance().issueUserKick(0, args[0], args.length > 1 ? args[1] : "");
        }
        catch(ModerationActionError error) {
            throw new IllegalArgumentException(error.getMessage());
        }
    }
}
