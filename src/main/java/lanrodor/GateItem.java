/*
 * Makes a switchable item's covered tiles take a map state from its custom data. Users with room
 * rights may switch it only while no avatar stands on any covered tile, and the floor map is
 * rebuilt afterwards.
 */
package lanrodor;

import java.util.Iterator;

import garneno.SwitchStateItem;

import org.obrarix.rooms.instances.RoomMap;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameUtil;

/**
 * Different from regular SwitchStateItem for special case behavior using custom data.
 */
public class GateItem extends SwitchStateItem
{
    @Override
    public void onGenerateFloorMapTile(RoomMap map, RoomTile tile)
    {
        // customData "0" gives state 1, and any other number, for example "1", gives state 0.
        if (GameUtil.parseInt(customData) == 0)
        {
            map.state[tile.x][tile.y] = 1;
        }
        else
        {
            map.state[tile.x][tile.y] = 0;
        }
    }

    @Override
    public void onTrigger(Session session, int instruction)
    {
        if (!(session.getRoomUser().hasRoomRights))
        {
            return;
        }

        // the gate cannot be switched while an avatar stands on it
        Iterator<RoomTile> iterator = room.getMap().getAffectedTiles(this).iterator();
        while (iterator.hasNext())
        {
            RoomTile tile = iterator.next();
            if (room.getMap().avatars[tile.x][tile.y])
            {
                return;
            }
        }

        // The map is regenerated only after the inherited trigger has run, so tile states are
        // recomputed from the item's current data.
        super.onTrigger(session, instruction);
        room.generateFloorMap();
    }
}
