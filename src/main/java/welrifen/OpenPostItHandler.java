package welrifen;

import org.obrarix.items.Item;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Handles the opening of a
 * post.it note.
 */
public class OpenPostItHandler implements SessionMessageHandler {

	
	
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		// Retrieve post.it
		Item item = session.getRoomInstance().getItem(request.readInt());
		// Unknown ids and items of other types get no reply at all.
		if (item == null || !(item instanceof PostItItem))
			return;
		
		// Send the post.it note data.
		response.init(48);
		// The reply is the item id, then the raw stored data, which is the color and the text
		// separated by the first space.
		response.appendStr(item.id);
		response.appendStr(item.customData);
		session.send(response);
	}

}
