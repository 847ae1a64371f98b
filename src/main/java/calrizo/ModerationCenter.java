/*
 * Keeps the open and picked help tickets in memory, mirroring the moderation_tickets table, and
 * carries out moderator actions. Tickets enter the map through loadPendingTickets and
 * submitTicket. updateTicket checks a status change and hands it to saveTicket, which writes it,
 * drops finished tickets and sends the new state to every online "fuse_mod" session. Alerts and
 * kicks look up a session by username or user id, pass it to a private overload that checks
 * preconditions, acts and logs through AccessControl. Bans are stored as rows with an expiry time
 * and read back with the expired ones filtered out.
 */
package calrizo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import static calrizo.ModerationTicket.*;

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

public final class ModerationCenter {
    /**
     * Keyed by ticket id. Only updateTicket is synchronized, so submitTicket and saveTicket rely
     * on the map's own thread safety.
     */
    private ConcurrentHashMap<Integer, ModerationTicket> pendingTickets = new ConcurrentHashMap<Integer, ModerationTicket>();

    /**
     * The only instance is the static field near the end of the class, reached through
     * getInstance.
     */
    private ModerationCenter() {

    }

    /**
     * Loads the open and picked tickets, with the names of their users and room.
     */
    public void loadPendingTickets() {
        // The inner JOIN on users skips tickets whose submitter has no users row. The LEFT JOINs
        // keep tickets that have no reported user, picker or room, and leave those names null.
        // Status <= STATUS_PICKED selects statuses 0 and 1.
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT t.*,u.username,r.username AS reported,"
                + "p.username AS picker,rm.name AS room FROM moderation_tickets t JOIN users u ON u.id=t.user_id"
                + " LEFT JOIN users r ON r.id=t.reported_user_id LEFT JOIN users p ON p.id=t.picker_id"
                + " LEFT JOIN rooms rm ON rm.id=t.room_id WHERE t.status<=?", STATUS_PICKED);
        while(result.row()) {
            ModerationTicket ticket = new ModerationTicket();
            ticket.id = result.getInt("id");
            ticket.type = result.getInt("type");
            ticket.status = result.getInt("status");
            ticket.priority = result.getInt("priority");
            ticket.message = result.getString("message");
            ticket.timestamp = result.getTime("timestamp");
            ticket.userId = result.getInt("user_id");
            ticket.userUsername = result.getString("username");
            ticket.reportedUserId = result.getInt("reported_user_id");
            ticket.reportedUsername = result.getString("reported");
            ticket.pickerId = result.getInt("picker_id");
            ticket.pickerUsername = result.getString("picker");
            ticket.roomId = result.getInt("room_id");
            ticket.roomName = result.getString("room");
            // put replaces any entry with the same id, so loading twice refreshes the entries
            // instead of duplicating them.
            pendingTickets.put(ticket.id, ticket);
        }
        result.release();
    }

    /**
     * Stores a new open ticket and sends it to the moderators online.
     */
    public void submitTicket(ModerationTicket ticket) {
        // The database generates the id. Status, priority and picker are not inserted, so those
        // columns take the table's defaults, while the in-memory ticket keeps the values it
        // already holds.
        ticket.id = ObraRix.getInstance().getDb().executeReturnKey("INSERT INTO moderation_tickets"
                + "(type,message,user_id,reported_user_id,room_id,timestamp) VALUES (?,?,?,?,?,?)", ticket.type,
                ticket.message, ticket.userId, ticket.reportedUserId, ticket.roomId, SQLHelper.formatDate(ticket.timestamp));
        // The ticket is stored only after the insert, so its map key is the generated id.
        pendingTickets.put(ticket.id, ticket);
        sendToModerators(ModerationTicket.createMsg(ticket));
    }

    /**
     * Picks an open ticket (STATUS_PICKED), or releases (STATUS_OPEN) or closes (resolved, abusive,
     * invalid) one the moderator picked.
     */
    public synchronized void updateTicket(User moderator, int ticketId, int status) throws ModerationActionError {
        // If the ticket is not pending, getTicket returns null, which is rejected. Allowed
        // statuses run from 0 to 4, so TICKET_DELETED (5) is refused. A pick (status 1) needs the
        // ticket to be open, and any moderator may pick it. Any other status needs the ticket to
        // be picked by this moderator. Example: moderator 7 releases ticket 3, which has status 1
        // and pickerId 7; status 0 passes the check. A second pick of the same ticket fails
        // because its status is 1, not 0.
        ModerationTicket ticket = getTicket(ticketId);
        if(ticket == null || status < STATUS_OPEN || status > TICKET_INVALID || (status == STATUS_PICKED
                ? ticket.status != STATUS_OPEN : ticket.status != STATUS_PICKED || ticket.pickerId != moderator.id)) {
            throw new ModerationActionError("ticket not open or not picked by you");
        }
        // A release clears the picker. A close keeps the closing moderator as picker.
        ticket.status = status;
        ticket.pickerId = status == STATUS_OPEN ? 0 : moderator.id;
        ticket.pickerUsername = status == STATUS_OPEN ? null : moderator.username;
        // Because the method is synchronized, the check and the save run as one step. If two
        // moderators pick at once, the second one sees status 1 and is refused.
        saveTicket(ticket);
    }

    /**
     * Saves the ticket's status and picker, drops it once done and sends it to the moderators online.
     */
    public void saveTicket(ModerationTicket ticket) {
        // Only status and picker_id are written; the ticket's other columns stay unchanged.
        ObraRix.getInstance().getDb().execute("UPDATE moderation_tickets SET status=?,picker_id=? WHERE id=?",
                ticket.status, ticket.pickerId, ticket.id);
        // Statuses above STATUS_PICKED are final. Once the ticket is removed, getTicket returns
        // null for it, so updateTicket refuses any further change.
        if(ticket.status > STATUS_PICKED) {
            pendingTickets.remove(ticket.id);
        }
        // The message is sent even for closed tickets; createMsg encodes every status above picked
        // as 0.
        sendToModerators(ModerationTicket.createMsg(ticket));
    }

    /**
     * Sessions with no user are skipped. The same message object is sent to every matching
     * session.
     */
    private void sendToModerators(ServerMessage msg) {
        for(Session session : SessionManager.getInstance().getSessions()) {
            if(session.getUser() != null && session.getUser().rights.contains("fuse_mod")) {
                session.send(msg);
            }
        }
    }

    /**
     * Returns null for any ticket that was closed or never loaded.
     */
    public ModerationTicket getTicket(int ticketId) {
        return pendingTickets.get(ticketId);
    }

    /**
     * This is the map's live view, not a copy, so later changes to the map show through it.
     */
    public Collection<ModerationTicket> getAllTickets() {
        return pendingTickets.values();
    }

    public UserModerationHistory getUserModerationHistory(int userId) {
        return null;
    }

    public void issueUserAlert(int issuerId, String username, String message, boolean caution) throws ModerationActionError {
        // If no session is found, the private overload receives null and throws "user not online".
        Session sess = SessionManager.getInstance().getSessionByUsername(username);
        issueUserAlert(issuerId, sess, message, caution);
    }

    public void issueUserAlert(int issuerId, int userId, String message, boolean caution) throws ModerationActionError {
        Session sess = SessionManager.getInstance().getSessionByUserId(userId);
        issueUserAlert(issuerId, sess, message, caution);
    }

    /**
     * message must not be null, because isEmpty is called on it.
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

        // The action is logged only after the notification has been sent, against the user id of
        // the session's user.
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

    private void issueUserKick(int issuerId, Session session, String message) throws ModerationActionError {
        // A kick needs the target to be in a room, not just online.
        if(session == null || !session.inRoom()) {
            throw new ModerationActionError("user not online / not in room");
        }

        // The issuer must rank strictly above the target, so equal levels are refused. Example:
        // issuer level 5 against target level 5 throws. An unknown issuer gets Integer.MIN_VALUE
        // and is always refused.
        if(issuerLevel(issuerId) <= session.getUser().role.level) {
            throw new ModerationActionError("insufficient permissions");
        }

        // An empty message is turned into null, so kickFromRoom and the log receive null for both
        // a null and an empty message.
        if(message != null) {
            if(message.isEmpty()) {
                message = null;
            }
        }

        session.kickFromRoom(message);

        AccessControl.getInstance().logUserAction(issuerId, session.getUser().id, "kick", message);

        // TODO: new mod history entry
    }

    public void issueRoomAlert(int issuerId, int roomId, String message) throws ModerationActionError {
        RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, false);

        // The room lookup can return null, and this throws "room not loaded" in that case.
        if(room == null) {
            throw new ModerationActionError("room not loaded");
        }

        // message must not be null.
        if(message.isEmpty()) {
            throw new ModerationActionError("message cannot be blank");
        }

        ServerMessage msg = new ServerMessage(161);
        msg.appendStr(message);
        room.broadcast(msg);

        // The room id is logged in the slot that the user actions fill with a user id.
        AccessControl.getInstance().logUserAction(issuerId, roomId, "roomalert", message);

        // TODO: add some logging / moderation history entry
    }

    public void issueRoomKick(int issuerId, int roomId, String message) throws ModerationActionError {
        int issuerLevel = issuerLevel(issuerId);
        RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, false);

        // An unknown issuer (Integer.MIN_VALUE) gets the same "room not loaded" error as a missing
        // room.
        if(issuerLevel == Integer.MIN_VALUE || room == null) {
            throw new ModerationActionError("room not loaded");
        }

        if(message != null) {
            if(message.isEmpty()) {
                message = null;
            }
        }

        // Kicks start only after the scan ends, so the scan over getAllUsers never runs while
        // kicks are being made.
        List<RoomUser> toKick = new ArrayList<RoomUser>();

        for(RoomUser user : room.getAllUsers()) {
            // Only users strictly below the issuer's level are kicked, so the issuer and anyone of
            // equal or higher rank stay. The server (Integer.MAX_VALUE) kicks everyone below that
            // level.
            if(user.getInfo().role.level < issuerLevel) {
                toKick.add(user);
            }
        }

        for(RoomUser user : toKick) {
            user.getSession().kickFromRoom(message);
        }

        AccessControl.getInstance().logUserAction(issuerId, roomId, "roomkick", message);

        // TODO: add some logging / moderation history entry
    }

    /**
     * Issuer 0 is the server (remote commands), above every role; an unknown issuer is below all.
     */
    private int issuerLevel(int issuerId) {
        User issuer = UserManager.getInstance().getUserById(issuerId);
        // The id-0 test comes first, so for id 0 the result of the user lookup is ignored.
        return issuerId == 0 ? Integer.MAX_VALUE : issuer == null ? Integer.MIN_VALUE : issuer.role.level;
    }

    /**
     * Bans the user for lengthHours and ends his session, so his next login is refused.
     */
    public void issueUserBan(int issuerId, int subjectId, String reason, int lengthHours) throws ModerationActionError {
        // Throws "user not found" when UserManager has no user for subjectId.
        if(UserManager.getInstance().getUserById(subjectId) == null) {
            throw new ModerationActionError("user not found");
        }
        // The ban row is stored before the session is ended.
        addBan(issuerId, subjectId, null, reason, lengthHours);
        // TODO: add mod ticket
        Session session = SessionManager.getInstance().getSessionByUserId(subjectId);
        if(session != null) {
            SessionManager.getInstance().endSession(session.id, "banned", true);
        }
    }

    /**
     * Bans the ip for lengthHours and ends every session from it.
     */
    public void issueIpBan(int issuerId, String ip, String reason, int lengthHours) throws ModerationActionError {
        // A null or empty ip is refused before anything is stored.
        if(ip == null || ip.isEmpty()) {
            throw new ModerationActionError("no ip");
        }
        // TODO: get user id if ip is 127.0.0.1
        addBan(issuerId, 0, ip, reason, lengthHours);
        // TODO: add mod ticket
        for(Session session : SessionManager.getInstance().getSessions()) {
            // Calling equals on ip, which is known to be non-null, avoids a NullPointerException
            // if getIp returns null. Every session from that ip is ended, so one ban can end
            // several sessions.
            if(ip.equals(session.getConnection().getIp())) {
                SessionManager.getInstance().endSession(session.id, "banned", true);
            }
        }
    }

    /**
     * Stores a ban of the user id or the ip and logs it.
     */
    private void addBan(int issuerId, int userId, String ip, String reason, int lengthHours) {
        // The expiry is now plus lengthHours * 3600000L. The long literal makes the multiplication
        // use long, so 1000 hours gives 3,600,000,000 ms with no int overflow. A user ban stores a
        // null ip, and an ip ban stores user id 0.
        ObraRix.getInstance().getDb().execute("INSERT INTO moderation_bans(user_id,ip,reason,issuer_id,expires_at) VALUES (?,?,?,?,?)",
                userId, ip, reason, issuerId, SQLHelper.formatDate(System.currentTimeMillis() + lengthHours * 3600000L));
        // The log text is the reason alone for a user ban, or "ip: reason" for an ip ban.
        AccessControl.getInstance().logUserAction(issuerId, userId, "ban", ip == null ? reason : ip + ": " + reason);
    }

    public List<ModerationBan> getActiveBansForIp(String ip) {
        List<ModerationBan> bans = new ArrayList<ModerationBan>(0);
        // Every row for this ip is read. Expired bans are filtered out in Java below, not in SQL.
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM moderation_bans WHERE ip='" + SQLHelper.escape(ip) + "'");

        while(result.row()) {
            ModerationBan ban = ModerationBan.parse(result);

            if(!ban.hasExpired()) {
                bans.add(ban);
            }
        }

        // The result is released before returning, on the normal path.
        result.release();
        return bans;
    }

    public List<ModerationBan> getActiveBansForUserId(int userId) {
        List<ModerationBan> bans = new ArrayList<ModerationBan>(0);
        // userId is an int, so only digits are joined into the query.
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
     * Created eagerly when the class is initialised.
     */
    private final static ModerationCenter instance = new ModerationCenter();

    public final static ModerationCenter getInstance() {
        return instance;
    }
}
