package org.obrarix.sessions.handlers;

import java.util.List;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogProduct;
import org.obrarix.items.Item;
import org.obrarix.util.SecurityUtil;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Buys a catalog product: the items are made, the user is billed and they go to his inventory,
 * then 67 confirms. A product the user can't buy is refused with a notification.
 */
public class PurchaseProductHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        request.readInt(); // page ID, unused
        CatalogProduct product = Catalog.getInstance().getProduct(request.readInt());
        if (product == null) {
            return;
        }
        if (!product.isPurchasableBy(session.getUser())) {
            session.sendNotif("You can't buy this product.");
            return;
        }

        List<Item> items = Catalog.getInstance().purchaseProduct(product, session.getUser(),
                SecurityUtil.filterStr(request.readStr(), false));
        if (items == null) {
            session.sendNotif("The purchase failed, you have not been billed.");
            return;
        }
        Catalog.getInstance().billUser(session, product);
        for (Item item : items) {
            session.getItemInventory().addItem(item, false);
        }
        session.getItemInventory().refresh();

        response.init(67);
        response.appendInt(product.id);
        response.appendStr(product.name);
        session.send(response);
    }
}
