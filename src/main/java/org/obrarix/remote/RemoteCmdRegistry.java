package org.obrarix.remote;

import org.obrarix.core.Registry;

/**
 * One process-wide registry of remote command handlers, keyed by command name.
 */
public final class RemoteCmdRegistry {
    private static final Registry<String, RemoteCommandHandler> registry = new Registry<>();

    public static final Registry<String, RemoteCommandHandler> get() { return registry; }
}
