package calrizo.remotecmds;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;

import org.obrarix.remote.RemoteCommandHandler;

/**
 * ALERT username message: sends the user a message, as the server (issuer 0).
 */
public class UserAlertHandler implements RemoteCommandHandler {
    public void handle(String payload) {
        String[] args = payload.split(" ", 2);
        try {
            ModerationCenter.getInstance().issueUserAlert(0, args[0], args.length > 1 ? args[1] : "", false);
        }
        catch(ModerationActionError error) {
            throw new IllegalArgumentException(error.getMessage());
        }
    }
}
