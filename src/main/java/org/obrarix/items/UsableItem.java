/*
 * Tracks which room user is using this item and shows its in-use state to the room.
 */
package org.obrarix.items;

import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

public abstract class UsableItem extends Item {
    private RoomUser user;
    
    public UsableItem() {
        user = null;
    }
    
    /**
     * An invalidated user is cleared lazily here, so the item frees itself on the next check.
     */
    public final boolean inUse() {
        if (user == null) {
            return false;
        }
        else if (user.invalidated()) {
            user = null;
            return false;
        }
        
        return true;
    }
    
    public final RoomUser getUser() {
        return inUse() ? user : null;
    }
    
    /**
     * The previous user gets movement back first. The room then sees "1" or "0", while the stored
     * customData stays unchanged.
     */
    public final void setUser(RoomUser user) {
        if (this.user != null) {
            this.user.unlockMovement();
        }
        
        this.user = user;
        this.setTemporaryData(user != null ? "1" : "0");
    }
    
    public final void clearUser() {
        setUser(null);
    }
    
    @Override
    public boolean onPickup(Session session) {
        // Releases the current user before the normal pickup.
        clearUser();
        return super.onPickup(session);
    }
}
