/*
 * Collects the rooms that online buddies are in now, taken from their live sessions rather than
 * the database. It sends them as 655 in the same format as GetFriendsRoomsHandler.
 */
package selviza.msgs;

import java.util.Map;
import java.util.TreeMap;

import selviza.InstantMessenger;
import selviza.MessengerBuddy;

import org.obrarix.rooms.Room;
import org.obrarix.rooms.instances.RoomInstance;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Lists the rooms online buddies are in now (655), each once.
 */
public class GetRoomsWithFriendsHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // Keying by room id lists a room once when several buddies share it, and sorts the list by
        // ascending id.
        Map<Integer, Room> rooms = new TreeMap<Integer, Room>();
        for(MessengerBuddy buddy : ((InstantMessenger)session.get("messenger")).getBuddies()) {
            // Offline buddies and buddies in no room give null and are skipped.
            RoomInstance room = buddy.online() ? buddy.messenger.getSession().getRoomInstance() : null;
            if(room != null) {
                rooms.put(room.getInfo().id, room.getInfo());
            }
        }
        GetFriendsRoomsHandler.sendRooms(session, response, 655, rooms.values());
    }
}
