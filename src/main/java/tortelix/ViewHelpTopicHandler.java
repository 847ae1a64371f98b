/*
 * Looks the id up in HelpTool's current topic map. Both replies echo the id, but only 683 adds the
 * title and body, so a missing id 7 yields a 684 carrying just 7.
 */
package tortelix;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Sends a topic (683), or 684 when there is none with the id.
 */
public class ViewHelpTopicHandler implements SessionMessageHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        int topicId = request.readInt();
        HelpTool.Topic topic = HelpTool.getInstance().getTopic(topicId);
        response.init(topic == null ? 684 : 683);
        response.appendInt(topicId);
        if (topic != null)
        {
            response.appendStr(topic.title());
            response.appendStr(topic.body());
        }
        session.send(response);
    }
}
