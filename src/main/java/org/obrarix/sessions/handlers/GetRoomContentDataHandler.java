/*
 * Sends the room content to a session already in a room as a fixed series of separate messages: 31
 * with the heightmap, one 46 per set decoration, 32 for floor items, 45 for wall items, 28 with
 * the avatars, and 34 with their statuses. The one response object is re-initialised and sent for
 * each of its messages, while sendItems builds its own. The events fire only after all messages
 * are sent, onSendUserInfo once per avatar and then onSendRoomContent.
 */
package org.obrarix.sessions.handlers;

import java.util.List;

import org.obrarix.events.Event;
import org.obrarix.items.EItemBehavior;
import org.obrarix.items.Item;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Sends the room a session entered: heightmap, decoration, floor and wall items, avatars and
 * their statuses. Then fires onSendUserInfo once per avatar (session, avatar) and
 * onSendRoomContent (session, room).
 */
public class GetRoomContentDataHandler implements SessionMessageHandler {
    public static final Event onSendUserInfo = new Event("GetRoomContentDataHandler.OnSendUserInfo");
    public static final Event onSendRoomContent = new Event("GetRoomContentDataHandler.OnSendRoomContent");

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomInstance room = session.getRoomInstance();
        // No room means no messages and no events.
        if (room == null) {
            return;
        }

        response.init(31);
        response.appendStr(room.getModel().heightmap);
        session.send(response);

        Room info = room.getInfo();
        String[][] decorations = {{"wallpaper", info.wallpaper}, {"floor", info.floor}, {"landscape", info.landscape}};
        for (String[] decoration : decorations) {
            // Null or empty values are skipped; a room with only a wallpaper sends a single 46.
            if (decoration[1] != null && !decoration[1].isEmpty()) {
                response.init(46);
                response.appendStr(decoration[0]);
                response.appendStr(decoration[1]);
                session.send(response);
            }
        }

        sendItems(session, room, 32, EItemBehavior.FLOORITEM);
        sendItems(session, room, 45, EItemBehavior.WALLITEM);

        response.init(28);
        // Count first, then each avatar serialised by appendObject.
        response.appendInt(room.getAllAvatars().size());
        for (RoomAvatar avatar : room.getAllAvatars()) {
            response.appendObject(avatar);
        }
        session.send(response);

        response.init(34);
        // The same avatar count is sent again, each followed by its status string from
        // appendStatusString.
        response.appendInt(room.getAllAvatars().size());
        for (RoomAvatar avatar : room.getAllAvatars()) {
            avatar.appendStatusString(response);
        }
        session.send(response);

        // Fired after the 34 has gone out, so listeners can send to a client that already has the
        // avatars.
        for (RoomAvatar avatar : room.getAllAvatars()) {
            onSendUserInfo.fire(session, avatar);
        }
        onSendRoomContent.fire(session, room);
    }

    /**
     * Writes the count of the room's items with the given behaviour, then each item, under the
     * given message id.
     */
    private static void sendItems(Session session, RoomInstance room, int messageId, char behavior) {
        List<Item> items = room.getItems(behavior);
        ServerMessage msg = new ServerMessage(messageId);
        msg.appendInt(items.size());
        for (Item item : items) {
            msg.appendObject(item);
        }
        session.send(msg);
    }
}
