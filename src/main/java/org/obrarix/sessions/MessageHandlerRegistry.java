/*
 * Holds the one process-wide table from client message id to handler, which Session.handleMessage
 * consults for each message.
 */
package org.obrarix.sessions;

import org.obrarix.core.Registry;

/**
 * Client message handlers by message id.
 */
public final class MessageHandlerRegistry {
    private static final Registry<Integer, SessionMessageHandler> registry = new Registry<>();

    public static final Registry<Integer, SessionMessageHandler> get() { return registry; }
}
