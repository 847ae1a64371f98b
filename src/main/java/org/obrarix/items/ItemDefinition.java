/*
 * Describes one item type read from an itemdefinitions row and creates Item objects of that type.
 * parse fills the fields and resolves the class column through ItemImplRegistry. is tests the
 * behavior flags. newInstance builds the registered Item subclass, or GenericItem when there is
 * none, and links it back to this definition.
 */
package org.obrarix.items;

import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;

public final class ItemDefinition {
    // fields from the database
    public int id;
    public String sprite;
    public int spriteId;
    public int inventoryType;
    public String color;
    public byte length;
    public byte width;
    public float height;
    /**
     * Upper-cased behavior letters; the first letter gives the item type.
     */
    private char[] behaviorFlags;
    private Class<? extends Item> implClass;
    public String data;
    public String name;
    public String description;
    
    public ItemDefinition() {
    }
    
    /**
     * Example: the behavior "sX" is stored as "SXT", so getType returns 's'.
     */
    public char getType() {
        return Character.toLowerCase(behaviorFlags[0]);
    }
    
    /**
     * Exact, case-sensitive match against the upper-cased flags, so callers must pass upper-case
     * letters such as the EItemBehavior constants.
     */
    public boolean is(char b) {
        for (int i = 0; i < behaviorFlags.length; i++) {
            if (behaviorFlags[i] == b)
                return true;
        }
        
        return false;
    }
    
    public static ItemDefinition parse(DatabaseResult result) {
        ItemDefinition d = new ItemDefinition();
        d.id = result.getInt("id");
        d.sprite = result.getString("sprite");
        d.spriteId = result.getInt("sprite_id");
        d.inventoryType = result.getInt("inventorytype");
        d.color = result.getString("color");
        d.length = result.getByte("length");
        d.width = result.getByte("width");
        d.height = result.getFloat("height");
        // ALLOW_TRADE is appended, so every definition counts as tradeable whatever the column
        // holds.
        d.behaviorFlags = (result.getString("behavior") + EItemBehavior.ALLOW_TRADE).toUpperCase().toCharArray();
        d.name = result.getString("name");
        d.description = result.getString("description");
        d.loadImplClass(result.getString("class"));
        d.data = result.getString("classdata");
        return d;
    }
    
    /**
     * A null or empty name quietly leaves implClass null. An unregistered name logs a warning. In
     * both cases newInstance falls back to GenericItem.
     */
    private void loadImplClass(String name) {
        implClass = null;
        if (name != null && name.length() > 0) {
            implClass = ItemImplRegistry.get().lookup(name);
            if (implClass == null) {
                Logger.getInstance().warning("ItemDefinition", String.format("Implementation '%s' is not in the registry, any missing modules? Falling back to GenericItem.", name));
            }
        }
    }
    
    public Item newInstance() {
        Item item = null;
        
        // Reflective creation needs an accessible no-argument constructor. On failure the stack
        // trace is printed and the fallback below is used.
        if (implClass != null) {
            try {
                item = implClass.newInstance();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        if (item == null) {
            item = new GenericItem();
        }
        
        item.definition = this;
        
        return item;
    }
}
