/*
 * One user's messenger profile, used both as the shared registry entry and as the object
 * serialized into buddy updates. A buddy counts as online exactly while messenger is non-null, and
 * lastOnline holds a formatted date-time string.
 */
package selviza;

import org.obrarix.sessions.messages.SerializableObject;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.util.GameUtil;

public final class MessengerBuddy implements SerializableObject
{
    public static final long REF_MAX_IDLE_CACHE_TIME = 60 * 1000;

    public int userId;

    public String username;

    public String figure;

    public String motto;

    private String lastOnline;

    public boolean blockRequests;

    public InstantMessenger messenger;

    public MessengerBuddy()
    {
    }

    public void setOnline(InstantMessenger messenger)
    {
        this.messenger = messenger;
        this.lastOnline = GameUtil.getCurrentDateTime();
    }

    /**
     * Goes through setOnline(null), so going offline also stamps lastOnline with the current time.
     */
    public void setOffline()
    {
        this.setOnline(null);
    }

    public final boolean online()
    {
        return (this.messenger != null);
    }

    /**
     * An online buddy reports the current time; an offline one reports the stored value.
     */
    public String getLastOnlineTime()
    {
        return (this.online() ? GameUtil.getCurrentDateTime() : this.lastOnline);
    }

    public final boolean inRoom()
    {
        return (this.online() && this.messenger.getSession().inRoom());
    }

    @Override
    public void serialize(ServerMessage msg)
    {
        // Ten fields in fixed order. The true, false and empty string are constant fields, and
        // inRoom() is false whenever the buddy is offline.
        msg.appendInt(this.userId);
        msg.appendStr(this.username);
        msg.appendBool(true);
        msg.appendBool(this.online());
        msg.appendBool(this.inRoom());
        msg.appendStr(this.figure);
        msg.appendBool(false);
        msg.appendStr(this.motto);
        msg.appendStr(this.getLastOnlineTime());
        msg.appendStr("");
    }

    public static MessengerBuddy parse(DatabaseResult result)
    {
        MessengerBuddy buddy = new MessengerBuddy();

        buddy.userId = result.getInt("id");
        buddy.username = result.getString("username");
        buddy.figure = result.getString("figure");
        buddy.motto = result.getString("motto");
        buddy.lastOnline = GameUtil.formatDateTime(result.getTime("lastonline"));
        buddy.blockRequests = result.getBoolean("im_blockrequests");

        return buddy;
    }
}
