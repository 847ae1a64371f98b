package norsaza;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.obrarix.sessions.messages.SerializableObject;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.storage.DatabaseResult;

/**
 * One logged chat line. Serialized as time (HH:mm), user id, username and text.
 */
public final class ChatlogEntry implements SerializableObject {
    public int userId;
    public String username;
    public long timestamp;
    public String message;

    /** Reads a chatlog row joined with the username. */
    public static ChatlogEntry parse(DatabaseResult row) {
        ChatlogEntry entry = new ChatlogEntry();
        entry.userId = row.getInt("user_id");
        entry.username = row.getString("username");
        entry.timestamp = row.getTime("timestamp");
        entry.message = row.getString("message");
        return entry;
    }

    @Override
    public void serialize(ServerMessage msg) {
        msg.appendStr(new SimpleDateFormat("HH:mm").format(new Date(timestamp)));
        msg.appendInt(userId);
        msg.appendStr(username);
        msg.appendStr(message);
    }
}
