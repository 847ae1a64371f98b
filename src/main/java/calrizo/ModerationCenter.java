package calrizo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.obrarix.ObraRix;
import org.obrarix.access.AccessControl;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;
import org.obrarix.users.User;
import org.obrarix.users.UserManager;

/**
 * Singleton holding pending tickets keyed by ticket id, plus the alert and kick actions. Each
 * action throws ModerationActionError before sending or logging anything when a check fails.
 */
public final class ModerationCenter {
    /**
     * A concurrent map, so handlers on different threads can read and update it. A put with an
     * existing id replaces that ticket.
     */
    private ConcurrentHashMap<Integer, ModerationTicket> pendingTickets = new ConcurrentHashMap<Integer, ModerationTicket>();

    /**
     * Private so the only instance is the one returned by getInstance.
     */
    private ModerationCenter() {

    }

    public void loadPendingTickets() {
        ModerationTicket ticket = new ModerationTicket();
        ticket.id = 1337;
        ticket.message = "Help me";
        ticket.roomId = 842;
        ticket.roomName = "Lol room";
        ticket.status = ModerationTicket.STATUS_PICKED;
        ticket.timestamp = System.currentTimeMillis();
        ticket.userId = 27232731;
        ticket.userUsername = "ExampleUser";
        ticket.pickerId = 273171;
        ticket.pickerUsername = "ExampleModerator";
        ticket.type = 1;
        ticket.priority = 50;
        pendingTickets.put(ticket.id, ticket);
    }

    public ModerationTicket getTicket(int ticketId) {
        return pendingTickets.get(ticketId);
    }

    /**
     * Returns a live view of the map's values. Its iterators are weakly consistent, so iterating
     * while tickets change does not throw.
     */
    public Collection<ModerationTicket> getAllTickets() {
        return pendingTickets.values();
    }

    /**
     * Always returns null, so callers must handle null.
     */
    public UserModerationHistory getUserModerationHistory(int userId) {
        return null;
    }

    /**
     * An offline username yields a null session, which the private overload rejects.
     */
    public void issueUserAlert(int issuerId, String username, String message, boolean caution) throws ModerationActionError {
        Session sess = SessionManager.getInstance().getSessionByUsername(username);
        issueUserAlert(issuerId, sess, message, caution);
    }

    public void issueUserAlert(int issuerId, int userId, String message, boolean caution) throws ModerationActionError {
        Session sess = SessionManager.getInstance().getSessionByUserId(userId);
        issueUserAlert(issuerId, sess, message, caution);
    }

    /**
     * Checks run in order: offline first, then an empty message. The message must not be null.
     */
    private void issueUserAlert(int issuerId, Session session, String message, boolean caution) throws ModerationActionError {
        if(session == null) {
            throw new ModerationActionError("user not online");
        }

        if(message.isEmpty()) {
            throw new ModerationActionError("message cannot be blank");
        }

        // TODO: chat log request

        session.sendNotif(message);

        // The log entry targets the user's id and is written only after the notification was sent.
        AccessControl.getInstance().logUserAction(issuerId, session.getUser().id, "alert", message);

        // TODO: new mod history entry
    }

    public void issueUserKick(int issuerId, String username, String message) throws ModerationActionError {
        Session sess = SessionManager.getInstance().getSessionByUsername(username);
        issueUserKick(issuerId, sess, message);
    }

    public void issueUserKick(int issuerId, int userId, String message) throws ModerationActionError {
        Session sess = SessionManager.getInstance().getSessionByUserId(userId);
        issueUserKick(issuerId, sess, message);
    }

    /**
     * The target must be online and in a room. The issuer must exist and have a strictly higher
     * role level, so equal levels are refused.
     */
    private void issueUserKick(int issuerId, Session session, String message) throws ModerationActionError {
        User issuer = UserManager.getInstance().getUserById(issuerId);

        if(session == null || !session.inRoom()) {
            throw new ModerationActionError("user not online / not in room");
        }

        if(issuer == null || issuer.role.level <= session.getUser().role.level) {
            throw new ModerationActionError("insufficient permissions");
        }

        // An empty message becomes null, so kickFromRoom and the log receive null rather than "".
        if(message != null) {
            if(message.isEmpty()) {
                message = null;
            }
        }

        session.kickFromRoom(message);

        AccessControl.getInstance().logUserAction(issuerId, session.getUser().id, "kick", message);

        // TODO: new mod history entry
    }

