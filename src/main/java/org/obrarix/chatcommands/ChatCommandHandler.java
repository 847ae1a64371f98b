package org.obrarix.chatcommands;

import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

/**
 * A chat command, run when a user who holds the required right chats ":name args".
 */
public interface ChatCommandHandler {
    String getDescription();

    String getRequiredRight();

    /** @return the names of the arguments, or null */
    String[] getSyntax();

    void handle(Session session, String[] args) throws GameError;
}
