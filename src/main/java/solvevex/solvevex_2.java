/*
 * Module whose constructor registers two things through the auto loader: a login listener, run
 * once per session login, and GetUserBadgesHandler for client message 159.
 */
package solvevex;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;

@ModuleInfo(
        name = "solvevex",
        description = "Shows the badges of the users in a room.",
        author = "Example Author",
        url = "http://modules.example/solvevex/",
        version = "1.0.0",
        dependencies = {}
)
public final class solvevex_2 extends Module {
    public solvevex_2() {
        // The badges are put on the session at login as "badges".
        getAutoLoader().eventListener(Session.onLogin, (subject, args) -> {
            Session session = (Session) subject;
            // Reads getUser().id, so the session's user must already be set when onLogin fires;
            // each login builds a fresh inventory for that user.
            session.set("badges", new BadgeInventory(session.getUser().id));
            return true;
        });
        getAutoLoader().msgHandler(159, new GetUserBadgesHandler());
    }
}
