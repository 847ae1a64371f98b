package mod_tags;

import java.util.List;

import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Handles the GetUserTags request.
 */
public class GetUserTagsHandler implements SessionMessageHandler {
	
	private static final int UserTags = 350;
	
	
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		// Retrieve user & tags.
		int userId = request.readInt();
		// Only users in the requester's current room can be looked up; no room, unknown users or
		// users without loaded tags get no reply.
		if (!session.inRoom()) return;
		RoomUser user = session.getRoomInstance().getUserByUserId(userId);
		if (user == null) return;
		List<String> tags = (List<String>)user.getSession().get("tags");
		if (tags == null) return;
		
		// Serialize response.
		response.init(UserTags);
		// Reply layout: user id, tag count, then each tag.
		response.appendInt(user.getInfo().id);
		response.appendInt(tags.size());
		for (String tag : tags)
			response.appendStr(tag);
		session.send(response);
	}

}
