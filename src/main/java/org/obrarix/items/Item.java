package org.obrarix.items;

import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomMap;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.SerializableObject;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;
import org.obrarix.users.User;

public abstract class Item implements SerializableObject {
    public static final String ERROR_CUSTOMDATA = Character.toString('\u0001');
    
    // fields from the database
    public int id;
    public ItemDefinition definition;
    public int ownerId;
    public int roomId;
    public int x;          // only valid if item is placed in a room
    public int y;          // only valid if item is placed in a room
    public float z;        // only valid if item is a floor item
    public byte rotation;  // only valid if item is a floor item
    public String wallPosition;  // only valid if item is a wall item
    public String customData;
    public int teleporterId;
    
    // internal fields
    public RoomInstance room;
    private int pulseTimer;
    private boolean requiresDbUpdate;
    
    public boolean inRoom() {
        if (roomId > 0)
            return true;
        return false;
    }
    
    public boolean is(char b) {
        return definition.is(b);
    }
    
    public void requireDbUpdate() {
        requiresDbUpdate = true;
    }
    
    public void dbUpdated() {
        requiresDbUpdate = false;
    }
    
    public boolean requiresDbUpdate() {
        return requiresDbUpdate;
    }
    
    public boolean requiresPulse() {
        if (pulseTimer > 0)
            return true;
        return false;
    }
    
    protected boolean hasTimeout() { return requiresPulse(); }
    protected void setTimeout(int pulses) { pulseTimer = pulses; }
    protected void clearTimeout() { pulseTimer = 0; }
    
    public void pulse() {
        pulseTimer--;
        onPulse();
        if (pulseTimer <= 0) {
            clearTimeout();
            onTimeout();
        }
    }
    
    public void setPersistentData(String data) {
        customData = data;
        if (inRoom()) {
            refreshInRoom();
            requireDbUpdate();
        }
        else {
            update();
        }
    }
    
    public void setTemporaryData(String data) {
        String backup = customData;
        customData = data;
        refreshInRoom();
        customData = backup;
    }
    
    public void refreshInRoom() {
        if (inRoom()) {
            ServerMessage msg = new ServerMessage();
            
            if (is(EItemBehavior.FLOORITEM)) {
                msg.init(88);
                msg.appendStr(id);
                msg.appendStr(customData);
            }
            else if (is(EItemBehavior.WALLITEM)) {
                msg.init(85);
                msg.appendObject(this);
            }
            
            room.broadcast(msg);
        }
    }
    
    public RoomTile getTile() {
        return new RoomTile(x, y);
    }
    
    public RoomTile getTileInFront() {
        int x = this.x, y = this.y;
        
        if (rotation == 0) {
            y--;
        }
        else if (rotation == 2) {
            x++;
        }
        else if (rotation == 4) {
            y++;
        }
        else if (rotation == 6) {
            x--;
        }
        
        return new RoomTile(x, y);
    }
    
    public RoomTile getTileBehind() {
        int x = this.x, y = this.y;
        
        if (rotation == 0) {
            y++;
        }
        else if (rotation == 2) {
            x--;
        }
        else if (rotation == 4) {
            y--;
        }
        else if (rotation == 6) {
            x++;
        }
        
        return new RoomTile(x, y);
    }
    
    public void update() {
        if (id <= 0) {
            return;
        }
        
        if (is(EItemBehavior.FLOORITEM)) {
            ObraRix.getInstance().getDb().execute(
                "UPDATE items SET owner_id=" + ownerId + ",room_id=" + roomId + ""
                + ",x=" + x + ",y=" + y + ",z=" + z + ",rotation=" + rotation + ""
                + ",customdata='" + SQLHelper.escape(customData) + "' "
                + "WHERE id=" + id);
        }
        else if (is(EItemBehavior.WALLITEM)) {
            ObraRix.getInstance().getDb().execute(
                "UPDATE items SET owner_id=" + ownerId + ",room_id=" + roomId + ""
                + ",wallposition = '" + SQLHelper.escape(wallPosition) + "'"
                + ",customdata='" + SQLHelper.escape(customData) + "' "
                + "WHERE id=" + id);
        }
        
        dbUpdated();
    }
    
