/*
 * Removes an item by id for a user in a room with room rights, but only if it is a PostItItem;
 * other items, unknown ids and users without rights get no reply.
 */
package welrifen;

import org.obrarix.items.Item;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Handles the deleting of a
 * post.it note by a user with room rights.
 */
public class DeletePostItHandler implements SessionMessageHandler {

	
	
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		// inRoom is checked first, so getRoomUser is only read while the session is in a room.
		if (!session.inRoom() || !session.getRoomUser().hasRoomRights)
			return;
		
		Item item = session.getRoomInstance().getItem(request.readInt());
		if (item instanceof PostItItem)
			session.getRoomInstance().pickupAndDeleteItem(item.id);
	}

}
