package solvevex;

import java.util.Map;
import java.util.TreeMap;

import org.obrarix.ObraRix;
import org.obrarix.storage.DatabaseResult;

/**
 * A user's equipped badges by slot, from the user_badges table (slot 0 is not worn).
 */
public final class BadgeInventory {
    private final Map<Byte, String> equipped = new TreeMap<>();

    public BadgeInventory(int userId) {
        DatabaseResult result = ObraRix.getInstance().getDb().query(
                "SELECT slot, badge FROM user_badges WHERE user_id=? AND slot>0", userId);
        while (result.row()) {
            equipped.put(result.getByte("slot"), result.getString("badge"));
        }
        result.release();
    }

    public Map<Byte, String> getEquipped() {
        return equipped;
    }
}
