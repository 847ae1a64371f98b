/*
 * Module that listens to room chat and writes each line to the chatlog table with the user id,
 * room id and server time.
 */
package norsaza;

import org.obrarix.ObraRix;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.handlers.ChatHandler;
import org.obrarix.storage.SQLHelper;

@ModuleInfo(
    name = "norsaza",
    description = "Logs room chat for the moderators' chat logs.",
    author = "Example Author",
    url = "http://modules.example/norsaza/",
    version = "1.0.0",
    dependencies = {}
)
public final class norsaza_2 extends Module {
    public norsaza_2() {
        // Each line said in a room becomes a chatlog row (user, room, time, text).
        getAutoLoader().eventListener(ChatHandler.onChat, (subject, args) -> {
            Session session = (Session) subject;
            // args is the chatted text, and the listener always returns true, so logging never
            // cancels the chat.
            ObraRix.getInstance().getDb().execute(
                    "INSERT INTO chatlog(user_id,room_id,timestamp,message) VALUES (?,?,?,?)",
                    session.getUser().id, session.getRoomInstance().getInfo().id,
                    SQLHelper.formatDate(System.currentTimeMillis()), args);
            return true;
        });
    }
}
