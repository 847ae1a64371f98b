/*
 * Loads chat log entries for one room between two times, each joined with its sender's username,
 * through one shared instance. Both time bounds are formatted by SQLHelper.formatDate and are
 * inclusive, and rows come back newest first. ChatlogEntry.parse turns each row into an entry.
 */
package norsaza;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

public final class ChatlogManager {
    public List<ChatlogEntry> getChatlogsForRoom(int roomId, long timeFrom, long timeTo) {
        List<ChatlogEntry> entries = new ArrayList<>();

        DatabaseResult result = ObraRix.getInstance().getDb().query(
                "SELECT c.*,u.username FROM chatlog c JOIN users u ON u.id = c.user_id WHERE c.room_id="
                + roomId + " AND c.timestamp >= '" + SQLHelper.formatDate(timeFrom) + "'"
                + " AND c.timestamp <= '" + SQLHelper.formatDate(timeTo) + "'"
                + " ORDER BY c.timestamp DESC"
        );

        while (result.row()) {
            entries.add(ChatlogEntry.parse(result));
        }

        // The result is released only after every row is read; a range with no rows gives an empty
        // list.
        result.release();
        return entries;
    }

    private static final ChatlogManager instance = new ChatlogManager();
    public static final ChatlogManager getInstance() {
        return instance;
    }
}
