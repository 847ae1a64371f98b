/*
 * Caches every item definition in a read-only map, and loads, inserts and parses item rows.
 * reloadDefinitions builds a new map and swaps it in at once. The item queries go through
 * Item.parse, which depends on that map, so rows whose definition is absent are dropped.
 * Catalog.reload reads these definitions too.
 */
package org.obrarix.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

public final class ItemManager {
    private Map<Integer, ItemDefinition> definitions;
    
    private ItemManager() {
        this.definitions = Collections.emptyMap();
    }
    
    public void reloadDefinitions() {
        Map<Integer, ItemDefinition> tmpDefinitions = new HashMap<>();
        
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM itemdefinitions");
        while (result.row()) {
            ItemDefinition definition = ItemDefinition.parse(result);
            // If an id repeats, the last row read wins.
            tmpDefinitions.put(definition.id, definition);
        }
        result.release();
        
        this.definitions = Collections.unmodifiableMap(tmpDefinitions);
        Logger.getInstance().info("ItemMgr", String.format("Reloaded %d item definitions.", definitions()));
    }
    
    public ItemDefinition getDefinition(int definitionId) {
        return definitions.get(definitionId);
    }
    
    /**
     * Looks up one fixed definition id. When it is absent, this logs a warning and returns null,
     * so callers must handle null.
     */
    public ItemDefinition getRandomPresentBoxDefinition() {
        ItemDefinition definition = getDefinition(188);
        if (definition == null) {
            Logger.getInstance().warning("ItemMgr", "No presentbox definition available! Gifts cannot be purchased.");
        }
        return definition;
    }
    
    public int definitions() {
        return definitions.size();
    }
    
    /**
     * Inserts only items without a positive id, so a second call does not add a duplicate row. The
     * generated key becomes the item id. Only definition, owner and custom data are written here.
     */
    public void storeItem(Item item) {
        if (item.id > 0) {
            return;
        }
        item.id = ObraRix.getInstance().getDb().executeReturnKey(
                "INSERT INTO items(definition_id,owner_id,customdata) "
                + "VALUES (" + item.definition.id + "," + item.ownerId + ",'" + SQLHelper.escape(item.customData) + "')");
    }
    
    public Item getItem(int itemId) {
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM items WHERE id=" + itemId);
        // Null when no row matches or the row cannot be parsed.
        Item item = result.row() ? Item.parse(result) : null;
        result.release();
        return item;
    }
    
    public List<Item> getItemsForRoom(int roomId) {
        List<Item> items = new ArrayList<>();
        
        // Rows that cannot be parsed are left out of the returned list.
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM items WHERE room_id=" + roomId);
        while (result.row()) {
            Item item = Item.parse(result);
            if (item != null) {
                items.add(item);
            }
        }
        result.release();
        
        return items;
    }
    
    private static final ItemManager instance = new ItemManager();
    public static final ItemManager getInstance() { return instance; }
}
