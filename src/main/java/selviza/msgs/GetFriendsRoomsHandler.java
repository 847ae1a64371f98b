/*
 * Lists the rooms whose owners have an accepted buddy relation with the requesting user, read from
 * the database. handle parses each row with Room.parse, releases the result and sends the list as
 * 654. sendRooms holds the reply format that GetRoomsWithFriendsHandler also uses.
 */
package selviza.msgs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.rooms.Room;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.storage.DatabaseResult;

/**
 * Lists the rooms owned by buddies (654).
 */
public class GetFriendsRoomsHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        List<Room> rooms = new ArrayList<Room>();
        // A relation row may hold the user in either column, so the OR matches both directions and
        // the user id is bound twice, once for each side.
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT r.* FROM rooms r JOIN user_imbuddies b"
                + " ON b.accepted=1 AND (b.user_id=? AND b.user2_id=r.owner_id OR b.user2_id=? AND b.user_id=r.owner_id)",
                session.getUser().id, session.getUser().id);
        while(result.row()) {
            rooms.add(Room.parse(result));
        }
        result.release();
        sendRooms(session, response, 654, rooms);
    }

    /**
     * Sends the count, then per room: id, name, owner id, state, users now, users max, description.
     */
    static void sendRooms(Session session, ServerMessage response, int id, Collection<Room> rooms) {
        // init clears anything already in the response body, so the passed message can be reused.
        response.init(id);
        // The count comes first so the client knows how many seven-field entries follow.
        response.appendInt(rooms.size());
        for(Room room : rooms) {
            response.appendInt(room.id);
            response.appendStr(room.name);
            response.appendInt(room.ownerId);
            response.appendInt(room.state);
            response.appendInt(room.usersNow);
            response.appendInt(room.usersMax);
            response.appendStr(room.description);
        }
        session.send(response);
    }
}
