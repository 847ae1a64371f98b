/*
 * Callback that the listener runs with the text after a remote command's name.
 */
package org.obrarix.remote;

public interface RemoteCommandHandler {
    void handle(String payload);
}
