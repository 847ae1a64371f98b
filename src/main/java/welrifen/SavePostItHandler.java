/*
 * Stores a post.it's color and text sent as "color text"; an unlisted color ends the session, and
 * users without room rights may only extend the existing text.
 */
package welrifen;

import org.obrarix.items.Item;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.util.SecurityUtil;

/**
 * Handles the saving of a
 * post.it note.
 */
public class SavePostItHandler implements SessionMessageHandler {

	
	
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		// Retrieve post.it
		Item item = session.getRoomInstance().getItem(request.readInt());
		if (item == null || !(item instanceof PostItItem))
			return;
		
		// Retrieve & validate requested data.
		String[] data = request.readStr().split(" ", 2);
		// Input with no space splits into one part, so nothing is saved.
		if (data.length < 2)
			return;
		String color = data[0];
		String text = SecurityUtil.filterStr(data[1], false);
		
		// Verify color.
		if (!welrifen_2.colorIsValid(color)) {
			// User tried to script something.
			SessionManager.getInstance().endSession(session.id, String.format("post.it scripting - user #%d (%s)", session.getUser().id, session.getUser().username), true);
			return;
		}
		
		// Filter data.
		PostItItem postIt = (PostItItem)item;
		if (!session.getRoomUser().hasRoomRights) {
			// The filtered text is compared, so "hi" may become "hi there" but not "bye".
			if (!text.startsWith(postIt.getText()))
				return;
		}
		
		// Save data.
		postIt.setColorAndText(color, text);
	}

}
