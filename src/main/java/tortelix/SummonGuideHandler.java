/*
 * Builds a 687 with the asker's id and name and sends it to each other session whose user has the
 * fuse_guide right. The same response object is then re-initialised as 686, and its boolean tells
 * the asker whether any guide was sent the 687.
 */
package tortelix;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Asks the other online guides to help (687) and tells the asker whether one was found (686).
 */
public class SummonGuideHandler implements SessionMessageHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        response.init(687);
        response.appendInt(session.getUser().id);
        response.appendStr(session.getUser().username);
        boolean found = false;
        for (Session guide : SessionManager.getInstance().getSessions())
        {
            // Sessions with no user are skipped before their rights are read, and the asker is
            // left out even if they are a guide.
            if (guide != session && guide.getUser() != null && guide.getUser().rights.contains("fuse_guide"))
            {
                guide.send(response);
                found = true;
            }
        }
        response.init(686);
        response.appendBool(found);
        session.send(response);
    }
}
