/*
 * Parses like RoomAlertHandler, e.g. "12 be nice" gives room 12 and "be nice", then issues a room
 * kick with issuer 0.
 */
package calrizo.remotecmds;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;

import org.obrarix.remote.RemoteCommandHandler;

/**
 * ROOMKICK room-id [message]: kicks everyone from the room, as the server (issuer 0).
 */
public class RoomKickHandler implements RemoteCommandHandler {
    public void handle(String payload) {
        // An empty payload splits to one empty string, which Integer.parseInt rejects with
        // NumberFormatException.
        String[] args = payload.split(" ", 2);
        try {
            ModerationCenter.getInstance().issueRoomKick(0, Integer.parseInt(args[0]), args.length > 1 ? args[1] : "");
        }
        catch(ModerationActionError error) {
            throw new IllegalArgumentException(error.getMessage());
        }
    }
}
