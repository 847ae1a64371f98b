package telrivio;

import java.util.List;

import org.obrarix.events.EventListener;
import org.obrarix.rooms.Room;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Hooks into the room content event in order
 * to send the user the room's rating, or -1 if
 * he may still rate the room.
 */
public class SendRoomContentHook implements EventListener {

	@Override
	public boolean handle(Object subject, Object args) {
		Session session = (Session)subject;
		Room room = session.getRoomInstance().getInfo();
		
		// Check whether the user has already rated this room or is the owner of it.
		if (room.isGuestRoom()) {
			// Without a ratedRooms list on the session, no rating message is sent at all.
			List<Integer> rated = (List<Integer>)session.get("ratedRooms");
			if (rated != null) {
				ServerMessage msg = new ServerMessage(345);
				
				// Owners and users who already rated get the current rating; everyone else gets
				// -1, meaning they may still vote.
				if (!rated.contains(room.id) && session.getUser().id != room.ownerId) {
					// User can rate this room.
					msg.appendInt(-1);
				} else {
					// User cannot rate this room.
					msg.appendInt(room.rating);
				}
				
				session.send(msg);
			}
		}
		
		return true;
	}

}