    public void delete() {
        if (id > 0) {
            ObraRix.getInstance().getDb().execute("DELETE FROM items WHERE id=" + id);
        }
    }
    
    public String generatePurchaseCustomData(User user, String rawData) {
        return null;
    }
    
    // Called when the item is purchased
    public void onPurchase(List<Item> shipping) {
        ItemManager.getInstance().storeItem(this);
        shipping.add(this);
    }
    
    // Called when the item is placed or moved
    // Return false to suppress movement
    public boolean onPlace(Session session) {
        return true;
    }
    
    // Called when the item is picked up
    // Return false to suppress pickup
    public boolean onPickup(Session session) {
        return true;
    }
    
    // Called when the item is deleted
    public void onDelete() {
    }
    
    // Called when the item is triggered by a session
    public void onTrigger(Session session, int instruction) {
    }
    
    // Called on each pulse while a timeout is running
    protected void onPulse() {
    }
    
    // Called when the timeout has run out
    protected void onTimeout() {
    }
    
    // Called for each tile in the map that this object spans
    public void onGenerateFloorMapTile(RoomMap map, RoomTile tile) {
        if (is(EItemBehavior.CAN_STAND_ON_TOP)) {
            map.height[tile.x][tile.y] = (z + definition.height);
        }
        else if (is(EItemBehavior.CAN_SIT_ON_TOP)) {
            map.state[tile.x][tile.y] = 2;
        }
        else if (is(EItemBehavior.CAN_LAY_ON_TOP)) {
            map.state[tile.x][tile.y] = 2;
            
            if (rotation == 0 || rotation == 4) {
                map.redirect[tile.x][tile.y] = new RoomTile(tile.x, this.y);
            }
            else {
                map.redirect[tile.x][tile.y] = new RoomTile(this.x, tile.y);
            }
        }
        else if (map.state[tile.x][tile.y] != 2) {
            map.state[tile.x][tile.y] = 1;
        }
    }
    
    // Called when an avatar walks on top of this item
    public boolean onAvatarOnTop(RoomAvatar avatar) {
        if (is(EItemBehavior.CAN_SIT_ON_TOP)) {
            avatar.z = z;
            avatar.headRotation = avatar.bodyRotation = rotation;
            avatar.addStatus("sit", Float.toString(definition.height));
            return true;
        }
        else if (is(EItemBehavior.CAN_LAY_ON_TOP)) {
            avatar.z = z;
            avatar.headRotation = avatar.bodyRotation = rotation;
            avatar.addStatus("lay", Float.toString(definition.height) + " null");
            return true;
        }
        
        return false;
    }
    
    @Override
    public void serialize(ServerMessage msg) {
        if (is(EItemBehavior.FLOORITEM)) {
            msg.appendInt(id);
            msg.appendInt(definition.spriteId);
            msg.appendInt(x);
            msg.appendInt(y);
            msg.appendInt(rotation);
            msg.appendStr(Float.toString(z));
            msg.appendInt(0);
            msg.appendStr(customData);
            msg.appendInt(-1);
        }
        else if (is(EItemBehavior.WALLITEM)) {
            msg.appendStr(id);
            msg.appendInt(definition.spriteId);
            msg.appendStr(wallPosition);
            
            if (customData != null && !customData.isEmpty() && customData.indexOf(' ') != -1) {
                msg.appendStr(customData.split(" ")[0]);
            }
            else {
                msg.appendStr(customData);
            }
        }
    }
    
    public static Item parse(DatabaseResult row) {
        ItemDefinition def = ItemManager.getInstance().getDefinition(row.getInt("definition_id"));
        
        if (def == null)
            return null;
        
        Item item = def.newInstance();
        item.id = row.getInt("id");
        item.ownerId = row.getInt("owner_id");
        item.roomId = row.getInt("room_id");
        item.x = row.getInt("x");
        item.y = row.getInt("y");
        item.z = row.getFloat("z");
        item.rotation = row.getByte("rotation");
        item.wallPosition = row.getString("wallposition");
        item.customData = row.getString("customdata");
        
        if (item.parseExtraData(row)) {
            return item;
        }
        
        return null;
    }
    
    protected boolean parseExtraData(DatabaseResult row) {
        return true;
    }
}
