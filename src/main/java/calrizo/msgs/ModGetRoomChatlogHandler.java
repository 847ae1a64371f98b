/*
 * Answers a moderator with the chat of one room over the past hour: room id and name, the number
 * of lines, then each line.
 */
package calrizo.msgs;

import java.util.List;

import calrizo.ModerationActionError;
import norsaza.ChatlogEntry;
import norsaza.ChatlogManager;

import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/** 456 (room id): 605, the room's lines of the last hour. */
public class ModGetRoomChatlogHandler extends ModerationHandler {
    @Override
    protected void moderate(Session session, ClientMessage request, ServerMessage response) throws ModerationActionError {
        Room room = RoomManager.getInstance().getRoom(request.readInt());
        // An unknown room id is answered with a notification instead of 605.
        if(room == null) {
            throw new ModerationActionError("room not found");
        }
        // 3600000 ms is 60 × 60 × 1000, one hour; at now = 5000000 the window runs from 1400000 to
        // 5000000.
        long now = System.currentTimeMillis();
        List<ChatlogEntry> entries = ChatlogManager.getInstance().getChatlogsForRoom(room.id, now - 3600000, now);
        response.init(605);
        response.appendInt(room.id);
        response.appendStr(room.name);
        // The count goes before the entries so the client knows how many appendObject records
        // follow.
        response.appendInt(entries.size());
        entries.forEach(response::appendObject);
        session.send(response);
    }
}
