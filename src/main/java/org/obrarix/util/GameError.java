package org.obrarix.util;

/**
 * An error whose message is shown to the user, such as a refused chat command.
 */
public class GameError extends Exception {
    public GameError(String message) {
        super(message);
    }
}
