package org.obrarix.access;

import org.obrarix.ObraRix;

public final class AccessControl {
    private AccessControl() {
    }

    /** Writes a row of what a user did to a user or a room. */
    public void logUserAction(int issuerId, int targetId, String action, String message) {
        ObraRix.getInstance().getDb().execute(
                "INSERT INTO user_actions(issuer_id,target_id,action,message,timestamp) VALUES (?,?,?,?,NOW())",
                issuerId, targetId, action, message);
    }

    private static final AccessControl instance = new AccessControl();
    public static AccessControl getInstance() { return instance; }
}
