/*
 * Process-wide cache and database layer for messenger buddies. A single instance keeps one
 * MessengerBuddy per user id in a concurrent registry, so every InstantMessenger that looks a user
 * up gets the same object and sees its messenger field; this is how online state is shared. Buddy
 * lists, pending requests, searches and username lookups are read from the users and
 * user_imbuddies tables. In user_imbuddies, user_id is the requester, user2_id the receiver, and
 * accepted marks a confirmed relation. Creating and accepting requests writes that table and then
 * pushes updates to online messengers.
 */
package selviza;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

public final class InstantMessengerService
{
    /**
     * Keyed by user id. Entries are only ever added with putIfAbsent, so concurrent loads of one
     * user converge on a single instance.
     */
    private final Map<Integer, MessengerBuddy> registry;

    private InstantMessengerService()
    {
        this.registry = new ConcurrentHashMap<Integer, MessengerBuddy>();
    }

    /**
     * Gets a MessengerBuddy from the registry for the specified user ID. If not in the
     * registry, and attemptDbLoad is set to true, this method tries to fetch the buddy
     * info from the database. If this succeeds, the new buddy is added to the registry
     * and returned, else NULL is returned (user ID incorrect).
     *
     * @param   userId          user ID to get buddy info for
     * @param   attemptDbLoad   indicates if the database should be queried on a registry cache miss
     *
     * @return  a MessengerBuddy instance, or null
     */
    public MessengerBuddy getBuddy(int userId, boolean attemptDbLoad)
    {
        MessengerBuddy buddy = this.registry.get(userId);

        if (buddy == null && attemptDbLoad)
        {
            // On a cache miss the user is read from the database, and a found buddy is added to
            // the registry unless another caller added one first.
            DatabaseResult result = ObraRix.getInstance().getDb().query(
                new StringBuilder(
                    "SELECT id,username,figure,motto,lastonline,im_blockrequests")
                .append(
                    " FROM users WHERE id=").append(userId)
                .toString()
            );

            if (result.row())
            {
                buddy = MessengerBuddy.parse(result);
                // putIfAbsent returns the entry another caller stored first; that one is kept and
                // the freshly parsed buddy is discarded.
                MessengerBuddy added = this.registry.putIfAbsent(buddy.userId, buddy);
                buddy = (added != null ? added : buddy);
            }

            result.release();
        }

        return buddy;
    }

    /**
     * Collects accepted relations in both directions: rows where the user received the request and
     * rows where the user sent it. Keying the result by buddy id means a pair stored both ways
     * still yields one entry.
     */
    public Map<Integer, MessengerBuddy> getBuddyListForUser(int userId)
    {
        Map<Integer, MessengerBuddy> buddies = new HashMap<Integer, MessengerBuddy>();

        DatabaseResult result = ObraRix.getInstance().getDb().query(
            new StringBuilder(
                "SELECT u.id,u.username,u.figure,u.motto,u.lastonline,u.im_blockrequests")
            .append(
                " FROM users u INNER JOIN user_imbuddies rel ON u.id=rel.user_id") // buddies who sent the request
            .append(
                " WHERE rel.user2_id=").append(userId).append(" AND rel.accepted=1")
            .append(
                " UNION ALL ")
            .append(
                "SELECT u.id,u.username,u.figure,u.motto,u.lastonline,u.im_blockrequests")
            .append(
                " FROM users u INNER JOIN user_imbuddies rel ON u.id=rel.user2_id") // buddies who received the request
            .append(
                " WHERE rel.user_id=").append(userId).append(" AND rel.accepted=1")
            .toString()
        );

        while (result.row())
        {
            int buddyUserId = result.getInt("id");
            // The registry is checked first, so a buddy who is already online keeps the instance
            // holding its messenger. Only users not yet cached are parsed from this row and
            // registered.
            MessengerBuddy buddy = this.getBuddy(buddyUserId, false);
            if (buddy == null)
            {
                buddy = MessengerBuddy.parse(result);
                MessengerBuddy added = this.registry.putIfAbsent(buddy.userId, buddy);
                buddy = (added != null ? added : buddy);
            }

            buddies.put(buddy.userId, buddy);
        }

        result.release();

        return buddies;
    }

    /**
     * Maps each sender's user id to username for every unaccepted request addressed to userId.
     */
    public Map<Integer, String> getBuddyRequestsForUser(int userId)
    {
        Map<Integer, String> requests = new HashMap<Integer, String>();

        DatabaseResult result = ObraRix.getInstance().getDb().query(
            new StringBuilder(
                "SELECT u.id,u.username")
            .append(
                " FROM users u JOIN user_imbuddies rel ON u.id=rel.user_id") // pending requests sent to this user
            .append(
                " WHERE rel.user2_id=").append(userId).append(" AND rel.accepted=0")
            .toString()
        );

        while (result.row())
        {
            requests.put(result.getInt("id"), result.getString("username"));
        }

        result.release();

        return requests;
    }

