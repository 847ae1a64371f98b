/*
 * Implemented by objects that write their own fields into a ServerMessage through appendObject.
 */
package org.obrarix.sessions.messages;

public interface SerializableObject {
    void serialize(ServerMessage msg);
}
