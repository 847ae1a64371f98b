package selviza;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.users.User;

/**
 * Holds the messenger state of one session. Buddy changes are queued in buddiesToUpdate and sent
 * to the client together by sendUpdates.
 */
public final class InstantMessenger
{
    /**
     * A reference to the session this instant Messenger is associated to.
     */
    private final Session session;

    /**
     * When true, the user appears offline to his/her buddies.
     */
    private boolean appearOffline;

    /**
     * A hashmap of user IDs to MessengerBuddy instances.
     */
    private Map<Integer, MessengerBuddy> buddies;

    /**
     * A map of user IDs to usernames with buddy requests.
     */
    private Map<Integer, String> requests;

    /**
     * A collection of MessengerBuddy entities that are added to the messenger but have not
     * yet been committed by an update by 'sendUpdates()'.
     */
    private final List<MessengerBuddy> buddiesToUpdate;

    /**
     * Constructor.
     * Sets the session referral.
     */
    public InstantMessenger(Session session)
    {
        this.session = session;
        this.buddiesToUpdate = new ArrayList<MessengerBuddy>();
    }

    /**
     * Loads the buddy list and requests, marks the user online and notifies buddies.
     */
    public void initialize()
    {
        // Anything left queued from an earlier login is dropped. The buddy and request maps are
        // replaced with fresh ones from the service.
        this.buddiesToUpdate.clear();

        this.buddies = InstantMessengerService.getInstance().getBuddyListForUser(this.session.getUser().id);
        this.requests = InstantMessengerService.getInstance().getBuddyRequestsForUser(this.session.getUser().id);

        MessengerBuddy thisUser = this.getOwnBuddyInfo();
        // Linking the shared buddy instance to this messenger makes online() true for every buddy
        // list that holds it.
        thisUser.setOnline(this);

        this.updateStatus(true);
    }

    public void offline()
    {
        // The user is marked offline before updateStatus runs, so buddies receive online=false.
        // The maps are cleared only afterwards, because updateStatus iterates them.
        MessengerBuddy thisUser = this.getOwnBuddyInfo();
        thisUser.setOffline();

        this.updateStatus(true);

        this.buddies.clear();
        this.requests.clear();
    }

    public void addBuddy(MessengerBuddy buddy)
    {
        // setUpdateNeeded also puts the buddy into the buddy map if it is absent.
        this.setUpdateNeeded(buddy);

        this.sendUpdates();
    }

    public void removeBuddy(int userId)
    {
        this.buddies.remove(userId);

        // Uses the same message id as sendUpdates. Here -1 is followed by the id of the removed
        // user.
        ServerMessage msg = new ServerMessage(13);
        msg.appendInt(0);
        msg.appendInt(1);
        msg.appendInt(-1);
        msg.appendInt(userId);

        this.session.send(msg);
    }

    public void addRequest(int fromUserId, String fromUsername)
    {
        this.requests.put(fromUserId, fromUsername);

        ServerMessage msg = new ServerMessage(132);
        msg.appendInt(fromUserId);
        msg.appendStr(fromUsername);
        // The sender's id is sent a second time, as a string.
        msg.appendStr(Integer.valueOf(fromUserId));

        this.session.send(msg);
    }

    public void removeRequest(int fromUserId)
    {
        this.requests.remove(fromUserId);
    }

    /**
     * Sends messenger error 650 with its code: 1 unknown user, 2 requests blocked, 3 not a buddy,
     * 4 buddy offline, 5 buddy not in a room.
     */
    public void sendError(int code)
    {
        ServerMessage msg = new ServerMessage(650);
        msg.appendInt(code);

        this.session.send(msg);
    }

    public void deliverInstantMessage(int fromUserId, String text)
    {
        ServerMessage msg = new ServerMessage(134);
        msg.appendInt(fromUserId);
        msg.appendStr(text);

        this.session.send(msg);
    }

    /**
     * The shared buddy takes the user's current figure and motto before being queued to every
     * online buddy. With instantUpdate false, the entries stay queued until that messenger calls
     * sendUpdates.
     */
    public void updateStatus(boolean instantUpdate)
    {
        User thisUser = this.session.getUser();
        MessengerBuddy thisBuddy = this.getOwnBuddyInfo();

        thisBuddy.figure = thisUser.figure;
        thisBuddy.motto = thisUser.motto;

        for (MessengerBuddy buddy : this.buddies.values())
        {
            if (buddy.online())
            {
                buddy.messenger.setUpdateNeeded(thisBuddy);
                if (instantUpdate)
                {
                    buddy.messenger.sendUpdates();
                }
            }
        }
    }

    private void setUpdateNeeded(MessengerBuddy buddy)
    {
        // Null is ignored, and the same instance is queued only once.
        if (buddy != null && !(this.buddiesToUpdate.contains(buddy)))
        {
            if (!this.buddies.containsKey(buddy.userId))
            {
                this.buddies.put(buddy.userId, buddy);
            }

            this.buddiesToUpdate.add(buddy);
        }
    }

    public void sendUpdates()
    {
        // Sends even when nothing is queued, in which case the count is 0. The queue is emptied
        // after sending.
        ServerMessage msg = new ServerMessage(13);

        msg.appendInt(0);
        msg.appendInt(this.buddiesToUpdate.size());
        msg.appendInt(0);

        for (MessengerBuddy buddy : this.buddiesToUpdate)
        {
            msg.appendObject(buddy);
            msg.appendBool(false);
        }

        this.session.send(msg);

        this.buddiesToUpdate.clear();
    }

    public Session getSession()
    {
        return this.session;
    }

    /**
     * Shortcut method, gets a MessengerBuddy instance for the user associated to this session.
     */
    public MessengerBuddy getOwnBuddyInfo()
    {
        // On a registry miss the user is loaded from the database. The result is null if no user
        // row exists.
        return InstantMessengerService.getInstance().getBuddy(this.session.getUser().id, true);
    }

    public boolean appearOffline()
    {
        return this.appearOffline;
    }

    public void appearOffline(boolean status)
    {
        this.appearOffline = status;
    }

    public boolean hasBuddy(int userId)
    {
        return this.buddies.containsKey(userId);
    }

    public MessengerBuddy getBuddy(int userId)
    {
        return this.buddies.get(userId);
    }

    /**
     * Returns the map's live values view, not a copy.
     */
    public Collection<MessengerBuddy> getBuddies()
    {
        return this.buddies.values();
    }

    public boolean hasRequest(int fromUserId)
    {
        return this.requests.containsKey(fromUserId);
    }

    public Set<Map.Entry<Integer, String>> getRequests()
    {
        return this.requests.entrySet();
    }
}
