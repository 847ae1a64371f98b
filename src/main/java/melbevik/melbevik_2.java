/*
 * Room events: message 345 asks whether the user may create one, 346 creates it and broadcasts it
 * to the room, and 347 ends it. The event object is stored under "event" on both the room instance
 * and the creating session. The room's copy is sent to users as room content reaches them, and the
 * session's copy lets the owner end it later. Unloading a room clears the owner's reference and
 * ends the event.
 */
package melbevik;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.handlers.GetRoomContentDataHandler;
import org.obrarix.sessions.messages.ServerMessage;

@ModuleInfo(
	name = "melbevik",
	description = "Lets room owners host room events.",
	author = "Example Author",
	url = "http://modules.example/melbevik/",
	version = "1.0.0",
	dependencies = {}
)
public final class melbevik_2 extends Module {

	public melbevik_2() {
		// 345: may the user create an event here? Answered with the code (600).
		getAutoLoader().msgHandler(345, (session, request, response) -> sendCode(session, RoomEvent.canCreateRoomEvent(session)));

		// 346: name, description, category, then tags up to the end of the message.
		getAutoLoader().msgHandler(346, (session, request, response) -> {
			// The same check as 345 runs again, so a client that skips 345 still gets the refusal
			// code.
			int code = RoomEvent.canCreateRoomEvent(session);
			if (code != RoomEvent.ERROR_NONE) {
				sendCode(session, code);
				return;
			}
			RoomEvent event = new RoomEvent();
			event.name = request.readStr();
			event.description = request.readStr();
			event.categoryId = request.readInt();
			List<String> tags = new ArrayList<String>();
			// Strings are read until the first empty one, e.g. "pool", "party", "" gives two tags.
			for (String tag = request.readStr(); !tag.isEmpty(); tag = request.readStr())
				tags.add(tag);
			event.tags = tags.toArray(new String[0]);
			event.room = session.getRoomInstance().getInfo();
			// The start time is the server clock as hours and minutes, e.g. 14:05, with no date.
			event.startTime = new SimpleDateFormat("HH:mm").format(new Date());
			session.getRoomInstance().set("event", event);
			// Kept on the session too, so 347 can find the event and its room without the user
			// being in it.
			session.set("event", event);
			session.getRoomInstance().broadcast(RoomEvent.createMsg(event));
		});

		// 347: ends the user's event.
		getAutoLoader().msgHandler(347, (session, request, response) -> {
			RoomEvent event = (RoomEvent)session.get("event");
			// unset is false when the session holds no event, so a null event is never
			// dereferenced.
			if (session.unset("event"))
				endEvent(RoomManager.getInstance().getRoomInstance(event.room.id, false));
		});

		// When the room has no event, get returns null and createMsg(null) is sent, the same
		// message endEvent broadcasts when an event ends.
		getAutoLoader().eventListener(GetRoomContentDataHandler.onSendRoomContent, (subject, args) -> {
			((Session)subject).send(RoomEvent.createMsg((RoomEvent)((RoomInstance)args).get("event")));
			return true;
		});

		getAutoLoader().eventListener(RoomInstance.onUnload, (subject, args) -> {
			RoomEvent event = (RoomEvent)((RoomInstance)subject).get("event");
			Session owner = event == null ? null : SessionManager.getInstance().getSessionByUserId(event.room.ownerId);
			// The owner's key is cleared only while it still points at this room's event, so
			// another event the owner holds is kept.
			if (owner != null && owner.get("event") == event)
				owner.unset("event");
			endEvent((RoomInstance)subject);
			return true;
		});
	}

	// Replies with message 600 carrying a result code, such as the one canCreateRoomEvent returns.
	private static void sendCode(Session session, int code) {
		ServerMessage msg = new ServerMessage(600);
		msg.appendInt(code);
		session.send(msg);
	}

	/** Takes the event off the room, if loaded, and tells who is there. */
	private static void endEvent(RoomInstance room) {
		// unset is false when no event was set, so nothing is broadcast for a room without one.
		if (room != null && room.unset("event"))
			room.broadcast(RoomEvent.createMsg(null));
	}

}
