/*
 * Holds one session's inventory in memory: the items its user owns that are in no room, keyed by
 * item id. reload refills it from the database. Adding and removing change only the map and the
 * client, though addItem can also write the item row.
 */
package org.obrarix.items;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.storage.DatabaseResult;

public final class ItemInventory {
    private final Session session;
    private final Map<Integer, Item> items;
    
    public ItemInventory(Session session) {
        this.session = session;
        // LinkedHashMap keeps items in the order they were loaded or added.
        this.items = new LinkedHashMap<>();
    }

    public void clear() {
        items.clear();
    }
    
    /**
     * Needs the session to have a user. Rows that Item.parse rejects are skipped.
     */
    public void reload() {
        this.clear();
        
        DatabaseResult result = ObraRix.getInstance().getDb().query(
                "SELECT * FROM items WHERE owner_id=" + session.getUser().id + " AND room_id=0");
        while (result.row()) {
            Item item = Item.parse(result);
            if (item != null) {
                items.put(item.id, item);
            }
        }
        
        result.release();
    }
    
    public boolean containsItem(int itemId) {
        return items.containsKey(itemId);
    }
    
    public Item getItem(int itemId) {
        return items.get(itemId);
    }

    /**
     * Setting room 0 marks the item as not placed. update writes the row only when the item
     * already has a positive id.
     */
    public void addItem(Item item, boolean save) {
        item.ownerId = session.getUser().id;
        item.roomId = 0;
        items.put(item.id, item);
        if (save) {
            item.update();
        }
    }

    /**
     * Only drops the item from memory and sends message 99 to the client; the database row is left
     * as it is.
     */
    public void removeItem(int itemId) {
        items.remove(itemId);
        
        ServerMessage msg = new ServerMessage(99);
        msg.appendInt(itemId);
        session.send(msg);
    }
    
    public void refresh() {
        session.send(new ServerMessage(101));
    }

    /**
     * Live view of the map that changes along with it.
     */
    public final Collection<Item> getItems() { return items.values(); }
}
