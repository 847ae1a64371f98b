/*
 * Implements a chat command that joins the server's version string and each loaded module's name,
 * version and optional status into one system notification. The required right is "default", and
 * handle never reads args.
 */
package pribelix;

import org.obrarix.ObraRix;
import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.modules.ModuleManager;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

public class AboutCommandHandler implements ChatCommandHandler {
    @Override public String getDescription() {
        return "Shows the server version and its loaded modules";
    }
    @Override public String getRequiredRight() {
        return "default";
    }
    @Override public String[] getSyntax() {
        // Returns null for the syntax.
        return null;
    }

    @Override
    public void handle(Session session, String[] args) throws GameError {
        // One line for the server, then one for each module: name, version and status if any.
        StringBuilder notif = new StringBuilder(ObraRix.getInstance().versionString());
        for (Module module : ObraRix.getInstance().getModuleManager().getModules()) {
            // The name and version come from the module's info, while the status comes from the
            // module itself.
            ModuleInfo info = ModuleManager.info(module);
            String status = module.getStatusString();
            notif.append("\r").append(info.name()).append(" ").append(info.version());
            // A module with a null status shows only its name and version.
            if (status != null) {
                notif.append(" ").append(status);
            }
        }
        session.sendSystemNotif(notif.toString());
    }
}
