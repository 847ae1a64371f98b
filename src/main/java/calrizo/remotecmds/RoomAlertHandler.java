/*
 * Parses "room-id message" from a remote payload and alerts the room with issuer 0; split with
 * limit 2 keeps the message's own spaces, and a missing message becomes "".
 */
package calrizo.remotecmds;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;

import org.obrarix.remote.RemoteCommandHandler;

/**
 * ROOMALERT room-id message: alerts everyone in the room, as the server (issuer 0).
 */
public class RoomAlertHandler implements RemoteCommandHandler {
    public void handle(String payload) {
        String[] args = payload.split(" ", 2);
        try {
            ModerationCenter.getInstance().issueRoomAlert(0, Integer.parseInt(args[0]), args.length > 1 ? args[1] : "");
        }
        catch(ModerationActionError error) {
            // Rethrown as IllegalArgumentException, the type a non-numeric id already raises
            // through NumberFormatException, so the caller sees one kind of error for both.
            throw new IllegalArgumentException(error.getMessage());
        }
    }
}
