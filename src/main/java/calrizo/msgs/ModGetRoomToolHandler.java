/*
 * Builds the moderator's room panel (608): the room's id, name, description, owner id and name,
 * and current user count. The event's name, description and tags are added only when the room is
 * loaded and has an event set.
 */
package calrizo.msgs;

import calrizo.ModerationActionError;
import melbevik.RoomEvent;

import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.users.User;
import org.obrarix.users.UserManager;

/** 459 (room id): 608, the room's info and event. */
public class ModGetRoomToolHandler extends ModerationHandler {
    @Override
    protected void moderate(Session session, ClientMessage request, ServerMessage response) throws ModerationActionError {
        int roomId = request.readInt();
        RoomInstance instance = RoomManager.getInstance().getRoomInstance(roomId, false);
        // A loaded instance gives the live room info; otherwise the stored room is looked up, and
        // if neither exists the request is refused.
        Room room = instance != null ? instance.getInfo() : RoomManager.getInstance().getRoom(roomId);
        if(room == null) {
            throw new ModerationActionError("room not found");
        }
        User owner = UserManager.getInstance().getUserById(room.ownerId);
        // An unloaded room has no instance to hold an event, so it is always sent as having none.
        RoomEvent event = instance == null ? null : (RoomEvent)instance.get("event");
        response.init(608);
        response.appendInt(room.id);
        response.appendStr(room.name);
        response.appendStr(room.description);
        response.appendInt(room.ownerId);
        // When the owner can't be found an empty name is sent instead, keeping the message's
        // layout.
        response.appendStr(owner == null ? "" : owner.username);
        response.appendInt(room.usersNow);
        // The flag tells the client whether the three event fields follow; they are written only
        // when it is true.
        response.appendBool(event != null);
        if(event != null) {
            response.appendStr(event.name);
            response.appendStr(event.description);
            response.appendStrList(event.tags);
        }
        session.send(response);
    }
}
