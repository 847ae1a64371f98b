package selviza;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

/**
 * Tells a user's online buddies that he entered or left a room.
 */
public class ChangeRoomHook implements EventListener {
    @Override
    public boolean handle(Object subject, Object args) {
        InstantMessenger messenger = (InstantMessenger)((Session)subject).get("messenger");
        if (messenger != null) {
            messenger.updateStatus(true);
        }
        return true;
    }
}
