/*
 * Gathers what was said during a user's last five room visits, one block per visit with room id,
 * name, line count and lines. Each window ends where the later visit began.
 */
package calrizo.msgs;

import java.util.List;

import mod_recentrooms.mod_recentrooms_2;
import mod_recentrooms.mod_recentrooms_2.RoomVisit;
import norsaza.ChatlogEntry;
import norsaza.ChatlogManager;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/** 455 (user id): 604, the lines said in each of his last 5 room visits. */
public class ModGetUserChatlogHandler extends ModerationHandler {
    @Override
    protected void moderate(Session session, ClientMessage request, ServerMessage response) {
        int userId = request.readInt();
        List<RoomVisit> visits = mod_recentrooms_2.getRecentRoomVisits(userId, 5);
        response.init(604);
        response.appendInt(userId);
        response.appendInt(visits.size());
        // Newest first: each visit lasted until the next one began.
        long until = System.currentTimeMillis();
        for(RoomVisit visit : visits) {
            // Lines are fetched by room only, so they include everyone who spoke there, not just
            // this user.
            List<ChatlogEntry> entries = ChatlogManager.getInstance().getChatlogsForRoom(visit.roomId, visit.timestamp, until);
            response.appendInt(visit.roomId);
            response.appendStr(visit.roomName);
            response.appendInt(entries.size());
            entries.forEach(response::appendObject);
            // Moving until back keeps the windows from overlapping; without it every visit would
            // reach up to now.
            until = visit.timestamp;
        }
        session.send(response);
    }
}
