/*
 * Reads a category id, echoes it in 682, then appends the count, ids and titles of that category's
 * topics in HelpTool's id order; an unknown id gives a count of zero.
 */
package tortelix;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Sends the category id and its topics (682).
 */
public class GetTopicsInCategoryHandler implements SessionMessageHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        int categoryId = request.readInt();
        response.init(682);
        response.appendInt(categoryId);
        HelpTool.appendTopics(response, HelpTool.getInstance().getTopics(topic -> topic.categoryId() == categoryId));
        session.send(response);
    }
}
