package mod_tags;

import org.obrarix.remote.RemoteCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;

/**
 * Handles requests to reload a
 * user's tags.
 */
public class ReloadTagsHandler implements RemoteCommandHandler {

	@Override
	public void handle(String payload) {
		// Retrieve user.
		int userId = Integer.parseInt(payload);
		Session session = SessionManager.getInstance().getSessionByUserId(userId);
		
		// Reload tags.
		if (session != null)
			session.set("tags", mod_tags_2.getTagsForUser(session.getUser().id));
	}

}
