package mod_tags;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

/**
 * Hooks into the login event in order
 * to load the user's tags for future
 * referencing.
 */
public class LoginHook implements EventListener {

	@Override
	public boolean handle(Object subject, Object args) {
		Session session = (Session)subject;
		// Tags are cached on the session at login; GetUserTagsHandler reads this key.
		session.set("tags", mod_tags_2.getTagsForUser(session.getUser().id));
		return true;
	}

}
