/*
 * Records a room_visits row each time a session enters a room, and getRecentRoomVisits reads them
 * back with the room names. The inner join with rooms means a visit to a room missing from rooms
 * is not returned.
 */
package mod_recentrooms;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

@ModuleInfo(
    name = "mod_recentrooms",
    description = "Records the rooms each user visits.",
    author = "Example Author",
    url = "http://modules.example/mod_recentrooms/",
    version = "1.0.0",
    dependencies = {}
)
public final class mod_recentrooms_2 extends Module {
    /** A room a user entered, and when. */
    public static final class RoomVisit {
        public int roomId;
        public String roomName;
        public long timestamp;
    }

    public mod_recentrooms_2() {
        getAutoLoader().eventListener(Session.onRoomEnter, (subject, args) -> {
            // Every entry is inserted, repeat visits included, so the list can hold the same room
            // several times.
            ObraRix.getInstance().getDb().execute("INSERT INTO room_visits(user_id,room_id,timestamp) VALUES (?,?,?)",
                    ((Session) subject).getUser().id, ((RoomInstance) args).getInfo().id,
                    SQLHelper.formatDate(System.currentTimeMillis()));
            return true;
        });
    }

    /** @return the user's last visits, at most limit, newest first */
    public static List<RoomVisit> getRecentRoomVisits(int userId, int limit) {
        List<RoomVisit> visits = new ArrayList<>();
        // Ordering by row id gives insertion order; e.g. limit 3 returns the user's three most
        // recently inserted visits.
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT v.room_id,v.timestamp,r.name FROM room_visits v"
                + " JOIN rooms r ON r.id=v.room_id WHERE v.user_id=? ORDER BY v.id DESC LIMIT ?", userId, limit);
        while (result.row()) {
            RoomVisit visit = new RoomVisit();
            visit.roomId = result.getInt("room_id");
            visit.roomName = result.getString("name");
            visit.timestamp = result.getTime("timestamp");
            visits.add(visit);
        }
        // Released after the last row is read; the list is then complete.
        result.release();
        return visits;
    }
}
