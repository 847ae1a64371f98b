/*
 * Lowercases the query once and matches it as a substring of each lowercased title and body, so
 * "help" also finds "Helper"; 685 carries the count, ids and titles of the matches.
 */
package tortelix;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Sends the topics whose title or body holds the query, in any case (685).
 */
public class SearchHelpTopicsHandler implements SessionMessageHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        String query = request.readStr().toLowerCase();
        response.init(685);
        HelpTool.appendTopics(response, HelpTool.getInstance().getTopics(topic ->
                topic.title().toLowerCase().contains(query) || topic.body().toLowerCase().contains(query)));
        session.send(response);
    }
}
