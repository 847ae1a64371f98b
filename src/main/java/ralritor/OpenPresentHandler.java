/*
 * Opens a presentbox placed in a room, for the room owner only. The box is deleted, its stored
 * gift record is read and removed, and the gifted catalog product is purchased for the opener with
 * the stored custom data. The resulting items go into the opener's inventory. Two replies are
 * sent: one with the box id, one describing the product.
 */
package ralritor;

import java.util.List;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogProduct;
import org.obrarix.core.Logger;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

public class OpenPresentHandler implements SessionMessageHandler
{
    @Override
    public void handle(Session session, ClientMessage in, ServerMessage out)
    {
        if (!session.getRoomUser().hasRoomOwner)
        {
            return; // only the room owner may open presents
        }

        // The client sends the box's item id; only items whose sprite begins with "present_" go
        // further.
        Item box = session.getRoomInstance().getItem(in.readInt());
        if (box == null || !box.definition.sprite.startsWith("present_"))
        {
            return;
        }

        session.getRoomInstance().pickupAndDeleteItem(box.id);

        // Passing true deletes the item_giftinfo row once it has been read, so a box's contents
        // can be redeemed once.
        GiftInfo info = ralritor_2.getGiftInfoForItem(box.id, true);
        if (info == null)
        {
            Logger.getInstance().warning(session, String.format(
                "Opening presentbox #%d failed: gift info missing!",
                box.id
            ));
            return;
        }

        out.init(219);
        out.appendInt(box.id);
        session.send(out);

        CatalogProduct product = Catalog.getInstance().getProduct(info.productId);
        List<Item> contents = Catalog.getInstance().purchaseProduct(product, session.getUser(), info.customData);

        if (product == null || contents == null)
        {
            session.sendNotif("Invalid presentbox contents, contents have possibly expired.");
            return;
        }

        out.init(129);
        out.appendStr(product.itemDefinition.getType());
        out.appendInt(product.itemDefinition.spriteId);
        out.appendStr(product.itemDefinition.name);
        session.send(out);

        // Items are added without a refresh each, then the inventory is refreshed once for the
        // whole batch.
        for (Item item : contents)
        {
            session.getItemInventory().addItem(item, false);
        }
        session.getItemInventory().refresh();
    }
}
