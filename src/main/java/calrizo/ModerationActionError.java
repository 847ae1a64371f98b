package calrizo;

import org.obrarix.util.GameError;

/**
 * Thrown by a moderation action that was refused; its text says why and is shown to the issuer.
 */
public class ModerationActionError extends GameError {
    public ModerationActionError(String message) {
        super(message);
    }
}
