/*
 * Accepts a vote only when it is 1 or -1, the user is in a guest room they don't own, and the room
 * id is not in the "ratedRooms" list that LoginHook puts on the session; it then stores the vote
 * and the new rating and broadcasts the rating as 345.
 */
package telrivio;

import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Handles a vote (1 or -1) on the guest room one is in: once,
 * not by its owner. The room's users get the new rating.
 */
public class RateRoomHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int vote = request.readInt();
		List<Integer> rated = (List<Integer>)session.get("ratedRooms");
		RoomInstance instance = session.getRoomInstance();
		if (instance == null || rated == null || (vote != 1 && vote != -1))
			return;
		Room room = instance.getInfo();
		if (!room.isGuestRoom() || room.ownerId == session.getUser().id || rated.contains(room.id))
			return;
		
		// The room is marked rated before the database writes, so a second vote from this session
		// fails the contains check above.
		rated.add(room.id);
		// Votes handled here for the same room run one at a time, so each adds to the rating the
		// previous one left; a rating of 5 and a vote of -1 store and send 4.
		synchronized (room) {
			ObraRix.getInstance().getDb().execute("INSERT INTO room_votes (user_id, room_id, vote) VALUES (?, ?, ?)", session.getUser().id, room.id, vote);
			room.rating += vote;
			ObraRix.getInstance().getDb().execute("UPDATE rooms SET rating=? WHERE id=?", room.rating, room.id);
			response.init(345);
			response.appendInt(room.rating);
		}
		instance.broadcast(response);
	}

}
