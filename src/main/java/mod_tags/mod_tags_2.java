/*
 * Module that binds LoginHook to login, message 263 to GetUserTagsHandler and the remote command
 * RELOADTAGS to ReloadTagsHandler. getTagsForUser reads a user's tags straight from user_tags.
 */
package mod_tags;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;

@ModuleInfo(
	name = "mod_tags",
	description = "Shows the tags of the users in a room.",
	author = "Example Author",
	url = "http://modules.example/mod_tags/",
	version = "1.0.0",
	dependencies = {}
)
public final class mod_tags_2 extends Module {

	public mod_tags_2() {
		getAutoLoader().eventListener(Session.onLogin, new LoginHook());
		getAutoLoader().msgHandler(263, new GetUserTagsHandler());
		getAutoLoader().remoteCmd("RELOADTAGS", new ReloadTagsHandler());
	}
	
	/** @return the user's tags from the user_tags table */
	public static List<String> getTagsForUser(int userId) {
		List<String> tags = new ArrayList<>();
		// There is no ORDER BY, so tags come in the database's order; a user with no rows gives an
		// empty list.
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT tag FROM user_tags WHERE user_id=?", userId);
		while (result.row())
			tags.add(result.getString("tag"));
		result.release();
		return tags;
	}
	
}
