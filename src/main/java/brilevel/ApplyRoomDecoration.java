/*
 * Applies a decoration item from the sender's inventory to the room they are in. Only a room user
 * with owner rights goes on, and the item id read from the request must name a DecorationItem. The
 * item is then removed from the inventory and deleted, and its custom data goes into the room
 * field that matches its definition data. After that the decoration is saved and broadcast to the
 * room.
 */
package brilevel;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

public class ApplyRoomDecoration implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        if (session.getRoomUser() == null || !session.getRoomUser().hasRoomOwner) {
            return;
        }

        Item item = session.getItemInventory().getItem(request.readInt());
        if (item == null || !(item instanceof DecorationItem)) {
            return;
        }

        session.getItemInventory().removeItem(item.id);
        item.delete();
        RoomInstance room = session.getRoomInstance();

        // Definition data other than these three values changes no field, but the item is still
        // used up and the save and broadcast still run.
        if (item.definition.data.equals("wallpaper")) {
            room.getInfo().wallpaper = item.customData;
        }
        else if (item.definition.data.equals("floor")) {
            room.getInfo().floor = item.customData;
        }
        else if (item.definition.data.equals("landscape")) {
            room.getInfo().landscape = item.customData;
        }

        room.getInfo().saveDecoration();

        response.init(46);
        response.appendStr(item.definition.sprite);
        response.appendStr(item.customData);
        room.broadcast(response);
    }
}
