/*
 * Builds one 680 with two blocks back to back: the category count with id and name pairs, then the
 * count with id and title pairs of topics marked important.
 */
package tortelix;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Starts the help tool: the categories, then the important topics (680).
 */
public class InitHelpToolHandler implements SessionMessageHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        response.init(680);
        HelpTool.getInstance().appendCategories(response);
        HelpTool.appendTopics(response, HelpTool.getInstance().getTopics(HelpTool.Topic::important));
        session.send(response);
    }
}
