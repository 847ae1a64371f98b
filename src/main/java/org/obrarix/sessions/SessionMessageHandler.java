package org.obrarix.sessions;

import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

public interface SessionMessageHandler {
    /**
     * @param response an empty message the handler may init and send
     */
    void handle(Session session, ClientMessage request, ServerMessage response);
}
