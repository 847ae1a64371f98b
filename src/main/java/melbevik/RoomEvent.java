package melbevik;

import org.obrarix.rooms.Room;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.SerializableObject;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Represents a room event.
 */
public final class RoomEvent implements SerializableObject {

	/**
	 * Result codes of canCreateRoomEvent; zero means the user may create an event.
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_NOT_IN_ROOM = 1;
	public static final int ERROR_NOT_ROOM_OWNER = 2;
	public static final int ERROR_INCOMPATIBLE_ROOMSTATE = 3;
	public static final int ERROR_EVENTS_DISABLED = 4;
	public static final int ERROR_ALREADY_EVENT_HERE = 5;
	public static final int ERROR_ALREADY_EVENT_USER = 6;
	
	public String name;
	public String description;
	public int categoryId;
	public String[] tags;
	/**
	 * Must be set before serialize or createMsg is called.
	 */
	public Room room;
	public String startTime;
	
	
	@Override
	public void serialize(ServerMessage msg) {
		// Keep this field order in step with createMsg, which writes the same fields in the same
		// sequence.
		msg.appendStr(room.ownerId);
		msg.appendStr(room.name);
		msg.appendStr(room.id);
		msg.appendInt(categoryId);
		msg.appendStr(name);
		msg.appendStr(description);
		msg.appendStr(startTime);
		msg.appendStrList(tags);
	}
	
	
	/**
	 * Checks whether a user is allowed
	 * to create a room event, and if not, why.
	 * @param session Session to verify
	 * @return ERROR_NONE if the user is allowed,
	 * an ERROR_* constant otherwise
	 */
	public static int canCreateRoomEvent(Session session) {
		// Checks run in this order and the first failure wins, e.g. a non-owner in a room that
		// already has an event gets ERROR_NOT_ROOM_OWNER. Room state must be 0, and an event is
		// looked up on both the room instance and the user's session.
		if (!session.inRoom())
			return ERROR_NOT_IN_ROOM;
		else if (session.getUser().id != session.getRoomInstance().getInfo().ownerId)
			return ERROR_NOT_ROOM_OWNER;
		else if (session.getRoomInstance().getInfo().state != 0)
			return ERROR_INCOMPATIBLE_ROOMSTATE;
		else if (session.getRoomInstance().has("event"))
			return ERROR_ALREADY_EVENT_HERE;
		else if (session.has("event"))
			return ERROR_ALREADY_EVENT_USER;
		return ERROR_NONE;
	}
	
	
	/**
	 * Creates a room event message for the
	 * given room event, or one holding "-1"
	 * if the given room event was null.
	 * @param event Room event to represent,
	 * or null if there is none
	 * @return Server Message
	 */
	public static ServerMessage createMsg(RoomEvent event) {
		ServerMessage msg = new ServerMessage(370);
		// With no event, the body is only the string "-1" where the owner id would be.
		if (event == null) {
			msg.appendStr("-1");
		} else {
			msg.appendStr(event.room.ownerId);
			msg.appendStr(event.room.name);
			msg.appendStr(event.room.id);
			msg.appendInt(event.categoryId);
			msg.appendStr(event.name);
			msg.appendStr(event.description);
			msg.appendStr(event.startTime);
			msg.appendStrList(event.tags);
		}
		return msg;
	}
	
}
