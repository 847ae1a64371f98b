package evteza;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Sends the presets of the room's dimmer (700): their count, the current preset, then each
 * preset's id, background only, colour and intensity.
 */
public class GetRoomDimmerEditDataHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomDimmerItem dimmer = RoomDimmerItem.find(session);
		if (dimmer == null)
			return;
		
		String[] presets = dimmer.getPresets();
		response.init(700);
		response.appendInt(presets.length);
		response.appendInt(Integer.parseInt(dimmer.customData.split(",")[1]));
		for (int x = 0; x < presets.length; x++) {
			String[] preset = presets[x].split(",");
			response.appendInt(x + 1);
			response.appendInt(Integer.parseInt(preset[0]));
			response.appendStr(preset[1]);
			response.appendInt(Integer.parseInt(preset[2]));
		}
		session.send(response);
	}

}
