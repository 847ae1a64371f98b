package org.obrarix.catalog;

import org.obrarix.items.EItemBehavior;
import org.obrarix.items.ItemDefinition;
import org.obrarix.users.User;

public final class CatalogProduct {
    public int id;
    public int pageId;
    public String name;
    public int itemDefinitionId;
    public int itemAmount;
    public int costCredits;
    public int costPixels;
    public int costQuestPoints;
    public ItemDefinition itemDefinition;
    public CatalogPage page;

    /** @return whether the user sees the product's page and can pay for it */
    public boolean isPurchasableBy(User user) {
        return page != null && page.isVisibleTo(user)
                && user.credits >= costCredits && user.pixels >= costPixels && user.questPoints >= costQuestPoints;
    }

    /** @return whether the product ships items that can be placed in a room */
    public boolean isPhysicalItem() {
        return itemDefinition.is(EItemBehavior.FLOORITEM) || itemDefinition.is(EItemBehavior.WALLITEM);
    }
}
