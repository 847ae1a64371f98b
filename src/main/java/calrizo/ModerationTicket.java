/*
 * A plain holder for one help ticket, with public mutable fields that ModerationCenter fills from
 * the database or from a new submission. createMsg turns a ticket into message 530, which is sent
 * to moderators.
 */
package calrizo;

import org.obrarix.sessions.messages.ServerMessage;

/**
 * A call-for-help ticket raised by a user, with its status and the moderator who picked it.
 */
public final class ModerationTicket {
    /**
     * The statuses are ordered, and ModerationCenter depends on that order: 0 and 1 are pending,
     * anything above 1 is final. Its <= and > comparisons break if the order changes.
     */
    public final static int STATUS_OPEN = 0;
    public final static int STATUS_PICKED = 1;
    public final static int STATUS_RESOLVED = 2;
    public final static int STATUS_ABUSIVE = 3;
    public final static int TICKET_INVALID = 4;
    public final static int TICKET_DELETED = 5;

    public int id;
    public int type;
    public long timestamp;
    public String message;
    public int userId;
    public String userUsername;
    public int reportedUserId;
    public String reportedUsername;
    public int roomId;
    public String roomName;
    public int status;
    public int pickerId;
    public String pickerUsername;
    public int priority;

    /**
     * The status is mapped for the message: open becomes 1, picked becomes 2, and any other status
     * becomes 0. Example: a resolved ticket (status 2) is sent as 0.
     */
    public static ServerMessage createMsg(ModerationTicket ticket) {
        ServerMessage msg = new ServerMessage(530);
        msg.appendInt(ticket.id);

        if(ticket.status == STATUS_OPEN) {
            msg.appendInt(1);
        }
        else if(ticket.status == STATUS_PICKED) {
            msg.appendInt(2);
        }
        else {
            msg.appendInt(0);
        }

        msg.appendInt(11);
        msg.appendInt(ticket.type);
        msg.appendInt(11);
        msg.appendInt(ticket.priority);

        msg.appendInt(ticket.userId);
        msg.appendStr(ticket.userUsername);

        // The reported-user, picker and room names can be null for tickets loaded through the LEFT
        // JOINs.
        msg.appendInt(ticket.reportedUserId);
        msg.appendStr(ticket.reportedUsername);

        msg.appendInt(ticket.pickerId);
        msg.appendStr(ticket.pickerUsername);

        msg.appendStr(ticket.message);
        msg.appendInt(ticket.roomId);
        msg.appendStr(ticket.roomName);

        return msg;
    }
}
