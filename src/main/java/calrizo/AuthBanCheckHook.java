package calrizo;

import java.util.List;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;
import org.obrarix.storage.SQLHelper;

/**
 * Refuses the login of a user whose id or ip has an active ban, and tells him why.
 */
public class AuthBanCheckHook implements EventListener {
    @Override
    public boolean handle(Object subject, Object args) {
        Session session = (Session)subject;
        List<ModerationBan> bans = ModerationCenter.getInstance().getActiveBansForUserId(session.getUser().id);
        bans.addAll(ModerationCenter.getInstance().getActiveBansForIp(session.getConnection().getIp()));

        if(bans.isEmpty()) {
            return true;
        }
        ModerationBan ban = bans.get(0);
        session.sendNotif("You are banned until " + SQLHelper.formatDate(ban.expiresAt) + ": " + ban.reason);
        return false;
    }
}
