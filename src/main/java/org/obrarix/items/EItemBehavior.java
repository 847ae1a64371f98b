package org.obrarix.items;

/**
 * Flag characters are matched against the uppercased behavior column. ItemDefinition.parse always
 * appends ALLOW_TRADE, so every definition reports it.
 */
public interface EItemBehavior {
    // determines how the item is treated
    // SQL: itemdefinitions.behavior[0]
    public static final char FLOORITEM        = 'S';
    public static final char WALLITEM         = 'I';
    
    // object properties
    public static final char PASSIVEOBJECT    = 'P';
    public static final char INVISIBLE        = 'E';
    
    // triggerable object
    public static final char TRIGGER          = 'X';
    
    // object is a sitable object
    public static final char CAN_SIT_ON_TOP   = 'C';
    
    // object is a layable object
    public static final char CAN_LAY_ON_TOP   = 'B';
    
    // object is walkable
    public static final char CAN_STAND_ON_TOP = 'O';
    
    // object can have objects on top stacked on it
    public static final char CAN_STACK_ON_TOP = 'H';
    
    // allow trading of object
    public static final char ALLOW_TRADE      = 'T';
    
    // allow recycling of object
    public static final char ALLOW_RECYCLE = 'R';
    
    // allow stacking of items when in user inventory (personal or trading box)
    public static final char ALLOW_INVENTORYSTACK = 'Z';
    
    // allow selling of object on marketplace
    public static final char ALLOW_MARKETPLACE = 'M';
}
