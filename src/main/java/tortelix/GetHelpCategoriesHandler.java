/*
 * Answers with 681, holding the category count and then each id and name from the map HelpTool
 * last loaded; the request body is not read.
 */
package tortelix;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Sends the help categories (681).
 */
public class GetHelpCategoriesHandler implements SessionMessageHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        response.init(681);
        HelpTool.getInstance().appendCategories(response);
        session.send(response);
    }
}