    /**
     * A null room instance is rejected, and an empty message is rejected after that.
     */
    public void issueRoomAlert(int issuerId, int roomId, String message) throws ModerationActionError {
        RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, false);

        if(room == null) {
            throw new ModerationActionError("room not loaded");
        }

        if(message.isEmpty()) {
            throw new ModerationActionError("message cannot be blank");
        }

        ServerMessage msg = new ServerMessage(161);
        msg.appendStr(message);
        room.broadcast(msg);

        // The log target here is the room id, not a user id.
        AccessControl.getInstance().logUserAction(issuerId, roomId, "roomalert", message);

        // TODO: add some logging / moderation history entry
    }

    public void issueRoomKick(int issuerId, int roomId, String message) throws ModerationActionError {
        User issuer = UserManager.getInstance().getUserById(issuerId);
        RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, false);

        // A missing issuer reports the same "room not loaded" error as a missing room.
        if(issuer == null || room == null) {
            throw new ModerationActionError("room not loaded");
        }

        if(message != null) {
            if(message.isEmpty()) {
                message = null;
            }
        }

        // Users are collected first and kicked in a second pass, so no kick runs during iteration
        // over getAllUsers().
        List<RoomUser> toKick = new ArrayList<RoomUser>();

        for(RoomUser user : room.getAllUsers()) {
            // Only strictly lower levels are kicked. Users at the issuer's level or above,
            // including the issuer, stay.
            if(user.getInfo().role.level < issuer.role.level) {
                toKick.add(user);
            }
        }

        for(RoomUser user : toKick) {
            user.getSession().kickFromRoom(message);
        }

        AccessControl.getInstance().logUserAction(issuerId, roomId, "roomkick", message);

        // TODO: add some logging / moderation history entry
    }

    public void issueUserBan(int issuerId, int subjectId, String reason, int lengthHours) {
        // TODO: check user exists
        // TODO: add new mod ban
        // TODO: log in mod history
        // TODO: add mod ticket
        // TODO: kick if banType includes kick action
    }

    public void issueIpBan(int issuerId, String ip, String reason, int lengthHours) {
        // TODO: verify ip...
        // TODO: get user id if ip is 127.0.0.1
        // TODO: add new mod ban
        // TODO: log in mod history
        // TODO: add mod ticket
        // TODO: kick if banType includes kick action
    }

    /**
     * Returns only bans that have not expired, or an empty list when none match. The ip passes
     * through SQLHelper.escape before it goes into the query.
     */
    public List<ModerationBan> getActiveBansForIp(String ip) {
        List<ModerationBan> bans = new ArrayList<ModerationBan>(0);
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM moderation_bans WHERE ip='" + SQLHelper.escape(ip) + "'");

        while(result.row()) {
            ModerationBan ban = ModerationBan.parse(result);

            if(!ban.hasExpired()) {
                bans.add(ban);
            }
        }

        // The result is released once every row has been read.
        result.release();
        return bans;
    }

    public List<ModerationBan> getActiveBansForUserId(int userId) {
        List<ModerationBan> bans = new ArrayList<ModerationBan>(0);
        // userId is an int, so the query gets a plain numeric literal.
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM moderation_bans WHERE user_id=" + userId);

        while(result.row()) {
            ModerationBan ban = ModerationBan.parse(result);

            if(!ban.hasExpired()) {
                bans.add(ban);
            }
        }

        result.release();
        return bans;
    }

    /**
     * Created eagerly when the class is loaded.
     */
    private final static ModerationCenter instance = new ModerationCenter();

    public final static ModerationCenter getInstance() {
        return instance;
    }
}
