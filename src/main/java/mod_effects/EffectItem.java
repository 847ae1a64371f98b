package mod_effects;

import java.util.List;

import org.obrarix.items.Item;
import org.obrarix.sessions.SessionManager;

/**
 * A product that gives its buyer an avatar effect instead of an item. Class data: "effect id,seconds".
 */
public final class EffectItem extends Item {
    @Override
    public void onPurchase(List<Item> shipping) {
        String[] data = definition.data.split(",");
        mod_effects_2.getInventory(SessionManager.getInstance().getSessionByUserId(ownerId))
                .addEffect(Integer.parseInt(data[0].trim()), Integer.parseInt(data[1].trim()));
    }
}
