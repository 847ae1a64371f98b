/*
 * Lists a user's last 50 room visits for a moderator, each as room id, room name and time of
 * entry, after their count.
 */
package calrizo.msgs;

import java.text.SimpleDateFormat;
import java.util.List;

import mod_recentrooms.mod_recentrooms_2;
import mod_recentrooms.mod_recentrooms_2.RoomVisit;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/** 458 (user id): 607, his last 50 room visits. */
public class ModGetRoomVisitsHandler extends ModerationHandler {
    @Override
    protected void moderate(Session session, ClientMessage request, ServerMessage response) {
        int userId = request.readInt();
        List<RoomVisit> visits = mod_recentrooms_2.getRecentRoomVisits(userId, 50);
        response.init(607);
        response.appendInt(userId);
        response.appendInt(visits.size());
        for(RoomVisit visit : visits) {
            response.appendInt(visit.roomId);
            response.appendStr(visit.roomName);
            // Only hour and minute are kept, on a 24-hour clock in the server's default time zone,
            // so visits on different days can show the same time.
            response.appendStr(new SimpleDateFormat("HH:mm").format(visit.timestamp));
        }
        session.send(response);
    }
}
