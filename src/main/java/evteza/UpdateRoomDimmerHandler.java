package evteza;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Saves a preset of the room's dimmer (id 1-3, background only 1 or 2, colour "#RRGGBB",
 * intensity 0-255) and switches the dimmer on with it. Bad values are ignored.
 */
public class UpdateRoomDimmerHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomDimmerItem dimmer = RoomDimmerItem.find(session);
		int id = request.readInt();
		int bgOnly = request.readInt();
		String colour = request.readStr();
		int intensity = request.readInt();
		if (dimmer == null || id < 1 || id > 3 || bgOnly < 1 || bgOnly > 2
				|| !colour.matches("#[0-9A-Fa-f]{6}") || intensity < 0 || intensity > 255)
			return;
		
		dimmer.setPreset(id, bgOnly + "," + colour + "," + intensity);
	}

}
