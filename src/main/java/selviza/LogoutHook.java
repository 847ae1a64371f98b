package selviza;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

/**
 * Takes a logged out user's messenger offline, which tells his online buddies.
 */
public class LogoutHook implements EventListener {
    @Override
    public boolean handle(Object subject, Object args) {
        InstantMessenger messenger = (InstantMessenger)((Session)subject).get("messenger");
        if (messenger != null) {
            messenger.offline();
        }
        return true;
    }
}
