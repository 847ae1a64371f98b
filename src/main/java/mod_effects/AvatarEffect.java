/*
 * Holds one user_effects row and writes each change straight to the database: insert adds the row,
 * enable starts its clock and marks it enabled, and delete removes it.
 */
package mod_effects;

import org.obrarix.ObraRix;
import org.obrarix.storage.SQLHelper;

/**
 * A user_effects row: an effect owned for totalDuration seconds, counted from when it is enabled.
 */
public final class AvatarEffect {
    public int userId;
    public int effectId;
    public int totalDuration;
    public boolean enabled;
    public long enabledAt;

    public boolean hasExpired() {
        // Time runs from enabledAt in milliseconds; e.g. totalDuration 60 expires once more than
        // 60000 ms have passed. An effect that isn't enabled never expires.
        return enabled && System.currentTimeMillis() - enabledAt > totalDuration * 1000L;
    }

    public void insert() {
        ObraRix.getInstance().getDb().execute("INSERT INTO user_effects (user_id, effect_id, total_duration) VALUES (?, ?, ?)",
                userId, effectId, totalDuration);
    }

    /** Starts its time running. */
    public void enable() {
        enabled = true;
        enabledAt = System.currentTimeMillis();
        // Only a row not yet enabled is matched, and LIMIT 1 enables one copy when several rows
        // share user and effect.
        ObraRix.getInstance().getDb().execute("UPDATE user_effects SET enabled=1, enabled_at=? WHERE user_id=? AND effect_id=? AND enabled=0 LIMIT 1",
                SQLHelper.formatDate(enabledAt), userId, effectId);
    }

    public void delete() {
        // The enabled flag picks a row in the same state, so deleting an enabled copy leaves
        // copies that were never activated.
        ObraRix.getInstance().getDb().execute("DELETE FROM user_effects WHERE user_id=? AND effect_id=? AND enabled=? LIMIT 1",
                userId, effectId, enabled);
    }
}