    /**
     * Prefix search on username: criteria "ab" becomes LIKE 'ab%', capped at 30 rows. Cached
     * buddies are reused, but users parsed here are not added to the registry.
     */
    public List<MessengerBuddy> getUserSearchResults(String criteria)
    {
        List<MessengerBuddy> buddies = new ArrayList<MessengerBuddy>();
        MessengerBuddy buddy;

        DatabaseResult result = ObraRix.getInstance().getDb().query(
            new StringBuilder(
                "SELECT id,username,figure,motto,lastonline,im_blockrequests")
            .append(
                " FROM users WHERE username LIKE '")
            .append(
                SQLHelper.escape(criteria))
            .append(
                "%' LIMIT 30;")
            .toString()
        );

        while (result.row())
        {
            buddy = this.getBuddy(result.getInt("id"), false);

            if (buddy == null)
            {
                buddy = MessengerBuddy.parse(result);
            }

            buddies.add(buddy);
        }

        result.release();

        return buddies;
    }

    /**
     * Always reads the database and never consults or fills the registry, so the returned buddy
     * has no messenger and online() is false.
     */
    public MessengerBuddy getBuddyInfoByUsername(String username)
    {
        DatabaseResult result = ObraRix.getInstance().getDb().query(
            new StringBuilder(
                "SELECT id,username,figure,motto,lastonline,im_blockrequests")
            .append(
                " FROM users WHERE username='").append(SQLHelper.escape(username)).append("'")
            .toString()
        );

        MessengerBuddy buddy = result.row() ? MessengerBuddy.parse(result) : null;

        result.release();

        return buddy;
    }

    /**
     * Any unaccepted row between the two users, in either direction, is removed (at most one, by
     * LIMIT 1). Only then is the new request row inserted, with fromUserId as requester.
     */
    public void createBuddyRequest(int fromUserId, String fromUsername, int toUserId)
    {
        // remove pending requests between both users first
        ObraRix.getInstance().getDb().execute(
            new StringBuilder(
                "DELETE FROM user_imbuddies WHERE ((user_id=").append(fromUserId).append(" AND user2_id=").append(toUserId).append(")")
            .append(
                " OR (user_id=").append(toUserId).append(" AND user2_id=").append(fromUserId).append("))")
            .append(
                " AND accepted=0 LIMIT 1")
            .toString()
        );

        ObraRix.getInstance().getDb().execute(
            new StringBuilder(
                "INSERT INTO user_imbuddies(user_id,user2_id) VALUES (")
            .
                append(fromUserId).append(",").append(toUserId)
            .
                append(")")
            .toString()
        );

        // Loading with true also registers the receiver; the request is pushed only if the
        // receiver has a messenger attached.
        MessengerBuddy receiver = this.getBuddy(toUserId, true);
        if (receiver != null)
        {
            if (receiver.online())
            {
                receiver.messenger.addRequest(fromUserId, fromUsername);
            }
        }
    }

    /**
     * Only the row where fromUserId asked toUserId is marked accepted; a request in the opposite
     * direction is left unchanged.
     */
    public void acceptBuddyRequest(int toUserId, int fromUserId)
    {
        ObraRix.getInstance().getDb().execute(
            new StringBuilder(
                "UPDATE user_imbuddies SET accepted=1")
            .append(
                " WHERE user_id=").append(fromUserId).append(" AND user2_id=").append(toUserId)
            .toString()
        );

        MessengerBuddy buddy;

        // Each side online gets the other side added to its messenger and sent at once.
        if ((buddy = this.getBuddy(toUserId, false)) != null && buddy.online())
        {
            // setUpdateNeeded ignores a null buddy, so an unknown id adds nothing to the list.
            buddy.messenger.addBuddy(this.getBuddy(fromUserId, true));
        }

        if ((buddy = this.getBuddy(fromUserId, false)) != null && buddy.online())
        {
            buddy.messenger.addBuddy(this.getBuddy(toUserId, true));
        }
    }

    /**
     * Removes at most one relation row between the two users, accepted or pending, in either
     * direction; no messenger is notified.
     */
    public void deleteRelation(int userId1, int userId2)
    {
        ObraRix.getInstance().getDb().execute(
            new StringBuilder(
                "DELETE FROM user_imbuddies")
            .append(
                " WHERE (user_id=").append(userId1).append(" AND user2_id=").append(userId2).append(")")
            .append(
                " OR (user_id=").append(userId2).append(" AND user2_id=").append(userId1).append(")")
            .append(
                " LIMIT 1")
            .toString()
        );
    }

    public void cleanup()
    {
        int removed = 0;

        this.registry.values().iterator();

        if (removed > 0)
        {
            Logger.getInstance().debug("InstantMessengerService", String.format(
                "Cleaned %d buddies.",
                removed
            ));
        }
    }

    /**
     * After clearing, lookups build new instances from the database.
     */
    public void clearRegistry()
    {
        this.registry.clear();
    }

    public int registrySize()
    {
        return this.registry.size();
    }

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final InstantMessengerService instance = new InstantMessengerService();

    public static final InstantMessengerService getInstance() {
        return instance;
    }
}
