/*
 * Holds one process-wide registry that maps command strings to chat command handlers.
 */
package org.obrarix.chatcommands;

import org.obrarix.core.Registry;

public final class ChatCmdRegistry {
    private static final Registry<String, ChatCommandHandler> registry = new Registry<>();
    
    public static final Registry<String, ChatCommandHandler> get() { return registry; }
}
