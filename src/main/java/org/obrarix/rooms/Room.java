/*
 * Holds one rooms-table row as public fields, built by parse from a query result. The visitor
 * count and the decoration are written back by their own UPDATE statements.
 */
package org.obrarix.rooms;

import org.obrarix.ObraRix;
import org.obrarix.storage.DatabaseResult;

/**
 * A row of the rooms table. An owner id of 0 makes a public room. state 0 is open, 1 rings a
 * doorbell.
 */
public final class Room {
    public int id;
    public int ownerId;
    public String name;
    public String description;
    public String model;
    public int state;
    public int usersNow;
    public int usersMax;
    public String wallpaper;
    public String floor;
    public String landscape;
    public int rating;
    public boolean allowWalkthrough;

    public boolean isGuestRoom() {
        // An owner id of 0, which marks a public room, or any lower value counts as not a guest
        // room.
        return ownerId > 0;
    }

    public void saveUserCount() {
        // Writes only users_now; changes to other fields, apart from the decoration, are not
        // persisted by this class.
        ObraRix.getInstance().getDb().execute("UPDATE rooms SET users_now=? WHERE id=?", usersNow, id);
    }

    public void saveDecoration() {
        ObraRix.getInstance().getDb().execute("UPDATE rooms SET wallpaper=?,floor=?,landscape=? WHERE id=?",
                wallpaper, floor, landscape, id);
    }

    /**
     * Reads the result's current row; the caller moves to the row and releases the result
     * afterwards, as RoomManager.getRoom does.
     */
    public static Room parse(DatabaseResult row) {
        Room room = new Room();
        room.id = row.getInt("id");
        room.ownerId = row.getInt("owner_id");
        room.name = row.getString("name");
        room.description = row.getString("description");
        room.model = row.getString("model");
        room.state = row.getInt("state");
        room.usersNow = row.getInt("users_now");
        room.usersMax = row.getInt("users_max");
        room.wallpaper = row.getString("wallpaper");
        room.floor = row.getString("floor");
        room.landscape = row.getString("landscape");
        room.rating = row.getInt("rating");
        room.allowWalkthrough = row.getBoolean("allow_walkthrough");
        return room;
    }
}
